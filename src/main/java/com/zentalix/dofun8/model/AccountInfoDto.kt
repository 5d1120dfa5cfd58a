package com.zentalix.dofun8.model

import java.io.Serializable

/**
 * The wallet screen's account: balance, real name, ID card and the withdrawal tip. Serializable,
 * because it is handed to the account screens under "data".
 */
data class AccountInfoDto(
    var money: String = "",
    var realname: String = "",
    var id_card: String = "",
    var withdrawal_info: String = ""
) : Serializable
