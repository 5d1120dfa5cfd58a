/*
 * Hosts a web page that stays alive in the background: the back arrow and a back press with no
 * page history move the whole task to the background instead of finishing. When a new intent
 * arrives, the activity updates its titles. It rebuilds the web view only when the incoming URL
 * matches neither the stored URL nor the page currently shown. The companion `startWebView` reads
 * markers from a link to get a title and icon. It records favorites and then opens either this
 * activity or `WebViewStandardActivity`.
 */
package com.zentalix.dofun8.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.BrowseRecord
import com.zentalix.dofun8.utils.BrowseRecordUtils
import com.yx.base.utils.UrlUtils

import java.net.URLDecoder

import org.greenrobot.eventbus.EventBus

class WebViewSingleInstanceActivity : WebViewStandardActivity() {

    override fun init() {
        super.init()
        // Moves the task to the background so the loaded page and its state survive.
        findViewById<TextView>(R.id.title_back_two).setOnClickListener {
            moveTaskToBack(true)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // Replaces the stored intent so that later `getIntent` calls see the newest link.
        setIntent(intent)

        if (intent.extras == null) {
            return
        }
        // Titles are updated even when the early returns below keep the current page.
        initTitle = intent.extras!!.getString(INIT_TITLE)
        defaultTitle = intent.extras!!.getString(DEFAULT_TITLE)

        if (mAgentWeb != null) {
            if (intent.extras!!.getString("url") == url) {
                return
            } else {

            // The page's live URL can differ from `url` after in-page navigation, so a link
            // matching either one keeps the existing page.
            if (intent.extras!!.getString("url") == mAgentWeb!!.webCreator.webView.url) {
                return
            }
            }
        }

        url = intent.extras!!.getString("url")
        if (mAgentWeb != null) {
            // The old web instance is torn down and its views removed from the container before
            // `initAgentWeb` runs again for the new `url`.
            mAgentWeb!!.webLifeCycle.onDestroy()
            findViewById<RelativeLayout>(R.id.cikeWebview_webview).removeAllViews()
            mAgentWeb = null
        }

        initAgentWeb()
    }

    companion object {
        // Markers in the link supply the favorite's name and icon and choose the single-instance page
        fun startWebView(link: String?, authorAvatar: String?, authorName: String?) {
            if (!TextUtils.isEmpty(link)) {

                var title = authorName
                if (link != null) {
                    // The marker value replaces `authorName`, with parentheses stripped, e.g. "(My
                    // Site)" becomes "My Site".
                    if (!TextUtils.isEmpty(UrlUtils.getValueByName(link, "___favname___"))) {
                        title = UrlUtils.getValueByName(link, "___favname___")
                        title = title.replace("(", "").replace(")", "")
                    }
                }
                var image = authorAvatar

                if (link != null) {
                    if (!TextUtils.isEmpty(UrlUtils.getValueByName(link, "___favicon___"))) {
                        image = UrlUtils.getValueByName(link, "___favicon___")
                        image = image.replace("(", "").replace(")", "")
                        image = URLDecoder.decode(image, "UTF-8")
                    }
                }

                if (link != null) {
                    // A browse record is added only for links carrying the `___openfav___` marker.
                    if (link.contains("___openfav___")) {
                        BrowseRecordUtils.getInstance().addRecord(link, image, title)
                    }
                }

                if (link != null) {
                    // Only single-instance links post a `BrowseRecord` on EventBus; standard links
                    // open without one. Both use the current top activity as the launch context.
                    if (link.contains("___opensingle___")) {

                        val bundle = Bundle()
                        bundle.putString("url", link)
                        val intent = Intent( ActivityUtils.getTopActivity(), WebViewSingleInstanceActivity::class.java)
                        intent.putExtras(bundle)
                        ActivityUtils.getTopActivity().startActivity(intent)
                        val browseRecord = BrowseRecord()
                        browseRecord.author_avatar_url = image
                        browseRecord.link = link
                        browseRecord.title = title
                        EventBus.getDefault().post(browseRecord)
                    } else {

                        val bundle = Bundle()
                        bundle.putString("url", link)
                        val intent = Intent( ActivityUtils.getTopActivity(), WebViewStandardActivity::class.java)
                        intent.putExtras(bundle)
                        ActivityUtils.getTopActivity().startActivity(intent)
                    }

                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With no history left, back sends the task to the background and reports the key as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAgentWeb != null && !mAgentWeb!!.webCreator.webView.canGoBack()) {
            moveTaskToBack(true)
            return false
        }

        // Otherwise the web instance gets the key first, and the base class handles it only if the
        // web instance declines.
        return (if (mAgentWeb != null && mAgentWeb!!.handleKeyEvent(keyCode, event)) true else super.onKeyDown(keyCode, event))
    }

    override fun onBackPressed(){
        // `back()` returning true means the web view went back a page; otherwise the task is moved
        // to the background rather than finished.
        if (mAgentWeb != null && mAgentWeb!!.back()) {
            return
        }else{
            moveTaskToBack(true);
        }

    }
}
