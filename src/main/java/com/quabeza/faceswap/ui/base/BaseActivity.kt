/*
 * Shared base for the app's screens, providing a coroutine scope, a reusable loading dialog, toast
 * helpers, keyboard hiding and network error messages. Subclasses launch work in getScope(), and
 * onDestroy cancels that scope, so coroutines started there stop with the activity. startLoading
 * and endLoading share one lazily created dialog. handleException maps common network exceptions
 * to short toasts through showShort, and dispatchTouchEvent hides the soft keyboard when a touch
 * lands outside a focused EditText.
 */
package com.quabeza.faceswap.ui.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.example.appopenexample.AdManager
import com.quabeza.faceswap.R
import com.quabeza.faceswap.weight.LoadingProgress
import com.hjq.xtoast.XToast
import java.io.BufferedReader
import java.io.EOFException
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeCompat

open class BaseActivity : AppCompatActivity() {

    // coroutine 协程作用域
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Main-thread scope whose Job is cancelled in onDestroy; work launched here does not outlive
     * the activity.
     */
    fun getScope(): CoroutineScope {
        return scope
    }

    /** All permissions */
    val allPermissions = mutableListOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Location permission */
    val locationPermissions = mutableListOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is removed through both the framework and the AppCompat call; the status bar
        // is made transparent with light mode turned off.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }


    /**
     * 适配方案
     * */
    override fun getResources(): Resources {
        // Re-applies AutoSize's global density conversion every time resources are read, before
        // returning them.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        return super.getResources()

    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them, so each subclass decides when
     * they run.
     */
    open fun initView() {}
    open fun getIntentData() {}
    open fun initData(isRefresh: Boolean = false) {}

    /**
     * 初始化广告SDK并预加载激励广告
     */
    fun initAd() {
        // Runs in a separate IO scope rather than the lifecycle scope, so onDestroy does not
        // cancel it. The ad loads are posted to the UI thread once MobileAds reports that
        // initialization is complete.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@BaseActivity) {
                runOnUiThread {
                    AdManager.apply {
                        loadRewardedAd(this@BaseActivity) {}
                        loadRewardedInterstitialAd(this@BaseActivity)
                    }
                }
            }
        }
    }

    private var mProgress: LoadingProgress? = null

    /** 加载框 */
    open fun startLoading(content: String = "") {
        // The dialog is created once with the first content; later calls reuse it and only change
        // its text through setContent.
        if (mProgress == null) {
            mProgress = LoadingProgress(this, content)
        }
        // Showing is skipped while the activity is finishing or the dialog is already up, so
        // repeated calls do not stack dialogs.
        if (!this.isFinishing && !mProgress!!.isShowing) {
            mProgress!!.show()
        }
        mProgress!!.setContent(content)
    }

    /** 隐藏 */
    open fun endLoading() {
        mProgress?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    open fun showShort(stringId: Int) {
        val string = getString(stringId)
        showShort(string)
    }

    @SuppressLint("CheckResult")
    open fun showShort(string: String) {
        // Empty strings show nothing; the toast lasts 1000 ms unless its text is tapped, which
        // closes it early.
        if (!TextUtils.isEmpty(string)) {
            XToast<Any>(this)
                    .setContentView(R.layout.toast_hint)
                    .setDuration(1000)
                    .setText(R.id.tv_toast_content, string)
                    .setOnClickListener(R.id.tv_toast_content, XToast.OnClickListener<TextView> { toast, view -> toast.cancel() })
                    .show()
        }
    }

    @SuppressLint("CheckResult")
    open fun showSuccess(string: String = "") {
        // Same rule as showShort but with the success layout for 1500 ms; the whole layout is the
        // tap target, and the onDismiss override only defers to the default.
        if (!TextUtils.isEmpty(string)) {
            XToast<Any>(this)
                    .setContentView(R.layout.toast_success)
                    .setDuration(1500)
                    .setText(R.id.tv_toast_tips, string)
                    .setOnClickListener(R.id.tv_toast_success_layout, XToast.OnClickListener<FrameLayout> { toast, layout -> toast.cancel() })
                    .setOnToastLifecycle(object : XToast.OnLifecycle {
                        override fun onDismiss(toast: XToast<*>?) {
                            super.onDismiss(toast)
                        }
                    })
                    .show()
        }
    }

    // 点击非输入框区间隐藏键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN; the event always reaches super, so hiding the keyboard
        // never consumes the touch.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (shouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds.
     * Example: an EditText at (40, 200) sized 600 x 100 spans x 40 to 640 and y 200 to 300, so a
     * touch at (700, 250) hides the keyboard while (100, 250) keeps it. Strict comparisons make a
     * touch exactly on the border count as outside.
     */
    private fun shouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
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

    open fun handleException(e: Throwable) {
        // Throwables without a cause are logged as Gson JSON before the type checks run.
        if (e.cause == null) {
            LogUtils.e("handleException  === " + GsonUtils.toJson(e))
        }
        when (e) {
            is SocketTimeoutException -> {
                showShort("koneksi tamat waktu")
                LogUtils.d("SocketTimeoutException timeout === " + e.message)
            }
            else -> {
                if (e.cause is EOFException) {
                    showShort("Tidak dapat menyambung ke jaringan")
                    LogUtils.d("ConnectException or EOFException connect timeout === " + e.message)
                } else if (e is ConnectException || e is EOFException) {
                    showShort("Tidak dapat menyambung ke jaringan")
                } else if ("Connection reset" == e.message) {
                    showShort("Tidak dapat menyambung ke jaringan")
                }
            }
        }
    }

    /**
     * Lines are appended without separators, so the returned text loses its line breaks. An
     * IOException is printed and null returned; a null fileName throws NullPointerException, which
     * this catch does not handle.
     */
    fun loadJSONFromAsset(context: Context, fileName: String?): String? {
        var json: String? = null
        try {
            context.assets.open(fileName!!).use { `is` ->
                BufferedReader(InputStreamReader(`is`)).use { reader ->
                    val builder = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        builder.append(line)
                    }
                    json = builder.toString()
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return json
    }

}
