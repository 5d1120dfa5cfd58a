/*
 * Holds a found user's id, nickname and avatar URL, all strings.
 */
package com.zentalix.dofun8.model

data class SearchFriendDto (
    /*
    * 要搜索结果的用户id
    * */
    var id:String,
    /*
    * 要搜索结果的用户昵称
    * */
    var nick_name:String,
    /*
    * 要搜索结果的用户头像
    * */
    var avatar_url:String
)
