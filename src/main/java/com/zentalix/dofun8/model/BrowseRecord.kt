package com.zentalix.dofun8.model

/**
 * A visited page in the browse history: link, title and icon. Title and icon may be null.
 */
data class BrowseRecord(
    var link: String? = null,
    var title: String? = null,
    var author_avatar_url: String? = null
)
