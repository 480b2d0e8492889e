/*
 * Saves bitmaps as full-quality JPEG files and captures views as bitmaps. saveBitmapToGallery
 * first writes a private copy into the app's complete_pic folder. It then writes the same name
 * into the public Pictures folder and asks the media scanner to index it. When the scan finishes,
 * it shows a toast and posts a RefreshCompleteEvent on EventBus.
 */
package com.quabeza.faceswap.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.quabeza.faceswap.R
import com.quabeza.faceswap.model.RefreshCompleteEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.greenrobot.eventbus.EventBus

object ImgUtil {

    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String) {
        // 同步保存到内部存储
        saveBitmapToInternalStorage(context, bitmap, fileName)

        // If this file cannot be opened or written, the IOException branch shows a failure toast,
        // but the private copy written above stays.
        val path: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        val file = File(path, "$fileName.jpg")

        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            // The toast and the event wait until the scan finishes. ThreadUtils.runOnUiThread
            // makes the toast show on the main thread, whichever thread calls back.
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null) { _, _ ->
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort(context.resources.getString(R.string.ISSavedToAlbum))
                }
                // 发送事件通知图片保存完成
                EventBus.getDefault().post(RefreshCompleteEvent())
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort(context.resources.getString(R.string.ISSavedToAlbumFailed))
            }
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun saveBitmapToInternalStorage(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ) {
        val directory = File(context.filesDir, "complete_pic")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // FileOutputStream replaces any existing file with this name, so saving the same fileName
        // twice keeps only the latest image.
        val file = File(directory, "$fileName.jpg")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                // A close error also shows its message as a toast, unlike a write error, which is
                // only printed.
                ToastUtils.showShort(e.message)
                e.printStackTrace()
            }
        }
    }

    fun getViewBitmap(view: View): Bitmap {
        // Building the cache renders the view. The cache is copied with createBitmap before the
        // cache is turned off, because turning it off destroys the cache bitmap.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return bitmap
    }
}
