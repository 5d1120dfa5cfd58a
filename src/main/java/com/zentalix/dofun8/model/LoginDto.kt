/*
 * Carries the login token as one mutable, non-null string property.
 */
package com.zentalix.dofun8.model

data class LoginDto (
     /*
    * 登录成功返回的令牌
    * */
    var token:String
)
