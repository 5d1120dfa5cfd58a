package com.zentalix.dofun8.model

import me.zhouzhuo.zzletterssidebar.entity.SortModel

/**
 * A friend: id (fuid), remark (the name shown), avatar and intro. isSelect is the picker's local
 * tick. A fuid of "add" marks the add cell of the tag member grid. The letter side bar's lists
 * sort and group friends by remark.
 */
data class FriendListDto(
    var fuid: String = "",
    var remark: String = "",
    var avatar_url: String = "",
    var intro: String = "",
    var isSelect: Boolean = false
) : SortModel() {
    override fun getSortName(): String = remark
}
