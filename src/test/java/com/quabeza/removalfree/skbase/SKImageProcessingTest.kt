/*
 * Robolectric test, with native graphics so pixels and PNG coding are real, of SKImageProcessing's
 * base64 data-URI encoding and its resizing.
 */
package com.quabeza.removalfree.skbase

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SKImageProcessingTest {
    @Test
    fun encodesALosslessPngDataUriOnOneLineAndResizesToTheGivenSize() {
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.RED)
            // One odd pixel makes sameAs fail if the round trip is lossy or shifts pixels.
            setPixel(3, 4, Color.BLUE)
        }
        val uri = SKImageProcessing.encodeImageBase64ForReplicate(bitmap)
        assertTrue(uri.startsWith("data:image/png;base64,"))
        // The strict decoder refuses line breaks, which would break the JSON string the URI sits in.
        val png = Base64.getDecoder().decode(uri.substringAfter(','))
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.size).sameAs(bitmap))

        // Going from 30x20 to 60x10 changes the aspect ratio, so the size check shows that both
        // given dimensions are used as they are.
        val resized = SKImageProcessing.resizeImage(bitmap, 60, 10)
        assertEquals(listOf(60, 10), listOf(resized.width, resized.height))
    }
}
