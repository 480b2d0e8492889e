package com.quabeza.faceswap.shadows

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's media scanner for tests that save to the gallery (Robolectric's own shadow never calls
 * back): each path is reported scanned from another thread, as the scanner service does.
 */
@Implements(MediaScannerConnection::class)
class ShadowScanningMediaScanner {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?,
                     callback: MediaScannerConnection.OnScanCompletedListener?) {
            paths?.forEach { path -> Thread { callback?.onScanCompleted(path, Uri.fromFile(File(path))) }.start() }
        }
    }
}
