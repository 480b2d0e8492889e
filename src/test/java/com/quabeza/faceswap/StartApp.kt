package com.quabeza.faceswap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.quabeza.faceswap.ui.activity.SplashActivity
import java.io.File
import java.util.UUID
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.predictions.PredictionsServer

/**
 * Starts the app the way the launcher does, with Robolectric as the host, lets it settle and saves
 * the screen as target/screen.png. Run it with the README's start command (not part of `mvn test`).
 * The predictions service it would swap faces with is the stand-in, started here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp {
    companion object {
        /** The predictions service is the stand-in on this machine unless the setting names one. */
        @JvmStatic @BeforeClass fun predictionsService() {
            if (System.getProperty("faceswap.predictionsUrl") == null) {
                val token = System.getProperty("faceswap.apiToken") ?: UUID.randomUUID().toString()
                System.setProperty("faceswap.apiToken", token)
                System.setProperty("faceswap.predictionsUrl", PredictionsServer(0, token, 3).url())
            }
        }
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val root = activity.window.decorView
        val width = root.resources.displayMetrics.widthPixels
        val height = root.resources.displayMetrics.heightPixels
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(System.getProperty("screen", "target/screen.png")).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
