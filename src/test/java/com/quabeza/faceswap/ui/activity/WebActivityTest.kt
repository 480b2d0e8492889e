/*
 * Drives WebActivity the way the app opens it. WebActivity.startWeb fires an intent from a host
 * activity, and that recorded intent builds the activity under test. The test reaches the WebView
 * two levels inside the mWebView container and checks that it loaded the given URL. It also checks
 * that the WebView follows the activity's resume, pause and destroy, and that the back image
 * finishes the screen.
 */
package com.quabeza.faceswap.ui.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.quabeza.faceswap.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun startWebShowsThePageFollowsTheLifecycleAndBackCloses() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WebActivity.startWeb(host, "https://docs.example/terms/read")
        // Builds the activity from the intent the host recorded, so the extras written by startWeb
        // are the ones the activity reads.
        val controller = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val activity = controller.get()
        val frame = activity.findViewById<ViewGroup>(R.id.mWebView).getChildAt(0) as ViewGroup
        val web = shadowOf(frame.getChildAt(0) as WebView)
        assertEquals("https://docs.example/terms/read", web.lastLoadedUrl)
        assertTrue(web.wasOnResumeCalled())
        controller.pause()
        assertTrue(web.wasOnPauseCalled())

        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
        // wasDestroyCalled is checked only after the controller destroys the activity, not right
        // after finishing.
        controller.stop().destroy()
        assertTrue(web.wasDestroyCalled())
    }
}
