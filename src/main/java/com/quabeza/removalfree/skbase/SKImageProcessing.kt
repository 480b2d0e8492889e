package com.quabeza.removalfree.skbase

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object SKImageProcessing {

    /**
     * The bitmap as a PNG data URI, the form the predictions API takes for an image input. NO_WRAP
     * keeps it on one line, so it can sit inside a JSON string.
     */
    fun encodeImageBase64ForReplicate(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun resizeImage(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)
}
