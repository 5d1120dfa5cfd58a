package com.zentalix.dofun8.model

/**
 * Answer of the customer-service call. No caller reads a field of it.
 */
class KeFuDto
