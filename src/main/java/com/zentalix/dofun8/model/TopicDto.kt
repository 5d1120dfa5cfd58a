package com.zentalix.dofun8.model

import java.io.Serializable

/**
 * A topic (id and name). Serializable, because the picker returns it under "topic".
 */
data class TopicDto(
    var id: String = "",
    var name: String = ""
) : Serializable
