package com.zentalix.dofun8.model

/**
 * is_receive is a plain Int, so values outside 0–2 are not rejected.
 */
data class RedDto (
    /*
    * 红包结果的dto
    * 0：waiting 等待开奖，
    * 1：won金额
    * 2：uesed 红包已为领
    * */
    var is_receive:Int
    )
