package com.quabeza.faceswap.weight

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.quabeza.faceswap.R

/**
 * Progress of a face-swap task: a task text, a 0..100 bar with its percentage and a cancel button.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.MyProgressDialog) {
    private val progressBar: ProgressBar
    private val tvProgress: TextView
    private val tvTask: TextView
    private var cancelListener: DialogInterface.OnCancelListener? = null

    /** The current progress, 0..100. */
    val progress: Int
        get() = progressBar.progress

    init {
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)!!
        tvProgress = findViewById<TextView>(R.id.tvProgress)!!
        tvTask = findViewById<TextView>(R.id.tv_task)!!
        progressBar.max = 100
        setProgress(0)
        findViewById<View>(R.id.btnCancel)!!.setOnClickListener { cancel() }
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    // Cancel (button or back key) only asks the listener; the dialog stays up until the caller
    // really stops the task and dismisses it.
    override fun cancel() {
        cancelListener?.onCancel(this)
    }

    fun setTaskTxt(@StringRes resId: Int) {
        tvTask.setText(resId)
    }

    fun setProgress(value: Int) {
        progressBar.progress = value
        tvProgress.text = "$value%"
    }
}
