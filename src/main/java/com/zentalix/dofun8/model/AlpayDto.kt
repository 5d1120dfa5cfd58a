/*
 * Wraps one mutable alipay string in a data class with value-based equality.
 */
package com.zentalix.dofun8.model

data class AlpayDto (
    var alipay: String
)
