/*
 * Records one integral entry, keeping every field, even num and is_add, as a String.
 */
package com.zentalix.dofun8.model

data class IntegralDto (
    var id: String,
    var num: String,
    var is_add: String,
    var type: String,
    var create_time: String
)
