/*
 * Models one shipping address split into province, city and district, with a 1/0 default flag.
 */
package com.zentalix.dofun8.model

/**
 * Defaults on every field permit an empty instance, with address_id null; Serializable lets it be
 * passed whole.
 */
data class ShippingAddressDto (

    /**
     * 地址ID
     */
    var address_id:Int?=null,

    /**
     * 收货人姓名
     */
    var consignee :String="",

    /**
     * 手机号码
     */
    var mobile  :String="",

    /**
     * 地址
     */
    var address_area:String="",

    /**
     * 默认收货地址，1是，0不是
     */
    var is_default :Int=0,

    /**
     * 省
     */
    var province:String="",

    /**
     * 城市
     */
    var city :String="",

    /**
     * 区县
     */
    var district:String="",

    /**
     * 其他地址信息
     */
    var address :String="",

    /**
     * 地址信息
     */
    var pcd_address :String=""
) :java.io.Serializable
