/*
 * Wraps one image url string in a mutable data class.
 */
package com.zentalix.dofun8.model

data class ImgDto (
    var url: String
)
