package com.zentalix.dofun8.model

import me.zhouzhuo.zzletterssidebar.entity.SortModel

/**
 * A group chat: id, name, face, owner and this user's mute (is_msg_disturb) and pin (is_msg_top)
 * flags, 1 for on. member_list leaves out the current user.
 */
data class GroupDto(
    var group_id: String = "",
    var name: String = "",
    var face_url: String = "",
    var owner_id: String = "",
    var is_msg_disturb: Int = 0,
    var is_msg_top: Int = 0,
    var member_list: MutableList<MemberListBean> = mutableListOf()
) {
    /**
     * A group member: id (fuid), remark (the name shown) and avatar. The member grid also uses
     * fuid "add" and "reduce" for its invite and remove cells. The letter side bar's member list
     * sorts and groups by remark.
     */
    data class MemberListBean(
        var fuid: String = "",
        var remark: String = "",
        var avatar_url: String = ""
    ) : SortModel() {
        override fun getSortName(): String = remark
    }
}
