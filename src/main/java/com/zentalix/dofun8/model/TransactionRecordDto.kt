package com.zentalix.dofun8.model

/**
 * A wallet transaction. volume is a signed amount string, e.g. "-5.00" for an expense.
 */
data class TransactionRecordDto(
    var type: String = "",
    var create_time: String = "",
    var volume: String = "",
    var explain: String = ""
)
