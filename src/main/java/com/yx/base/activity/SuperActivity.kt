/*
 * Gives each screen a shared setup and a set of helpers on top of AppCompatActivity and BaseView.
 * onCreate runs in a fixed order: it builds the loading dialog, registers with EventBus and locks
 * the screen to portrait. It then inflates the subclass layout, styles the toolbar, sizes the
 * status bar placeholder, hands intent extras to onBundle, wires the back controls and applies
 * optional keyboard workarounds. init runs last, so subclasses get a fully built view. onDestroy
 * undoes the EventBus registration. Other members cover loading dialogs, toasts, starting
 * activities, double-back exit and status bar tinting, plus camera, gallery and crop intents whose
 * output paths go back to the caller.
 */
package com.yx.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.mellato.mvp.BaseView
import com.yx.base.R
import com.yx.base.constant.AppConstant
import com.yx.base.dialog.DialogLoading
import com.yx.base.toolbar.SimpleToolbar
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.LocalManageUtil
import com.yx.base.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 * <pre>
 *      desc   : activity基类
 * </pre>
 */
abstract class SuperActivity : AppCompatActivity(), BaseView {

    /**
     * Uses the runtime class name, so each subclass gets its own tag.
     */
    val TAG: String = javaClass.name

    /**
     * This is read once in onCreate after the layout is set. A subclass must set it before
     * super.onCreate runs, for example in a field initializer, for the status bar tint to apply.
     */
    var isFullScreen = false

    /**
     * Set to this at the start of onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set

    /**
     * Created in onCreate. The show and hide methods dereference it with !!, so they throw if
     * called earlier.
     */
    private var loading: DialogLoading? = null

    /**
     * Default request codes for openCamera(), pickUpPhoto() and startCropIntent. Results come back
     * to onActivityResult with these values.
     */
    val REQUEST_CODE_CAMERA = 1001

    val REQUEST_CODE_PHOTO = 2001

    val REQUEST_CODE_PHOTO_DEAL = 3001

    //返回按键标识
    private var mFlag: Boolean = false

    // 退出时间
    private var mTimeout = (-1).toLong()

    /**
     * Looked up from R.id.toolbar_normal in onCreate. It is null when the layout has no such view,
     * and every use checks for that.
     */
    protected var mToolbar: SimpleToolbar? = null
    var toolbar: SimpleToolbar? = null
    /**
     * Holds the colored strip that setstatusColor adds to the decor view, so a later call or
     * removeView can take it off again.
     */
    private var statusView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        this.loading = DialogLoading(mContext)
        // EventBus needs at least one @Subscribe method on the class; onString supplies it. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏
        // The override skips a layout id of 0. With no layout, every findViewById lookup below
        // returns null and its block is skipped.
        this.setContentView(this.getContentViewId())
        mToolbar = findViewById(R.id.toolbar_normal)
        // This check comes after setContentView because setstatusColor reads the first child of
        // the content view.
        if (isFullScreen)
            setstatusColor(this, AppConstant.ToolBarColor)
        if (mToolbar != null) {
            mToolbar!!.setBackgroundColor(AppConstant.ToolBarColor)
            mToolbar!!.setMainTitleColor(AppConstant.ToolBarTitleColor)
            mToolbar!!.setMainTitleSize(AppConstant.ToolBarTitleSize.toFloat())

            this.setSupportActionBar(mToolbar)
            // Hides the framework's default action bar title.
            this.supportActionBar!!.setDisplayShowTitleEnabled(false)
        }


