package com.zentalix.dofun8.model

/**
 * One page of red packet records, with the total amount (sum) and number (count). list is null
 * when the page is empty.
 */
data class RedPacketRecordDto(
    var sum: String = "",
    var count: Int = 0,
    var list: List<ListBean>? = null
) {
    data class ListBean(
        var remark: String = "",
        var money: String = "",
        var create_time: String = ""
    )
}
