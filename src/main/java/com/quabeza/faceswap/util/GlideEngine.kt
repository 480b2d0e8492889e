/*
 * Implements PictureSelector's ImageEngine by passing each request to Glide after
 * ActivityCompatHelper.assertValidRequest has checked the context; when the check fails, the call
 * does nothing. Album covers and grid cells are loaded at fixed 180 and 200 pixel squares,
 * centre-cropped, with PictureSelector's placeholder. The sized loadImage uses the caller's
 * maximum width and height instead.
 */
package com.quabeza.faceswap.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

/**
 * PictureSelector's image loading over Glide. Requests for a destroyed activity are skipped.
 */
object GlideEngine : ImageEngine {

    /**
     * Returns the same singleton, for callers that expect a factory method.
     */
    fun createGlideEngine(): GlideEngine = this

    private fun valid(context: Context) = ActivityCompatHelper.assertValidRequest(context)

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (valid(context)) Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (valid(context)) Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (valid(context)) Glide.with(context).load(url).override(180, 180).centerCrop()
            .placeholder(R.drawable.ps_image_placeholder).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (valid(context)) Glide.with(context).load(url).override(200, 200).centerCrop()
            .placeholder(R.drawable.ps_image_placeholder).into(imageView)
    }

    override fun pauseRequests(context: Context) {
        if (valid(context)) Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (valid(context)) Glide.with(context).resumeRequests()
    }
}
