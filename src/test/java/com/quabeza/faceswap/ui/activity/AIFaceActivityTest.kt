/*
 * Drives the face swap activity under Robolectric through the FaceSwapScreen helpers; each test
 * opens it with an avatar and checks what the screen shows or starts. Expected tabs are rebuilt
 * from assets/data.json by categories and compared with what tabs reads off the live pager, page
 * by page. The add-template test feeds pictures straight into PictureSelector's result listener
 * rather than using the picker UI, then runs the main looper until the result appears. JUnit makes
 * a fresh instance for each test, so every test starts its own server and tearDown releases it.
 */
package com.quabeza.faceswap.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.ImgEntity
import com.quabeza.faceswap.ui.activity.FaceSwapScreen.meanDiff
import com.quabeza.faceswap.ui.activity.FaceSwapScreen.shown
import com.quabeza.faceswap.ui.activity.FaceSwapScreen.tapTemplate
import com.quabeza.faceswap.ui.adapter.AITemplateListAdapter
import com.quabeza.faceswap.ui.adapter.TemplateListAdapter
import com.quabeza.faceswap.ui.fragment.VipListDialog
import com.quabeza.faceswap.waitFor
import com.quabeza.faceswap.weight.LoadingDialog
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/** J11: the face swap screen, its avatar, its template tabs, adding an own template, VIP templates. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AIFaceActivityTest {
    // A template tap that wrongly started a swap would reach the stand-in, not the code's address.
    private val server = FaceSwapScreen.startServer()

    @After fun tearDown() {
        FaceSwapScreen.cleanUp(server)
    }

    /** Each tab's title and the names (own templates: file names) its list holds. */
    private fun tabs(activity: AIFaceActivity): List<Pair<String, List<String>>> {
        val titles = activity.findViewById<SlidingTabLayout>(R.id.tl_7)
        val pager = activity.findViewById<ViewPager>(R.id.vp)
        // Setting currentItem and idling makes the FragmentPagerAdapter create page i, which is
        // then found by the tag it gives pages, android:switcher:<pager id>:<position>.
        return (0 until titles.tabCount).map { i ->
            pager.currentItem = i
            shadowOf(Looper.getMainLooper()).idle()
            val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp}:$i")!!
            val list = page.requireView().findViewById<RecyclerView>(R.id.rv_gallery).adapter as AITemplateListAdapter
            // Bundled templates are listed by name; own templates have an empty name and are
            // listed by file name, as mine.jpg is below.
            titles.getTitleView(i).text.toString() to list.data.map { it.name.ifEmpty { File(it.path).name } }
        }
    }

    /** data.json's categories: the string its title names (if any), and its template names. */
    private fun categories(): List<Pair<String, List<String>>> {
        val app = RuntimeEnvironment.getApplication()
        val json = JSONArray(app.assets.open("data.json").reader().readText())
        return (0 until json.length()).map { json.getJSONObject(it) }.map { c ->
            val imgs = c.getJSONArray("imgs")
            // getIdentifier returns 0 when no string resource has the title as its name, and the
            // raw title is then expected as is.
            val title = app.resources.getIdentifier(c.getString("title"), "string", app.packageName)
            (if (title == 0) c.getString("title") else app.getString(title)) to
                (0 until imgs.length()).map { imgs.getJSONObject(it).getString("name") }
        }
    }

    @Test
    fun showsTheChosenAvatarAndTabsAllThenTheCategories() {
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        val face = BitmapFactory.decodeStream(javaClass.getResourceAsStream("/face.jpg"))
        // The shown avatar must differ from face.jpg by a mean below 8; the bundled avatar below
        // is held to 2.
        assertTrue(meanDiff(shown(activity)!!, face) < 8)
        val cats = categories()
        // Expected: an All tab holding every category's templates in file order, then each
        // category except the first, whose place All takes.
        assertEquals(listOf("All" to cats.flatMap { it.second }) + cats.drop(1), tabs(activity))

        // An avatar given by a mipmap id with an empty path, the other source an ImgEntity can
        // carry.
        val builtIn = FaceSwapScreen.open(ImgEntity(R.mipmap.girl, "", TemplateListAdapter.AVATAR_IMG)).get()
        val girl = BitmapFactory.decodeResource(builtIn.resources, R.mipmap.girl)
        assertTrue(meanDiff(shown(builtIn)!!, girl) < 2)
    }

    private fun picture(name: String, face: Boolean) = File(RuntimeEnvironment.getApplication().cacheDir, name).let { file ->
        if (face) FaceSwapScreen.facePhoto(file)
        else file.apply { outputStream().use { Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.rgb(90, 140, 200)) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    @Test
    fun ownTemplateFromTheHeaderIsKeptWhenItHasAFaceAndTheTabsAreRebuilt() {
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp}:0")!!
        val header = (page.requireView().findViewById<RecyclerView>(R.id.rv_gallery).adapter as AITemplateListAdapter).headerLayout!!
        // PictureSelector ignores a click within 600 ms of its last one, a time that outlives a test.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        header.findViewById<View>(R.id.tv_add).performClick()
        // The add control only opens PictureSelector; its result is fed in by hand below.
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.contains("PictureSelector"))
        // The listener PictureSelector would call is read from its global config and invoked
        // directly with a LocalMedia built for each file.
        val picker = SelectorProviders.getInstance().selectorConfig.onResultCallListener
        fun pick(file: File) = picker.onResult(arrayListOf(LocalMedia().apply { path = file.path; realPath = file.path; fileName = file.name }))
        val ownDir = File(activity.filesDir, "my_template")

        // A 120 by 120 square of one colour has no face, so the no-face toast shows and nothing is
        // copied to my_template.
        pick(picture("sky.png", face = false))
        waitFor("the no-face toast") { FaceSwapScreen.latestToast() == activity.getString(R.string.CartoonNoFaceDetail) }
        assertFalse(File(ownDir, "sky.png").exists())

        pick(picture("mine.jpg", face = true))
        // 15 tabs means All, Yours and the 13 categories after the first; before the face picture
        // is accepted there are 14, so the count grows only when a template is kept.
        waitFor("the tabs rebuilt") { activity.findViewById<SlidingTabLayout>(R.id.tl_7).tabCount == 15 }
        assertTrue(File(ownDir, "mine.jpg").isFile)
        val cats = categories()
        // The own template comes first in All, ahead of every bundled one, and stands alone in a
        // Yours tab right after All.
        assertEquals(listOf("All" to listOf("mine.jpg") + cats.flatMap { it.second }, "Yours" to listOf("mine.jpg")) + cats.drop(1),
            tabs(activity))

        // Own templates count as VIP ones.
        activity.findViewById<ViewPager>(R.id.vp).currentItem = 0
        tapTemplate(activity, 1)
        waitFor("the subscription sheet") { vipSheetShown(activity) }
    }

    @Test
    fun templateTappedWhileTheAvatarHasNotLoadedStartsNothing() {
        // The avatar points at a file that does not exist, so tapping a template must not show a
        // swap's progress dialog.
        val activity = FaceSwapScreen.open(ImgEntity(0, "/gone/face.jpg", TemplateListAdapter.AVATAR_IMG), loaded = false).get()
        shadowOf(Looper.getMainLooper()).idle()
        tapTemplate(activity, 1)
        assertFalse(ShadowDialog.getLatestDialog() is LoadingDialog)
    }

    private fun vipSheetShown(activity: AIFaceActivity) = activity.supportFragmentManager.fragments
        .any { page -> page.childFragmentManager.findFragmentByTag("vipdialog") is VipListDialog }

    @Test
    fun vipTemplateOpensTheSubscriptionSheetForAUserWhoIsNotVip() {
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        tapTemplate(activity, 3) // beauty_3, a VIP template
        waitFor("the subscription sheet") { vipSheetShown(activity) }
        // No LoadingDialog: the VIP tap opened the sheet without starting a swap.
        assertFalse(ShadowDialog.getLatestDialog() is LoadingDialog)
    }
}
