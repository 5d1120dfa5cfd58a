/*
 * Carries a result code and message with version, update flags, download URL, APK size and MD5.
 */
package com.zentalix.dofun8.model

data class AppInfoDto (
    var Code: Int,
    var Msg: String,
    var UpdateStatus: Int,
    var VersionCode: Int,
    var VersionName: String,
    var ModifyContent: String,
    var DownloadUrl: String,
    var ApkSize: Long,
    var is_update: Int,
    var ApkMd5: String
)
