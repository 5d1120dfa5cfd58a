/*
 * Shows a read-only account screen: after recoloring the title bar, it fills the name and ID-card
 * fields from the account object passed in the launch bundle under "data". init reads the lateinit
 * field, so onBundle must have set it first, or Kotlin throws an uninitialized-property error.
 */
package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AccountInfoDto

/**
 * 账号信息
 */
class AccountInfoActivity : BaseActivity() {

    private lateinit var data: AccountInfoDto

    override fun onBundle(bundle: Bundle) {
        // A missing key or a value of another type makes this cast throw.
        data = bundle.getSerializable("data") as AccountInfoDto
    }

    override fun init() {
        findViewById<RelativeLayout>(R.id.title_root).setBackgroundColor(Color.parseColor("#3bbdd7"))
        findViewById<TextView>(R.id.title_title).text = getString(R.string.account_info)
        findViewById<TextView>(R.id.title_title).setTextColor(Color.parseColor("#ffffff"))
        // Back text matches the bar color, so only the white arrow stands out.
        findViewById<TextView>(R.id.title_back).setTextColor(Color.parseColor("#3bbdd7"))
        findViewById<TextView>(R.id.title_back).setCompoundDrawablesWithIntrinsicBounds(R.drawable.fanhui_white, 0, 0, 0)

        findViewById<TextView>(R.id.accountInfo_name).text = data.realname
        findViewById<TextView>(R.id.accountInfo_idCard).text = data.id_card

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_account_info
    }
}
