package com.zentalix.dofun8.model

/**
 * A third-party app asking for authorisation or sharing: its name and icon, and the code granted
 * (empty until granted).
 */
data class OtherAppInfoDto(
    var app_name: String = "",
    var icon: String = "",
    var code: String = ""
)
