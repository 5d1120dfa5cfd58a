/*
 * Shared click handler that asks AppManager to finish the FreezeConfirm, FreezeStart and Freeze
 * screens together in one tap.
 */
package com.zentalix.dofun8.activity.my

import android.view.View
import com.yx.base.utils.AppManager

internal object FinishActivitiesClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AppManager.getInstance().finishActivity(FreezeConfirmActivity::class.java, FreezeStartActivity::class.java, FreezeActivity::class.java)
    }
}
