/*
 * Empty marker interface for model types.
 */
package com.mellato.mvp

interface BaseModel {
}
