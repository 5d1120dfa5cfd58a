package com.zentalix.dofun8.model

/**
 * An upload credential for one video: the video id, the auth and the address to upload to.
 */
data class UploadProofDto(
    var videoId: String = "",
    var uploadAuth: String = "",
    var uploadAddress: String = ""
)
