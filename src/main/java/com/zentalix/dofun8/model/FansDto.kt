/*
 * Holds one fan's profile fields; isCancelFollow defaults to false unless passed.
 */
package com.zentalix.dofun8.model

data class FansDto (
    var id: String,
    var nick_name: String,
    var avatar_url: String,
    var intro: String,
    var is_each_attention: Int,
    var isCancelFollow :Boolean = false
)
