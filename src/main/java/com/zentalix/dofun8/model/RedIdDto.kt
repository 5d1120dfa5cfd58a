/*
 * Carries one red packet id, kept as a non-null string.
 */
package com.zentalix.dofun8.model

data class RedIdDto (
    /*
    * 红包id
    * */
    var red_id:String
)