        // A layout can hold a root_StatusBarView placeholder; it is resized to the status bar
        // height in pixels.
        if (findViewById<View>(R.id.root_StatusBarView) != null) {
            val layoutParams = findViewById<View>(R.id.root_StatusBarView).layoutParams
            layoutParams.height = BarUtils.getStatusBarHeight()
            findViewById<View>(R.id.root_StatusBarView).layoutParams = layoutParams
        }
        // onBundle runs before init, so fields read from the extras are ready when init runs.
        if (this.intent != null && this.intent.extras != null) {
            this.onBundle(this.intent.extras)
        }
        setBack()
        // The keyboard workarounds run only when the content view has a child and the subclass
        // opts in through getFixSoftInputLeaks.
        if (findViewById<View>(android.R.id.content) != null
            && findViewById<FrameLayout>(android.R.id.content).getChildAt(0) != null
        ) {
            if (getFixSoftInputLeaks()) {
                KeyboardUtils.fixAndroidBug5497(this)
                KeyboardUtils.fixSoftInputLeaks(this)
                KeyboardUtils.clickBlankArea2HideSoftInput()
            }
        }
        init()
    }

    /**
     * Returns false by default. Override it to return true to enable the keyboard workarounds in
     * onCreate.
     */
    open fun getFixSoftInputLeaks(): Boolean {
        return false
    }

    /**
     * On each ACTION_DOWN, hides the soft keyboard if the focused view is an EditText and the
     * touch falls outside it. The event is passed on either way. A null event throws at the !!.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (isShouldHideKeyboard(v, ev)) {
                val im =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setContentView(layoutResID: Int) {
        if (layoutResID != 0) {
            super.setContentView(layoutResID)
        }
    }

    /**
     * 返回true隐藏键盘，false键盘不处理
     */
    private fun isShouldHideKeyboard(
        v: View?,
        event: MotionEvent
    ): Boolean {
        // Compares the view's window position with the event coordinates, using strict bounds.
        // Example: an EditText at (100,300), 200 wide and 50 high, covers (100,300)–(300,350). A
        // touch at (150,320) returns false and the keyboard stays; a touch at (150,400) or exactly
        // on x=100 returns true.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * Called from onCreate. An override that skips super loses both the back click and the margin
     * shift.
     */
    open fun setBack() {
        //        固定margin
        val left = findViewById<View>(R.id.title_back)
        if (left != null) {
            left.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
        }
        val titleLayout = this.findViewById<RelativeLayout>(R.id.title_conRl)
        if (titleLayout != null) {
            // Adds the status bar height (px, as margins are) to the current top margin. Each call
            // adds it again, so this must run only once per layout.
            val params = titleLayout.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(
                params.leftMargin,
                params.topMargin + BarUtils.getStatusBarHeight(),
                params.rightMargin,
                params.bottomMargin
            )
            titleLayout.layoutParams = params
        }
    }

    /**
     * Uses the default R.string.loading label.
     */
    override fun showLoading() {
        this.showLoading(getString(R.string.loading))
    }

    fun showLoading(contRes: Int) {
        this.showLoading(resources.getString(contRes))
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. The label is
     * updated even when the dialog is already up. show() is skipped if the activity is finishing
     * or the dialog is already showing.
     */
    fun showLoading(cont: String) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                loading!!.setDialogLabel(cont)
                if (!this@SuperActivity.isFinishing && !loading!!.isShowing) {
                    loading!!.show()
                }
            }
        })
    }

    /**
     * Dismisses only if the dialog is showing and the activity is not finishing.
     */
    override fun hideLoading() {
        this.runOnUiThread {
            if (!this@SuperActivity.isFinishing && loading!!.isShowing) {
                loading!!.dismiss()
            }
        }
    }

    fun showMessage(stringRes: Int) {
        val msg = resources.getString(stringRes)
        showMessage(msg)
    }

    /**
     * A null or empty message falls back to R.string.operation_error.
     */
    fun showMessage(message: String?) {
        var msg = message
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.operation_error)
        }
        showToast(msg!!)
    }

    fun showMessage(resultMsg: String?, stringRes: Int) {
        val msg = resources.getString(stringRes)
        showMessage(resultMsg, msg)
    }

    /**
     * Picks resultMsg first, then message, then operation_error. Example: ("", "Saved") shows
     * "Saved", and (null, null) shows the operation_error text.
     */
    fun showMessage(resultMsg: String?, message: String?) {
        var msgT: String? = resultMsg
        if (TextUtils.isEmpty(resultMsg)) {
            msgT = message
        }
        if (TextUtils.isEmpty(msgT)) {
            msgT = getString(R.string.operation_error)
        }
        showToast(msgT!!)
    }

    private fun showToast(message: String) {
        this.runOnUiThread { ToastUtils.showToast(message) }
    }

    @JvmOverloads
    fun startActivity(activityClass: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, activityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun startActivityForResult(
        activityClass: Class<*>,
        requestCode: Int
    ) {
        this.startActivityForResult(activityClass, requestCode, null)
    }

    fun startActivityForResult(
        activityClass: Class<*>,
        requestCode: Int,
        bundle: Bundle?
    ) {
        val intent = Intent(this, activityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivityForResult(intent, requestCode)
    }

    /**
     * 是否展示返回键
     */
    open fun isShowBacking(): Boolean {
        return true
    }

    /**
     * Runs on every start, so the back icon and its listener are set again after returning from
     * another screen.
     */
    override fun onStart() {
        super.onStart()
        if (isShowBacking()) {
            showBack()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Also removes any soft-input listener that KeyboardUtils registered for this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        KeyboardUtils.unregisterSoftInputChangedListener(this)
    }

    /**
     * 多语言切换时使用该方法
     */
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context through LocalManageUtil before anything else, so all resources
        // load in the chosen language.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase))
    }

    /**
     * 再按一次退出：首次按下或超过3秒时提示并返回true
     */
    protected fun checkBackAction(): Boolean {
        // On the first call, mFlag goes from false to true, so the toast shows and the call
        // returns true. Afterwards it returns false only within 3000 ms of the last toast.
        // mTimeout changes only when a toast shows. Example: presses at 0 ms give true, at 2000 ms
        // give false (the caller exits); had the second press come at 4000 ms it would give true
        // and restart the window.
        val preFlag = mFlag
        mFlag = true //保存标志
        val result = !(mTimeout != (-1).toLong() &&
                System.currentTimeMillis() - mTimeout <= 3000)
        if (mFlag && (mFlag != preFlag || result)) {
            mTimeout = System.currentTimeMillis()
            showMessage(getString(R.string.click_back_again))
            return true
        }
        return !mFlag
    }

    /**
     * 初始化状态栏
     */
    protected fun initStatusBar() {
        // On API 19–22 the status bar is made translucent. On 23 and up that flag is swapped for a
        // transparent bar the app draws behind: the layout extends under it and the icons turn
        // dark. The assignment replaces any earlier systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 修改状态栏颜色，支持4.4以上版本
     *
     * @param color 颜色值
     */
    fun setstatusColor(activity: Activity, color: Int) {
        // Removes the previous strip first so repeated calls do not stack. It sets
        // fitsSystemWindows on the content's first child so its content sits below the bar. That
        // child must be a ViewGroup or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置状态栏颜色
            val decorView = activity.window.decorView as ViewGroup
            if (statusView != null) {
                decorView.removeView(statusView)
            }
            statusView = createStatusView(activity, color)
            decorView.addView(statusView)
            //设置根布局的参数
            val rootView = (activity.findViewById<View>(android.R.id.content) as ViewGroup)
                .getChildAt(0) as ViewGroup
            rootView.fitsSystemWindows = true
            rootView.clipToPadding = true
        }
    }

    /**
     * 生成一个和状态栏大小相同的矩形条
     *
     * @param activity 需要设置的activity
     * @param color     状态栏颜色值
     * @return 状态栏矩形条
     */
    private fun createStatusView(activity: Activity, color: Int): View {
        // The height comes from the framework dimen status_bar_height, in pixels.
        val resourceId = activity.resources.getIdentifier(
            "status_bar_height", "dimen", "android"
        )
        val statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
        val statusView = View(activity)
        // The strip spans the full width and exactly the status bar height.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )
        statusView.layoutParams = params


        statusView.setBackgroundColor(color)
        return statusView
    }

    /**
     * 删除状态栏矩形条
     */
    fun removeView(activity: Activity) {
        // Only when a strip exists is it removed and the fitsSystemWindows and clipToPadding flags
        // reset on the content root.
        val decorView = activity.window.decorView as ViewGroup
        if (statusView != null) {
            decorView.removeView(statusView)
            //重新设置根布局参数
            val rootView = (activity.findViewById<View>(android.R.id.content) as ViewGroup)
                .getChildAt(0) as ViewGroup
            rootView.fitsSystemWindows = false
            rootView.clipToPadding = false
        }
    }

    /**
     * Shows the AppConstant.ToolBarBack drawable with empty text on the toolbar's left side.
     * Clicking it calls onBackPressed.
     */
    private fun showBack() {
        if (mToolbar != null) {
            mToolbar!!.setLeftTitleTextDrawable(
                "", AppConstant.ToolBarBack
            )

            mToolbar!!.setLeftTitleClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onBackPressed()
                }
            })
        }
    }

    /**
     * Returns the absolute path the camera app is asked to write to. Because return-data is false,
     * the caller keeps this path and reads the file in onActivityResult.
     */
    fun openCamera(): String {
        return openCamera(this.REQUEST_CODE_CAMERA)
    }

    fun openCamera(code: Int): String {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val tempDir = CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM)
        //避免同名
        val fileAbsolutePath = tempDir.absolutePath + System.currentTimeMillis() + ".jpg"
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///$fileAbsolutePath"))
        this.startActivityForResult(intent, code)
        return fileAbsolutePath

    }

    /**
     * 执行获取相册资源
     */
    fun pickUpPhoto() {
        this.pickUpPhoto(this.REQUEST_CODE_PHOTO)
    }

    /**
     * 执行获取相册资源
     */
    fun pickUpPhoto(code: Int) {


        // Below KitKat this uses GET_CONTENT; from KitKat on, OPEN_DOCUMENT with the openable
        // category. Both are limited to image MIME types, and the chosen item's URI comes back in
        // the result data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            this.startActivityForResult(intent, code)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.setType("image/*")
            this.startActivityForResult(intent, code)
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 200×200 and written to a new timestamped path,
     * which is returned. The result always arrives with REQUEST_CODE_PHOTO_DEAL.
     */
    protected fun startCropIntent(path: String): String {
        val tempDir = CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM)
        //避免同名
        val fileAbsolutePath = tempDir.absolutePath + System.currentTimeMillis() + ".jpg"
        val file = File(path)
        val intent = Intent("com.android.camera.action.CROP")
        var uri = Uri.fromFile(file)
        // On API 24 and up, adds the flag that grants the receiving app read access to the input
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true") // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片`
        intent.putExtra("scale", true) //黑边
        intent.putExtra("aspectX", 1) // 剪裁框比例
        intent.putExtra("aspectY", 1) // 剪裁框比例
        intent.putExtra("outputX", 200) // 输出图片大小
        intent.putExtra("outputY", 200)
        intent.putExtra("return-data", false) //是否将数据保留在Bitmap中返回
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(fileAbsolutePath)))
        intent.putExtra(
            "outputFormat",
            Bitmap.CompressFormat.PNG.toString()
        ) // 图片格式

        this.startActivityForResult(intent, REQUEST_CODE_PHOTO_DEAL)
        return fileAbsolutePath
    }

    /****
     * 添加EventBus注解
     */
    @Subscribe
    open fun onString(event: String) {
    }

    /****
     * 处理Intent携带的参数
     */
    open fun onBundle(bundle: Bundle) {
    }

    /****
     * Layout布局ID
     */
    abstract fun getContentViewId(): Int

    /****
     * 初始化
     */
    abstract fun init()

    /**
     * 屏幕背景透明度设置
     */
    fun backgroundAlpha(bgAlpha: Double?) {
        // Sets the whole window's alpha from 0 (invisible) to 1 (opaque). The value goes through
        // its string form, so 0.5 becomes "0.5" and then 0.5f. A null argument throws at the !!.
        val lp = window.attributes
        lp.alpha = bgAlpha!!.toString().toFloat()
        // Assigning the attributes back is what applies the new alpha.
        getWindow().attributes = lp
    }
}
