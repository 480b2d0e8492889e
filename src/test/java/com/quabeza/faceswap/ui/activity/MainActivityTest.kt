/*
 * Starts MainActivity with data.json stored as on first launch, then drives the main tabs, the
 * home tab's avatar and template lists, edit mode, picking pictures and the subscription sheet.
 * start creates the controller that tearDown destroys, so every test must call it, and tearDown
 * also clears preferences. Most interactions go through tap, which idles the main looper after the
 * click so posted work has run before the asserts. Picking skips the real picker by calling
 * PictureSelector's result listener with a LocalMedia. It then waits for the face check and the
 * copy into files.
 */
package com.quabeza.faceswap.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.CommonTabLayout
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.ImgEntity
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.adapter.TemplateListAdapter
import com.quabeza.faceswap.ui.fragment.HomeFragment
import com.quabeza.faceswap.ui.fragment.MyFragment
import com.quabeza.faceswap.ui.fragment.TemplateFragment
import com.quabeza.faceswap.ui.fragment.VipListDialog
import com.quabeza.faceswap.util.billing.Constants
import com.quabeza.faceswap.waitFor
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** J7-J10: the main screen, its home tab and the avatar and template lists, started as a user gets there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is set only by start. tearDown reads it, so a test that never calls start would fail
     * there.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        SPUtils.getInstance().clear()
    }

    /** Copies the test face photo (src/test/resources/face.jpg, cropped from opencv-doc's messi5.jpg) to [to]. */
    private fun face(to: File) = to.also { f ->
        f.parentFile!!.mkdirs()
        // Copies the bundled face photo, creating the parent folders first.
        javaClass.getResourceAsStream("/face.jpg")!!.use { i -> f.outputStream().use { i.copyTo(it) } }
    }

    /** An avatar or template the user added earlier, in files/[dir]. */
    private fun userFile(dir: String, name: String) = face(File(app.filesDir, "$dir/$name"))

    /**
     * The data string is stored before setup so the subscription sheet can read it. Marking the
     * user VIP keeps the sheet and banner from opening.
     */
    private fun start(vip: Boolean = false): MainActivity {
        // What the first launch (SplashActivity) stored, which the subscription sheet reads.
        SPUtils.getInstance().put("data", app.assets.open("data.json").bufferedReader().readText())
        if (vip) SPUtils.getInstance().put(Constants.IS_VIP, true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling runs the work the fragments post during setup, such as loading their lists.
        idle()
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun MainActivity.home() = supportFragmentManager.fragments.first { it is HomeFragment }
    /**
     * Index 0 is the avatar list and index 1 the template list.
     */
    private fun MainActivity.list(index: Int): RecyclerView = home().childFragmentManager.fragments
        .first { it is TemplateFragment && it.index == index }.requireView().findViewById(R.id.rv_gallery)
    private fun RecyclerView.items() = (adapter as TemplateListAdapter).data
    /**
     * Throws unless the tile at that position is laid out.
     */
    private fun RecyclerView.tile(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Tiles without a delete icon count as not showing one, because a missing view gives null, not
     * VISIBLE.
     */
    private fun View.deleteShown() = findViewById<View>(R.id.img_delete)?.visibility == View.VISIBLE
    private fun MainActivity.edit() = findViewById<TextView>(R.id.tv_edit)
    private fun View.tap() {
        performClick()
        idle()
    }
    /** Taps tab [i] of a flyco tab bar (its tabs are the children of its first child). */
    private fun ViewGroup.tap(i: Int) = (getChildAt(0) as ViewGroup).getChildAt(i).tap()
    private fun MainActivity.mainTab(i: Int) = findViewById<ViewGroup>(R.id.mTabLayout_2).tap(i)
    private fun MainActivity.subTab(i: Int) = home().requireView().findViewById<ViewGroup>(R.id.tl_7).tap(i)

    /** Taps the add tile, then hands [picture] back as the user's pick through PictureSelector's result listener. */
    private fun MainActivity.pick(index: Int, picture: File) {
        // The picker drops a tap within 600 ms of the last one, kept in a static field (so across tests).
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1000)
        // Tile 0 is the add tile. The assert makes sure the picker was opened before its result is
        // injected.
        list(index).tile(0).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name,
            shadowOf(this).nextStartedActivity.component!!.className)
        val media = LocalMedia().apply { path = picture.path; realPath = picture.path; fileName = picture.name }
        // The result goes through the static selector config's listener, just as the picker would
        // hand back the user's choice.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
    }

    @Test
    fun mainScreenKeepsTabsAndPagerInStepAndMakesItsFolders() {
        val a = start(vip = true)
        // Starting the activity creates these folders under files and the cache.
        for (dir in listOf(File(a.filesDir, Constants.MY_TEMPLATE), File(a.filesDir, Constants.MY_AVATAR),
                File(a.filesDir, Constants.COMPLETE_PIC), File(a.filesDir, Constants.COMPLETE_VIDEO),
                File(a.cacheDir, Constants.VIDEO_TEMP))) assertTrue(dir.path, dir.isDirectory)
        val pager = a.findViewById<ViewPager>(R.id.mViewPager)
        val tabs = a.findViewById<CommonTabLayout>(R.id.mTabLayout_2)
        // Tapping a tab moves the pager, and moving the pager selects the tab.
        a.mainTab(1)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        idle()
        assertEquals(0, tabs.currentTab)
    }

    @Test
    fun editModeReachesTheCurrentTabsListAndEndsOnSecondTapOrTabChange() {
        // One user avatar and one finished work give both lists a tile that can show delete.
        userFile(Constants.MY_AVATAR, "a.jpg")
        face(File(app.filesDir, "${Constants.COMPLETE_PIC}/w.jpg"))
        val a = start(vip = true)
        a.edit().tap()
        assertEquals(a.getString(R.string.ISDone), a.edit().text)
        // Tile 1 is the user's avatar, right after the add tile.
        assertTrue(a.list(0).tile(1).deleteShown())
        a.edit().tap()
        assertEquals(a.getString(R.string.ISEdit), a.edit().text)
        assertFalse(a.list(0).tile(1).deleteShown())

        // A swipe to the other tab leaves edit mode, and Edit then reaches that tab's list.
        a.edit().tap()
        // A pager swipe ends edit mode just as a tab tap does.
        a.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        idle()
        assertEquals(a.getString(R.string.ISEdit), a.edit().text)
        a.edit().tap()
        // The works list has no add tile, so its first tile is the finished work.
        val works = a.supportFragmentManager.fragments.first { it is MyFragment }
            .requireView().findViewById<RecyclerView>(R.id.rv_gallery)
        assertTrue(works.tile(0).deleteShown())
        a.mainTab(0)
        assertEquals(a.getString(R.string.ISEdit), a.edit().text)
        assertFalse(a.list(0).tile(1).deleteShown())
    }

    @Test
    fun pagesWorkAgainWhenTheirViewsAreRecreated() {
        // Detaching and attaching destroys and recreates each page's views.
        val a = start(vip = true)
        for (page in listOf(a.home(), a.supportFragmentManager.fragments.first { it is MyFragment })) {
            a.supportFragmentManager.beginTransaction().detach(page).commitNow()
            a.supportFragmentManager.beginTransaction().attach(page).commitNow()
        }
        idle()
        // The home page's own pager holds its lists again.
        assertEquals(4, a.home().requireView().findViewById<ViewPager>(R.id.vp).findViewById<RecyclerView>(R.id.rv_gallery).adapter!!.itemCount)
    }

    @Test
    fun homeTabSwitchesListsAndOpensSubscriptionForNonVip() {
        // A non-VIP user sees the subscription sheet and the banner at start.
        val a = start()
        val home = a.home()
        val vp = home.requireView().findViewById<ViewPager>(R.id.vp)
        val banner = home.requireView().findViewById<View>(R.id.vip_layout)
        assertTrue((home.childFragmentManager.findFragmentByTag("vipdialog") as VipListDialog).dialog!!.isShowing)
        assertEquals(View.VISIBLE, banner.visibility)
        a.subTab(1)
        assertEquals(1, vp.currentItem)
        a.subTab(0)
        assertEquals(0, vp.currentItem)

        // The stored flag plus VipCompleteEvent hides the banner and removes the sheet.
        SPUtils.getInstance().put(Constants.IS_VIP, true)
        EventBus.getDefault().post(VipCompleteEvent())
        idle()
        assertEquals(View.GONE, banner.visibility)
        assertNull(home.childFragmentManager.findFragmentByTag("vipdialog"))
    }

    @Test
    fun vipUserGetsNeitherSheetNorBanner() {
        val home = start(vip = true).home()
        assertNull(home.childFragmentManager.findFragmentByTag("vipdialog"))
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.vip_layout).visibility)
    }

    @Test
    fun avatarsAddAPickedFaceAfterTheAddTileAndOpenFaceSwap() {
        val old = userFile(Constants.MY_AVATAR, "old.jpg")
        val a = start(vip = true)
        val list = a.list(0)
        assertEquals(a.getString(R.string.ISAddFace), list.tile(0).findViewById<TextView>(R.id.tv_add).text)
        // The add tile comes first, then the user's avatars, then the built-in avatars.
        assertEquals(listOf(TemplateListAdapter.ADD_IMG, TemplateListAdapter.AVATAR_IMG), list.items().take(2).map { it.itemType })
        assertEquals(old.path, list.items()[1].path)
        assertEquals(listOf(R.mipmap.boy, R.mipmap.female, R.mipmap.girl), list.items().drop(2).map { it.src })

        a.pick(0, face(File(app.cacheDir, "new.jpg")))
        val copy = File(a.filesDir, "${Constants.MY_AVATAR}/new.jpg")
        // Six items: the add tile, the new copy, the old avatar and the three built-ins. The new
        // pick goes in before the older one.
        waitFor { list.items().size == 6 }
        assertTrue(copy.isFile)
        assertEquals(listOf(copy.path, old.path), list.items().slice(1..2).map { it.path })
        assertEquals(listOf(R.mipmap.boy, R.mipmap.female, R.mipmap.girl), list.items().drop(3).map { it.src })
        waitFor { list.tile(1).findViewById<ImageView>(R.id.iv_picture).drawable != null }

        // Tapping an avatar starts AIFaceActivity with the avatar's ImgEntity as the serializable
        // extra "item".
        list.tile(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(AIFaceActivity::class.java.name, next.component!!.className)
        assertEquals(copy.path, (next.getSerializableExtra("item") as ImgEntity).path)
    }

    @Test
    fun templatesAddAPickedFaceAndATapDoesNothing() {
        val a = start(vip = true)
        a.subTab(1)
        val list = a.list(1)
        // With no user templates, the list holds only its add tile, and Edit stays hidden.
        assertEquals(1, list.items().size)
        assertEquals(a.getString(R.string.ISAddTemplate), list.tile(0).findViewById<TextView>(R.id.tv_add).text)
        a.pick(1, face(File(app.cacheDir, "t.jpg")))
        waitFor { list.items().size == 2 }
        val copy = File(a.filesDir, "${Constants.MY_TEMPLATE}/t.jpg")
        assertTrue(copy.isFile)
        assertEquals(copy.path, list.items()[1].path)
        assertEquals(View.VISIBLE, a.edit().visibility)
        // Tapping a template tile starts no activity.
        list.tile(1).tap()
        assertNull(shadowOf(a).nextStartedActivity)
        a.edit().tap()
        assertTrue(list.tile(1).deleteShown())
        // Deleting removes both the file and the tile, leaving just the add tile.
        list.tile(1).findViewById<View>(R.id.img_delete).tap()
        assertFalse(copy.exists())
        assertEquals(1, list.items().size)
    }

    @Test
    fun pictureWithoutAFaceShowsTheToastAndAddsNothing() {
        val a = start(vip = true)
        val blank = File(app.cacheDir, "wall.jpg")
        blank.outputStream().use {
            // A plain grey picture has no face for the check to find.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        a.pick(0, blank)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(a.getString(R.string.CartoonNoFaceDetail),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text)
        // The list keeps its four items, and nothing is copied into the avatar folder.
        assertEquals(4, a.list(0).items().size)
        assertEquals(0, File(a.filesDir, Constants.MY_AVATAR).list()!!.size)
    }

    @Test
    fun deleteShowsOnlyOnTheUsersAvatarsAndRemovesFileAndTile() {
        val mine = userFile(Constants.MY_AVATAR, "mine.jpg")
        val a = start(vip = true)
        val list = a.list(0)
        a.edit().tap()
        // Only tile 1, the user's avatar, shows delete; the add tile and the three built-in
        // avatars never do.
        assertEquals(listOf(false, true, false, false, false), (0..4).map { list.tile(it).deleteShown() })
        list.tile(1).findViewById<View>(R.id.img_delete).tap()
        assertFalse(mine.exists())
        assertEquals(listOf(R.mipmap.boy, R.mipmap.female, R.mipmap.girl), list.items().drop(1).map { it.src })
        // Four tiles remain after the removal.
        assertEquals(4, list.childCount)
    }

    @Test
    fun editControlShowsOnlyWhenTheCurrentListHasUserFiles() {
        userFile(Constants.MY_AVATAR, "mine.jpg")
        val a = start(vip = true)
        // Edit shows for the avatar list, which has a user file. It hides for the template list
        // and the works tab, which have none in this test.
        assertEquals(View.VISIBLE, a.edit().visibility)
        a.subTab(1)
        assertEquals(View.GONE, a.edit().visibility)
        a.subTab(0)
        assertEquals(View.VISIBLE, a.edit().visibility)
        a.mainTab(1)
        assertEquals(View.GONE, a.edit().visibility)
        a.mainTab(0)
        assertEquals(View.VISIBLE, a.edit().visibility)
        // Deleting the last avatar, then Done.
        a.edit().tap()
        // Deleting the last avatar and then tapping Done leaves no user files, so Edit hides.
        a.list(0).tile(1).findViewById<View>(R.id.img_delete).performClick()
        a.edit().tap()
        assertEquals(View.GONE, a.edit().visibility)
    }
}
