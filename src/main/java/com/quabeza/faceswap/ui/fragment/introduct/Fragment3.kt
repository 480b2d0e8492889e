/*
 * Inflates the third intro layout and makes its tv_next view call next() on the hosting activity.
 * The cast means only SplashActivity may host this page, and a layout without tv_next throws when
 * the view is created.
 */
package com.quabeza.faceswap.ui.fragment.introduct

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quabeza.faceswap.R
import com.quabeza.faceswap.ui.activity.SplashActivity
import com.quabeza.faceswap.ui.base.BaseFragment

/** Intro page 3; its next control turns to the following page. */
class Fragment3 : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_splash_3, container, false)
        view.findViewById<View>(R.id.tv_next)!!.setOnClickListener {
            (requireActivity() as SplashActivity).next()
        }
        return view
    }
}
