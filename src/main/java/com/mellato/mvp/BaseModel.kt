package com.mellato.mvp

/**
 * Marker interface with no members for models to implement.
 */
abstract interface BaseModel {
}
