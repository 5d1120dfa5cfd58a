package com.zentalix.dofun8.model

/**
 * A province of the region picker data, with its cities and each city's districts (area).
 */
data class JsonBeanPlus(
    var name: String = "",
    var cityList: List<CityBean> = listOf()
) {
    data class CityBean(
        var name: String = "",
        var area: List<String> = listOf()
    )
}
