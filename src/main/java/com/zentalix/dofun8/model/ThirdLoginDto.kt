package com.zentalix.dofun8.model

import java.io.Serializable

/**
 * Title: ThirdLoginDto
 */
data class ThirdLoginDto(
    var nick_name: String,
    var avatar_url: String,
    var type: String,
    var thrid_id: String,
    var token: String,
): Serializable
