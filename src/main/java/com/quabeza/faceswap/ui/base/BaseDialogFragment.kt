/*
 * Base for dialog fragments: show() adds the dialog while allowing state loss, showShort displays
 * a tap-to-close toast, and handleException turns timeout and connection failures into toasts
 * through showShort.
 */
package com.quabeza.faceswap.ui.base

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.quabeza.faceswap.R
import com.hjq.xtoast.XToast
import java.io.EOFException
import java.net.ConnectException
import java.net.SocketTimeoutException

abstract class BaseDialogFragment : DialogFragment() {

    override fun show(manager: FragmentManager, tag: String?) {
        // Sets DialogFragment's private mDismissed and mShownByMe flags by reflection as the stock
        // show() does, then adds the fragment with commitAllowingStateLoss, which does not throw
        // when the host's state is already saved.
        val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
        dismissed.isAccessible = true
        dismissed.set(this, false)
        val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
        shownByMe.isAccessible = true
        shownByMe.set(this, true)
        manager.beginTransaction()?.apply {
            add(this@BaseDialogFragment, tag)
        }?.commitAllowingStateLoss()
    }

    /**
     * Returns with no toast when the fragment has no activity; the toast lasts 1500 ms and closes
     * on tap.
     */
    @SuppressLint("CheckResult")
    open fun showShort(string: String) {
        (activity?.let { XToast<Any>(it) } ?: return)
                .setContentView(R.layout.toast_hint)
                .setDuration(1500)
                .setText(R.id.tv_toast_content, string)
                .setOnClickListener<TextView>(R.id.tv_toast_content, XToast.OnClickListener<TextView> { toast, view -> toast.cancel() })
                .show()
    }

    open fun handleException(e: Throwable) {
        when (e) {
            is SocketTimeoutException -> {
                showShort("koneksi tamat waktu")
                LogUtils.d("SocketTimeoutException timeout === " + e.message)
            }
            else -> {
                // Compared with BaseActivity.handleException there is no Gson log and no
                // "Connection reset" check; any other exception shows nothing.
                if (e.cause is EOFException || e is ConnectException || e is EOFException) {
                    showShort("Tidak dapat menyambung ke jaringan")
                    LogUtils.d("ConnectException or EOFException connect timeout === " + e.message)
                }
            }
        }
    }


}
