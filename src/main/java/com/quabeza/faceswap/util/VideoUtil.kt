/*
 * Helps build a video from still frames. It blends two bitmaps, writes frames as PNG files into a
 * video_temp folder under the app cache, and builds an argument array for an FFmpeg run. It also
 * copies a finished MP4 into the shared Movies collection through MediaStore. Frames saved by
 * saveBitmapsToFiles are named frame_0, frame_1 and so on, which a numbered input pattern such as
 * frame_%d.png can match.
 */
package com.quabeza.faceswap.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object VideoUtil {
    private const val TAG = "VideoUtil"


    // 创建渐变Bitmap
    fun createGradientBitmap(bitmap1: Bitmap, bitmap2: Bitmap, alpha: Float): Bitmap {
        // 创建一个新的空白Bitmap
        val resultBitmap = Bitmap.createBitmap(bitmap1.width, bitmap1.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()

        // 绘制第一个Bitmap（bitmap1）
        canvas.drawBitmap(bitmap1, 0f, 0f, paint)

        // 设置透明度并绘制第二个Bitmap（bitmap2）
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        // alpha runs from 0 to 1 and is scaled to 0–255, so 0.5 gives 127 and bitmap2 is drawn at
        // about half opacity over bitmap1. The result has bitmap1's size, and bitmap2 is drawn
        // from the top-left without scaling.
        paint.alpha = (alpha * 255).toInt() // 设置透明度
        canvas.drawBitmap(bitmap2, 0f, 0f, paint)

        return resultBitmap
    }

    // 将一个Bitmap保存到文件
    fun saveBitmapToFile(context: Context, bitmap: Bitmap, filename: String): String {
        val dir = "${context.cacheDir}/${File.separator}/video_temp"
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            dirFile.mkdirs() // 创建目录
        }
        // PNG is lossless, so the quality value 100 has no effect. A file with the same name is
        // overwritten.
        val file = File(dir, "$filename.png")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return file.absolutePath
    }

    // 保存 Bitmap 列表到文件
    fun saveBitmapsToFiles(context: Context, bitmaps: List<Bitmap>): List<String> {
        // The list index becomes the file number, so the returned paths keep the order of the
        // input list.
        return bitmaps.mapIndexed { index, bitmap -> saveBitmapToFile(context, bitmap, "frame_$index") }
    }

    // 构建 FFmpeg 命令
    fun buildFFmpegCommand(
        imageSequencePattern: String,
        outputVideoPath: String,
        frameRate: Int
    ): Array<String> {

        // -y lets FFmpeg overwrite an existing output. -framerate sets how many images make one
        // second, so 30 frames at 15 give two seconds. yuv420p keeps the H.264 output playable by
        // common players.
        return arrayOf(
            "-y",
            "-framerate", frameRate.toString(),
            "-i", imageSequencePattern,  // 输入的图片序列
            "-c:v", "libx264",
            "-pix_fmt", "yuv420p",
            outputVideoPath  // 输出视频路径
        )
    }

    fun saveVideoToGallery(context: Context, videoPath: String) {
        val videoFile = File(videoPath)
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            // IS_PENDING 1 hides the new entry from other apps until the copy finishes.
            // RELATIVE_PATH and IS_PENDING need API 29 or later.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)

        // If insert returns null, nothing is copied and the method returns silently.
        videoUri?.let {
            resolver.openOutputStream(it)?.use { outputStream ->
                videoFile.inputStream().use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // Only IS_PENDING 0 is sent in the update, which publishes the entry without rewriting
            // the other columns.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(it, contentValues, null, null)
        }
    }
}
