/*
 * Launches SplashActivity under Robolectric in two states of the stored isFirstLogin flag. With
 * nothing stored, it must stay open on a four-page intro, copy the bundled data.json into
 * preferences under "data", and start no other screen. With the flag set to false, it must finish
 * and hand over to MainActivity.
 */
package com.quabeza.faceswap.ui.activity

import android.view.View
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @After
    fun tearDown() = SPUtils.getInstance().clear()

    @Test
    fun firstLaunchShowsTheFourIntroPagesAndStoresData() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.indicatorView).visibility)
        // readLines drops the line breaks, so the stored string must equal the asset with its
        // lines joined end to end.
        val asset = activity.assets.open("data.json").bufferedReader().readLines().joinToString("")
        assertEquals(asset, SPUtils.getInstance().getString("data"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun laterLaunchForwardsToMainActivity() {
        // The flag is written before the activity is built, because the activity has already
        // finished by the time setup returns.
        SPUtils.getInstance().put("isFirstLogin", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue(next.component!!.className.endsWith("MainActivity"))
    }
}
