/*
 * Holds a share option's display name and drawable resource id.
 */
package com.yx.base.model

import android.support.annotation.DrawableRes

data class ShareDto(var name: String, @DrawableRes var imgRes: Int)
