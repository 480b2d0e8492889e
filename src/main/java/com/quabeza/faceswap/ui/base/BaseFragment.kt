/*
 * Gives the app's fragments shared behaviour: a main-thread coroutine scope tied to the fragment's
 * lifetime, one loading dialog that is created lazily and reused, a custom toast, and short
 * messages for network exceptions. Subclasses override initView, which runs once the host activity
 * is created. They also override initData, which BaseFragment never calls itself.
 */
package com.quabeza.faceswap.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.quabeza.faceswap.App
import com.quabeza.faceswap.R
import com.quabeza.faceswap.weight.LoadingProgress
import com.hjq.xtoast.XToast
import io.reactivex.rxjava3.disposables.Disposable
import java.io.EOFException
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

open class BaseFragment : Fragment() {
    private var mProgress: LoadingProgress? = null
    /**
     * Runs on the main dispatcher and is cancelled in onDestroy, so coroutines launched here stop
     * with the fragment, and the scope cannot take new work after that.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    private val mDisposableList: MutableList<Disposable> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs after the view exists and the activity is attached, so subclasses can use
        // binding and requireActivity() inside it.
        initView()
    }

    open fun initView() {}
    open fun initData(isRefresh: Boolean = false) {}

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }


    /**
     * Builds the dialog once and reuses it, falling back to the application context when the
     * fragment is detached. The dialog is shown only while an activity is attached and not
     * finishing.
     */
    fun startLoading() {
        val context = this.context ?: App.getInstance()
        ThreadUtils.runOnUiThread {
            if (mProgress == null) {
                mProgress = LoadingProgress(context)
            }

            if (this.activity != null && !this.requireActivity().isFinishing) {
                mProgress?.show()
            }
        }
    }

    /**
     * Does nothing when no dialog was ever built or it is already hidden.
     */
    fun endLoading() {
        ThreadUtils.runOnUiThread {
            if (mProgress != null && mProgress!!.isShowing) {
                mProgress?.dismiss()
            }
        }
    }
    open fun showShort(string: String) {
        // Returns without showing anything when the fragment has no activity. The toast lasts 1500
        // ms, and tapping its text cancels it early.
        val toast = XToast<XToast<*>>(activity ?: return)
        toast.setContentView(R.layout.toast_hint)
        toast.setDuration(1500)
        toast.setText(R.id.tv_toast_content, string)
        toast.setOnClickListener(R.id.tv_toast_content, XToast.OnClickListener<TextView> { toast, view ->
            toast.cancel()
        })
        toast.show()
    }


    /**
     * Only timeouts and connection failures produce a message, including an EOFException wrapped
     * as the cause. Any other exception is ignored, so subclasses override this to handle more.
     */
    open fun handleException(e: Throwable) {
        if (e is SocketTimeoutException) {
            showShort("koneksi tamat waktu")
            LogUtils.d("SocketTimeoutException timeout === " + e.message)
        } else if (e.cause is EOFException || e is ConnectException || e is EOFException) {
            showShort("Tidak dapat menyambung ke jaringan")
            LogUtils.d("ConnectException or EOFException connect timeout === " + e.message)
        }
    }

}
