package com.zentalix.dofun8.model

/**
 * Answer of an order payment: the signed order string handed to the Alipay SDK.
 */
data class PaySignDto(
    var sign: String = ""
)
