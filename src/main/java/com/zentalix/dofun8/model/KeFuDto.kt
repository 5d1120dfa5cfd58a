package com.zentalix.dofun8.model

/**
 * Answer of the customer-service call: the IM id to chat with and the phone to call.
 */
class KeFuDto {
    var kefu_id: String? = null
    var kefu_mobile: String? = null
}
