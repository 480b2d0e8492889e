/*
 * Tests MyFragment, the second tab of MainActivity, against real files in the app's COMPLETE_PIC
 * folder. openMyTab stores the VIP flag and the bundled data.json, writes one-byte pictures,
 * launches MainActivity and taps the second tab. Later checks read the fragment's gallery, its
 * no-result text and its pro banner through getters. The tests cover tile size and opening the
 * detail screen, refreshing on RefreshCompleteEvent, deleting in edit mode, and the subscription
 * sheet for non-VIP users.
 */
package com.quabeza.faceswap.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.RefreshCompleteEvent
import com.quabeza.faceswap.ui.activity.ImgDetailActivity
import com.quabeza.faceswap.ui.activity.MainActivity
import com.quabeza.faceswap.ui.adapter.MyListAdapter
import com.quabeza.faceswap.util.billing.Constants
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {
    /**
     * Assigned by openMyTab, which every test calls, so tearDown always has a controller to tear
     * down.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var my: MyFragment
    /**
     * A getter, so the folder is resolved against the current test's application each time it is
     * read.
     */
    private val dir get() = File(RuntimeEnvironment.getApplication().filesDir, Constants.COMPLETE_PIC)
    /**
     * These getters look the view up again on each access, so they see the fragment's state after
     * every click and idle.
     */
    private val gallery get() = my.requireView().findViewById<RecyclerView>(R.id.rv_gallery)
    private val noResult get() = my.requireView().findViewById<View>(R.id.tv_no_result).visibility

    @After
    fun tearDown() {
        // Destroying MainActivity and clearing preferences keeps one test's VIP flag and stored
        // data out of the next.
        controller.pause().stop().destroy()
        SPUtils.getInstance().clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the app's second tab as a user does, with [pictures] already saved. */
    private fun openMyTab(vararg pictures: String, vip: Boolean = true): MainActivity {
        SPUtils.getInstance().put(Constants.IS_VIP, vip)
        // Reads the whole asset, line breaks included, and stores it before the activity is built.
        SPUtils.getInstance().put("data", RuntimeEnvironment.getApplication().assets.open("data.json").reader().readText())
        dir.mkdirs()
        // Pictures are written before launch, so the gallery lists them without any refresh event.
        pictures.forEach { File(dir, it).writeBytes(byteArrayOf(1)) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The first child of the tab layout holds the tab views, and index 1 is the second tab.
        val tabs = activity.findViewById<ViewGroup>(R.id.mTabLayout_2).getChildAt(0) as ViewGroup
        tabs.getChildAt(1).performClick()
        idle()
        // Fetched after idle, because the tab click adds the fragment through the fragment
        // manager.
        my = activity.supportFragmentManager.fragments.first { it is MyFragment } as MyFragment
        return activity
    }

    @Test
    fun savedPicturesShowAsQuarterWidthTilesAndTapOpensDetail() {
        val activity = openMyTab("a.jpg", "b.jpg")
        assertEquals(View.GONE, noResult)
        assertEquals(View.GONE, my.requireView().findViewById<View>(R.id.vip_layout).visibility)
        assertEquals(2, gallery.adapter!!.itemCount)
        val tile = gallery.getChildAt(1)
        // Each tile is a quarter of the screen width; for example, a 1080 px wide screen gives 270
        // px tiles.
        assertEquals(ScreenUtils.getScreenWidth() / 4, tile.layoutParams.width)
        tile.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ImgDetailActivity::class.java.name, intent.component!!.className)
        // Child 1 of the RecyclerView is taken to be adapter position 1, so the intent must carry
        // that item's path under "item".
        assertEquals((gallery.adapter as MyListAdapter).data[1].path, intent.getStringExtra("item"))
    }

    @Test
    fun emptyFolderShowsNoResultUntilASavedSwapRefreshesIt() {
        openMyTab()
        assertEquals(View.VISIBLE, noResult)
        assertEquals(0, gallery.adapter!!.itemCount)
        // The file is added after launch, so the gallery shows it only once the
        // RefreshCompleteEvent makes the fragment reload the folder.
        File(dir, "new.jpg").writeBytes(byteArrayOf(1))
        EventBus.getDefault().post(RefreshCompleteEvent())
        idle()
        assertEquals(View.GONE, noResult)
        assertEquals(1, gallery.adapter!!.itemCount)
    }

    @Test
    fun editModeDeletesFileAndTileAndTheLastOneBringsNoResult() {
        val activity = openMyTab("a.jpg")
        // tv_edit is looked up on the activity rather than on the fragment's view.
        activity.findViewById<View>(R.id.tv_edit).performClick()
        idle()
        // The delete icon on the tile is expected to be visible only after edit mode is switched
        // on.
        val delete = gallery.getChildAt(0).findViewById<View>(R.id.img_delete)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        idle()
        // Deleting removes the file from disk as well as the tile, and the now empty list brings
        // back the no-result text.
        assertFalse(File(dir, "a.jpg").exists())
        assertEquals(0, gallery.adapter!!.itemCount)
        assertEquals(View.VISIBLE, noResult)
    }

    @Test
    fun proBannerShowsForNonVipAndOpensTheSubscriptionSheet() {
        openMyTab(vip = false)
        val banner = my.requireView().findViewById<View>(R.id.vip_layout)
        assertEquals(View.VISIBLE, banner.visibility)
        my.requireView().findViewById<View>(R.id.rl_pro_layout).performClick()
        idle()
        // The sheet goes into the fragment's child fragment manager, which must hold exactly that
        // one fragment.
        assertTrue(my.childFragmentManager.fragments.single() is VipListDialog)
    }
}
