/*
 * Shows a loading dialog in the MyProgressDialog style that a touch outside cannot close. Its text
 * comes from the constructor argument, which is empty by default and so stays hidden until
 * setContent gives it text.
 */
package com.quabeza.faceswap.weight

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.quabeza.faceswap.R
import com.quabeza.faceswap.databinding.LayoutLoadingViewBinding

/**
 * Spinner dialog with an optional text under it.
 */
class LoadingProgress(context: Context, content: String = "") : Dialog(context, R.style.MyProgressDialog) {
    /**
     * Initialised before the init block runs, so init can set it as the content view.
     */
    private val binding = LayoutLoadingViewBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        setContent(content)
    }

    /** An empty text hides the text view. */
    fun setContent(content: String) {
        binding.tvLoadingContent.text = content
        binding.tvLoadingContent.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
    }
}
