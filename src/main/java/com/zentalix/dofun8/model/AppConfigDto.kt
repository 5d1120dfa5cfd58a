package com.zentalix.dofun8.model

/**
 * Server configuration. The flags are 1 (on) or 0 (off); red holds the red packet limits and is
 * null when the server leaves it out.
 */
data class AppConfigDto(
    val red: RedBean? = null,
    var is_publish_moment: Int = 0,
    var is_type_moment: Int = 0,
    var cache_num: Int = 0,
    var race_num: Int = 0,
    var is_operator: Int = 0,
    var is_games: Int = 0,
    var is_mall: Int = 0,
    var is_red: Int = 0
) {
    data class RedBean(
        //单个红包最大金额
        var single_max: String = ""
    )
}
