package com.zentalix.dofun8.model

/**
 * Data for the after-sales form: the order's goods and the reasons to pick from. Either list may
 * be missing (null).
 */
data class AfterSalesApplyDataDto(
    var order_goods: List<CartListBean>? = null,
    var reason: List<String>? = null
)
