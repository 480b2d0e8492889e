package com.quabeza.faceswap.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.ImgEntity
import com.quabeza.faceswap.ui.adapter.TemplateListAdapter
import com.quabeza.faceswap.util.billing.Constants
import com.quabeza.faceswap.waitFor
import java.io.File
import java.io.Serializable
import kotlin.math.abs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.predictions.PredictionsServer

/** What the face swap screen's tests share: the stand-in service, the screen opened on an avatar, the wait loop. */
object FaceSwapScreen {
    const val TOKEN = "stand-in-token"

    /** The token is a setting App stores at start-up, so it is set before any test's App is created. */
    fun setToken() {
        System.setProperty("faceswap.apiToken", TOKEN)
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the app's setting at it. */
    fun startServer(processingPolls: Int = 3): PredictionsServer =
        PredictionsServer(0, TOKEN, processingPolls).also {
            System.setProperty("faceswap.predictionsUrl", it.url())
        }

    fun cleanUp(server: PredictionsServer?) {
        server?.close()
        System.clearProperty("faceswap.predictionsUrl")
        SPUtils.getInstance().clear()
    }

    /** The user's own avatar in files/my_avatar: a photo with a face. */
    fun faceAvatar(): ImgEntity {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, Constants.MY_AVATAR).apply { mkdirs() }
        return ImgEntity(0, facePhoto(File(dir, "face.jpg")).path, TemplateListAdapter.AVATAR_IMG)
    }

    /** Writes the test photo with one face (src/test/resources/face.jpg) to file. */
    fun facePhoto(file: File): File = file.apply {
        FaceSwapScreen::class.java.getResourceAsStream("/face.jpg")!!.use { input -> outputStream().use { input.copyTo(it) } }
    }

    /** Opens AIFaceActivity as TemplateFragment does, with data.json stored as SplashActivity stores it. */
    fun open(avatar: ImgEntity, vip: Boolean = false, loaded: Boolean = true): ActivityController<AIFaceActivity> {
        val app = RuntimeEnvironment.getApplication()
        SPUtils.getInstance().put("data", app.assets.open("data.json").bufferedReader().readLines().joinToString(""))
        SPUtils.getInstance().put(Constants.IS_VIP, vip)
        val intent = Intent(app, AIFaceActivity::class.java).putExtra("item", avatar as Serializable)
        val controller = Robolectric.buildActivity(AIFaceActivity::class.java, intent).setup()
        if (loaded) waitFor("the avatar") { runCatching { controller.get().mAvatarBitmap }.isSuccess }
        return controller
    }

    /** Taps the template at an adapter position of the All tab (0 is its add header). */
    fun tapTemplate(activity: AIFaceActivity, position: Int) {
        val page = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp}:0")!!
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_gallery)
        waitFor("the template tiles") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The picture on screen; none while Glide loads one. */
    fun shown(activity: AIFaceActivity): Bitmap? = activity.findViewById<ImageView>(R.id.img_src).drawable?.toBitmap()

    /** Mean difference per colour channel (0..255), b scaled to a's size. */
    fun meanDiff(a: Bitmap, b: Bitmap): Double {
        val scaled = Bitmap.createScaledBitmap(b, a.width, a.height, true)
        var sum = 0L
        for (y in 0 until a.height) for (x in 0 until a.width) {
            val p = a.getPixel(x, y)
            val q = scaled.getPixel(x, y)
            sum += abs(Color.red(p) - Color.red(q)) + abs(Color.green(p) - Color.green(q)) + abs(Color.blue(p) - Color.blue(q))
        }
        return sum / (3.0 * a.width * a.height)
    }

    fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

}
