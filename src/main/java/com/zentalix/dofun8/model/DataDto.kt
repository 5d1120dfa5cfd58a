/*
 * Wraps a single non-null UserInfoDto in a mutable data class.
 */
package com.zentalix.dofun8.model

data class DataDto (
    var userInfo: UserInfoDto
)
