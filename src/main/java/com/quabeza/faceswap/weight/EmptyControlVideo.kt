package com.quabeza.faceswap.weight

import android.content.Context
import android.util.AttributeSet
import com.quabeza.faceswap.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Video player without any controls: its layout holds the video surface only.
 */
class EmptyControlVideo : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.empty_control_video
}
