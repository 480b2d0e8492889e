/*
 * Opens ImgDetailActivity on a picture in files/complete_pic and waits for Glide to show it. It
 * then checks that Save writes a non-empty copy into the public Pictures folder, as recorded by
 * the media scanner shadow, and that Back finishes the activity.
 */
package com.quabeza.faceswap.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.quabeza.faceswap.R
import com.quabeza.faceswap.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImgDetailActivityTest {

    @Test
    fun showsThePictureSavesItToTheGalleryAndGoesBack() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "complete_pic/work.jpg").apply { parentFile!!.mkdirs() }
        // An 8×8 JPEG is enough to go through loading and copying.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val intent = Intent(app, ImgDetailActivity::class.java).putExtra("item", file.path)
        val activity = Robolectric.buildActivity(ImgDetailActivity::class.java, intent).setup().get()
        val image = activity.findViewById<ImageView>(R.id.img_src)
        // Glide loads in the background, so the drawable appears only later.
        waitFor { image.drawable != null }

        activity.findViewById<View>(R.id.tv_save).performClick()
        // single() requires that the save scanned exactly one path.
        val saved = File(ShadowMediaScannerConnection.getSavedPaths().single())
        assertTrue(saved.parentFile == Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
        assertTrue(saved.length() > 0)

        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
