package com.zentalix.dofun8.model

/**
 * A red packet's state (3 is expired), amounts, count and who received what.
 */
data class RedpacketDetDto(
    var status: Int = 0,
    var red_money: String = "",
    var receive_money: String = "",
    var red_num: String = "",
    var list: List<ListBean> = listOf()
) {
    data class ListBean(
        var nick_name: String = "",
        var avatar_url: String = "",
        var receive_money: String = "",
        var receive_time: String = ""
    )
}
