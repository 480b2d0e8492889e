/*
 * Runs a remote face-swap prediction and then animates its result onto the local avatar.
 * getFaceSwap shows a LoadingDialog and posts both bitmaps as base64 JSON. It then polls the
 * returned "get" URL on a pool thread until the status settles. loadSwapResult reads the output
 * image URL and downloads it with Glide, blurred unless isVip, and takeFaceSwap resizes it and
 * starts ImageProcessingTask, which cross-fades from the avatar to the result and hands each frame
 * to the callback. The steps share mutable object state (context, mAvatarBitmap, loadingDialog,
 * cancelUrl, isCompleted), so getFaceSwap must run first, and a second call overwrites the first
 * call's state.
 */
package com.quabeza.faceswap.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.quabeza.faceswap.App
import com.quabeza.faceswap.R
import com.quabeza.faceswap.http.LogInterceptor
import com.quabeza.faceswap.weight.LoadingDialog
import com.quabeza.removalfree.skbase.SKImageProcessing
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import java.io.IOException
import java.util.Locale

object FaceSwapUtil {

    /**
     * 获取并解密API Token
     */
    fun getApiToken(context: Context): String {
        // Reads the encrypted token from the private "TokenPrefs" file. When the key is absent,
        // the method returns an empty string without calling TokenManager, and every request is
        // then sent with a bare "Bearer " header.
        val sharedPrefs = context.getSharedPreferences("TokenPrefs", Context.MODE_PRIVATE)
        val encryptedToken = sharedPrefs.getString("EncryptedApiToken", null)

        return if (encryptedToken != null) {
            TokenManager.decryptToken(context, encryptedToken)
        } else {
            ""
        }
    }

    /**
     * Ceiling for the polling progress bar. Status checks stop adding steps below it, and a
     * success status sets it exactly, which leaves the jump to 100 for takeFaceSwap.
     */
    private const val maxProgress = 95
    /**
     * Scope for the create and cancel requests. Nothing here cancels it, so launched work keeps
     * running after the caller's screen goes away.
     */
    val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * Cancel endpoint of the current prediction, taken from urls.cancel in the create response. It
     * stays empty until then, and the stop button sends a cancel request only once it is set.
     */
    var cancelUrl = ""
    /**
     * Created by getFaceSwap and read from the poll thread, the Glide targets and
     * ImageProcessingTask; any access before getFaceSwap runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * The avatar from the latest getFaceSwap call; takeFaceSwap reads it both as the blend start
     * image and as the target size for the result.
     */
    lateinit var mAvatarBitmap: Bitmap
    lateinit var context: Context
    @Volatile var isCompleted = false

    interface FaceSwapCallback {
        fun onFaceSwapped(result: Bitmap)
        fun onError(error: String)
    }

    /**
     * The callback receives (imageUrl, frame). During the cross-fade it gets an empty string with
     * each intermediate frame, then the result URL with the final frame.
     */
    fun getFaceSwap(
        mContext: Context,
        avatarBitmap: Bitmap,
        templateImage: Bitmap,
        name: String,
        isVip: Boolean,
        callback: (String,Bitmap)->Unit) {

        context = mContext
        mAvatarBitmap = avatarBitmap
        val apiToken = getApiToken(mContext)
        loadingDialog = LoadingDialog(context)
        // Cancelling the loading dialog, for example with the back key, opens a confirm dialog
        // instead of stopping at once. Only its positive button acts; the negative button just
        // closes the confirm dialog.
        loadingDialog.setOnCancelListener {
            AlertDialog.Builder(context)
                .setTitle(mContext.resources.getString(R.string.ISWarningTitle))
                .setMessage(mContext.resources.getString(R.string.ORStopTaskSingleCheck))
                .setPositiveButton(mContext.resources.getString(R.string.ORTaskStop)) { dialog, _ ->
                    dialog.dismiss()
                    // If stop is pressed before the create response has set cancelUrl, only the
                    // confirm dialog closes. The loading dialog stays and the task carries on.
                    if (!TextUtils.isEmpty(cancelUrl)) {
                        // The cancel POST goes out with an empty body and its outcome is only
                        // printed. isCompleted is set right away without waiting for it, so the
                        // poll loop ends at its next check.
                        ioScope.launch {
                            val client = OkHttpClient.Builder().addInterceptor(LogInterceptor()).build()
                            val request = Request.Builder()
                                .addHeader("Authorization", "Bearer $apiToken")
                                .url(cancelUrl).post("".toRequestBody())
                                .build()
                            try {
                                val response = client.newCall(request).execute()
                                if (response.isSuccessful) {
                                    println("Response Data: ${response.body?.string()}")
                                } else {
                                    println("Request failed: ${response.code}")
                                }
                                response.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        isCompleted = true
                        loadingDialog.dismiss()
                    }
                }
                .setNegativeButton(mContext.resources.getString(R.string.ISCancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
        loadingDialog.show()
        loadingDialog.setTaskTxt(R.string.ORTaskCreating)
        // Reset after the dialog is shown and before the request starts, so a true value left by
        // an earlier run does not stop this run's poll loop at once.
        isCompleted = false
        // 在协程里运行网络请求代码
        ioScope.launch {
            try {
                // Both images are encoded on the IO thread and pasted straight into the JSON text
                // below. Request size grows with the bitmaps.
                val sourceImage = SKImageProcessing.encodeImageBase64ForReplicate(mAvatarBitmap)
                val targetImage = SKImageProcessing.encodeImageBase64ForReplicate(templateImage)
                val client = OkHttpClient.Builder().addInterceptor(LogInterceptor()).build()

                // Both bitmaps go inline as base64 strings. The avatar is local_source and the
                // template is local_target, and "version" selects the model the prediction runs.
                val json = """
            {
                "version": "cff87316e31787df12002c9e20a78a017a36cb31fde9862d8dedd15ab29b7288",
                "input": {
                    "local_source": "$sourceImage",
                    "local_target": "$targetImage",
                    "disable_safety_checker":true
                }
            }
            """.trimIndent()  // 将 JSON 格式修整，使其不带额外的缩进

                val mediaType = "application/json; charset=utf-8".toMediaType()
                val requestBody = json.toRequestBody(mediaType)

                val request = Request.Builder()
                    .url(System.getProperty("faceswap.predictionsUrl", "https://api.replicate.com/v1/predictions"))
                    .post(requestBody)
                    .addHeader("Authorization", "Bearer $apiToken")
                    .build()

                // use closes the response. A non-success HTTP code shows a toast, closes the
                // dialog and returns from the coroutine, so polling never starts.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        ThreadUtils.runOnUiThread {
                            ToastUtils.showShort("失败")
                            loadingDialog.dismiss()
                        }
                        return@launch
                    }
                    withContext(Dispatchers.Main){
                        loadingDialog.setTaskTxt(R.string.ORTaskProcessing)
                        loadingDialog.setProgress(7)
                    }

                    // The body is read once into a string. A missing "urls", "get" or "cancel" key
                    // makes org.json throw, and the outer catch turns that into a network-error
                    // toast.
                    val responseBodyString = response.body!!.string()
                    response.close()

                    Log.d("predictions", "第一次 responseBodyString === $responseBodyString")
                    val initialJson = JSONObject(responseBodyString)
                    val urls = initialJson.getJSONObject("urls")
                    val getUrl = urls.getString("get")
                    cancelUrl = urls.getString("cancel")
                    // Polling is handed to the ThreadUtils IO pool, so the coroutine ends once the
                    // loop is queued. The loop itself keeps blocking a pool thread.
                    val statusClient = OkHttpClient.Builder().addInterceptor(LogInterceptor()).build()

                    // 在一个独立的线程中进行轮询操作
                    ThreadUtils.getIoPool().execute {
                        // The loop exits once isCompleted is true: on a "completed" or "succeeded" status
                        // below, when the stop button in the cancel dialog is pressed, or when the prediction
                        // fails, is canceled, its status request is refused or polling throws; those close
                        // the dialog with a message.
                        try {
                            // There is no pause between iterations, so each status request is sent
                            // as soon as the previous one returns.
                            while (!isCompleted) {
                                // 检查处理状态
                                statusClient.newCall(
                                    Request.Builder()
                                        .url(getUrl)
                                        .addHeader("Authorization", "Bearer $apiToken")
                                        .build()
                                ).execute().use { statusResponse ->
                                    if (statusResponse.isSuccessful) {
                                        val statusResponseBodyString = statusResponse.body!!.string()
                                        Log.d("predictions", "第2次  Checking status: $statusResponseBodyString")
                                        statusResponse.close()

                                        val statusJson = JSONObject(statusResponseBodyString)
                                        val status = statusJson.getString("status")

                                        // Each successful status check adds 3 while the sum stays
                                        // below 95. Starting from 7 the bar reads 10, 13, and so
                                        // on up to 94; at 94, adding 3 gives 97, so the bar holds
                                        // there until success sets 95.
                                        ThreadUtils.runOnUiThread {
                                            val currentProgress = loadingDialog.progress
                                            if (currentProgress + 3 < maxProgress) {
                                                loadingDialog.setTaskTxt(R.string.ORTaskProcessing)
                                                loadingDialog.setProgress(currentProgress + 3)
                                            }
                                        }

                                        // Either status word counts as done. loadSwapResult then runs
                                        // on this pool thread, not on the main thread.
                                        if (status == "completed" || status == "succeeded") {
                                            // Set before loadSwapResult so that this is the last
                                            // iteration, however long the download then takes.
                                            isCompleted = true
                                            // 回到主线程进行 UI 更新
                                            ThreadUtils.runOnUiThread {
                                                loadingDialog.setTaskTxt(R.string.ORCompleting)
                                                loadingDialog.setProgress(maxProgress)
                                            }
                                            loadSwapResult(mContext, statusResponseBodyString, name, isVip, callback)
                                        } else if (status == "failed" || status == "canceled") {
                                            isCompleted = true
                                            ThreadUtils.runOnUiThread {
                                                // Picks the failed or the canceled message from the
                                                // same status word that ended the loop.
                                                ToastUtils.showShort(mContext.resources.getString(if (status == "failed") R.string.ORTaskFailed else R.string.ORTaskCanceled))
                                                loadingDialog.dismiss()
                                            }
                                        }
                                    } else {
                                        // Any non-success code on a status check ends polling at
                                        // once. No retry is made.
                                        Log.d("predictions", "response Failed : ${JSON.toJSONString(statusResponse)}")
                                        isCompleted = true
                                        ThreadUtils.runOnUiThread {
                                            ToastUtils.showShort("失败")
                                            loadingDialog.dismiss()
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Reached on a network error or an unparseable status body. The throw
                            // has already left the loop, so isCompleted is not needed to stop it.
                            e.printStackTrace()
                            Log.d("predictions", "网络错误   : ${e.message}")
                            ThreadUtils.runOnUiThread {
                                ToastUtils.showShort(mContext.resources.getString(R.string.ORNoAccessToNetworkError))
                                loadingDialog.dismiss()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches errors in encoding, the create request or parsing its response. Errors
                // thrown later on the poll thread are handled by the inner catch.
                e.printStackTrace()
                Log.d("predictions", "网络错误   : ${e.message}")
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort(mContext.resources.getString(R.string.ORNoAccessToNetworkError))
                    loadingDialog.dismiss()
                }
            }
        }

    }

    /**
     * Parses the final status body with fastjson and reads "output.image" and "logs". A missing
     * object or field ends in an exception, which the catch below turns into a network-error
     * toast.
     */
    internal fun loadSwapResult(mContext: Context, statusResponseBody: String, name: String, isVip: Boolean, callback: (String,Bitmap) -> Unit) {
        Log.d("predictions", "$isVip === loadSwapResult statusResponseBody   : $statusResponseBody")
        try {
            val jsonObject: com.alibaba.fastjson.JSONObject = JSON.parseObject(statusResponseBody)
            val outputJsonObject: com.alibaba.fastjson.JSONObject = jsonObject.getJSONObject("output")
            val imageUrl = outputJsonObject.getString("image")
            val logs = jsonObject.getString("logs")
            // An empty image URL means there is nothing to download, so the run stops here with
            // the network-error message.
            if (TextUtils.isEmpty(imageUrl)) {
                loadingDialog.dismiss()
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort(mContext.resources.getString(R.string.ORNoAccessToNetworkError))
                }
                return
            }
            // The log text is lowercased before matching, so "No Face Found" and "no face found"
            // both stop the run with the no-face message.
            if (logs.isNotEmpty() && logs.lowercase(Locale.ROOT).contains("no face found")) {
                loadingDialog.dismiss()
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort(mContext.resources.getString(R.string.ORNoFaceDetectedInImage))
                }
                return
            }
            val urls = jsonObject.getJSONObject("urls")
            // Overwrites cancelUrl with the cancel link from the final body.
            cancelUrl = urls.getString("cancel")
            // Non-VIP users get the result blurred with BlurTransformation(45, 3) before blending.
            // The VIP branch below is the same except for the blur. The load uses the application
            // base context, so no activity lifecycle governs it, and if App.getInstance() is null
            // nothing loads and the dialog stays open.
            if (!isVip) {
                App.getInstance()?.baseContext?.let {
                    Glide.with(it)
                        .asBitmap()
                        .transform(BlurTransformation(45, 3))
                        .load(imageUrl)
                        .into(object : CustomTarget<Bitmap>() {
                            // Glide delivers to the target on the main thread, so the dialog is
                            // updated and takeFaceSwap is called from there.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                loadingDialog.setTaskTxt(R.string.ORTaskProcessing)

                                Log.d("predictions", "loadSwapResult Glide  $imageUrl")
                                takeFaceSwap(resource, name, imageUrl, callback)
                            }
                            override fun onLoadCleared(placeholder: Drawable?) {
                                Log.d("predictions", "onLoadCleared placeholder  $placeholder")
                            }

                            // A failed download shows the network-error toast and closes the
                            // dialog, and the callback is never invoked.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                Log.d("predictions", "onLoadFailed $errorDrawable")
                                ToastUtils.showShort(mContext.resources.getString(R.string.ORNoAccessToNetworkError))
                                loadingDialog.dismiss()
                            }
                        })
                }

            } else {
                // Same flow as the blurred branch, but the image is used as downloaded.
                App.getInstance()?.baseContext?.let {
                    Glide.with(it)
                        .asBitmap()
                        .load(imageUrl)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                loadingDialog.setTaskTxt(R.string.ORTaskProcessing)

                                Log.d("predictions", "loadSwapResult Glide  $imageUrl")
                                takeFaceSwap(resource, name, imageUrl, callback)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                Log.d("predictions", "onLoadCleared placeholder  $placeholder")
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                Log.d("predictions", "onLoadFailed $errorDrawable")
                                ToastUtils.showShort(mContext.resources.getString(R.string.ORNoAccessToNetworkError))
                                loadingDialog.dismiss()
                            }
                        })
                }
            }

        } catch (e: Exception) {
            // Also catches the missing-field exceptions described above.
            Log.d("predictions", "e===   : ${e.message}")
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort(mContext.resources.getString(R.string.ORNoAccessToNetworkError))
                loadingDialog.dismiss()
            }
        }

    }

    /**
     * The downloaded result is scaled to mAvatarBitmap's width and height, because the blend needs
     * both images at the same size.
     */
    fun takeFaceSwap(swappedImage: Bitmap, name: String, imageUrl: String, callback: (String,Bitmap) -> Unit) {
        // The blend goes from the avatar (bitmap1) to the resized result (bitmap2).
        val bitmap1 = mAvatarBitmap
        val bitmap2 = SKImageProcessing.resizeImage(swappedImage, mAvatarBitmap.width, mAvatarBitmap.height)

        Log.d("predictions", "takeFaceSwap name  $name")
        // The bar jumps to 100 here, before any blending has run.
        loadingDialog.setTaskTxt(R.string.ORTaskSucceeded)
        loadingDialog.setProgress(100)
        Log.d("predictions", "setProgress 100")
        // With steps 40 the task produces 41 frames with weights 0, 0.025, …, 1.0, about 100 ms
        // apart, so the fade takes roughly 4.1 seconds.
        val steps = 40
        val maxBlurRadius = 150
        ThreadUtils.getIoPool(4).execute {
            ImageProcessingTask(bitmap1 ,bitmap2 ,imageUrl, steps, maxBlurRadius, callback).execute()
        }

    }

    /**
     * Fast mode with landmarks and classification turned off, so only face bounds are found.
     * Rotation 0 treats the bitmap as upright. A detection failure is reported as an empty list,
     * so callers cannot tell an error apart from a picture with no face. The detector is closed
     * once the task completes.
     */
    fun checkFace(bitmap: Bitmap, callback: (List<Face>) -> Unit) {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .build()

        val detector = FaceDetection.getClient(options)
        val inputImage = InputImage.fromBitmap(bitmap, 0)

        val result = detector.process(inputImage)
        result.addOnSuccessListener { faces ->
            callback(faces)
        }.addOnFailureListener {
            callback(emptyList())
        }.addOnCompleteListener {
            detector.close()
        }
    }

    /**
     * Cross-fades bitmap1 into bitmap2 and delivers each frame through callback on the main
     * thread.
     */
    class ImageProcessingTask(
        private val bitmap1: Bitmap,
        private val bitmap2: Bitmap,
        private val imageUrl: String,
        private val steps: Int = 40,
        private val maxBlurRadius: Int = 150,
        private val callback: (String,Bitmap) -> Unit
    ) : AsyncTask<Void, Bitmap, Void>() {

        override fun doInBackground(vararg voids: Void?): Void? {
            val mat1 = Mat()
            val mat2 = Mat()
            // bitmapToMat yields 4-channel RGBA Mats. addWeighted needs both inputs to share size
            // and type, which the resize in takeFaceSwap provides.
            val resultMat = Mat(bitmap1.height, bitmap1.width, CvType.CV_8UC4)
            Utils.bitmapToMat(bitmap1, mat1)
            Utils.bitmapToMat(bitmap2, mat2)
            Log.d("predictions", "doInBackground bitmapToMat")
            lateinit var outputImage: Bitmap
            for (i in 0..steps) {
                // For example, steps 40 and i 10 give a weight of 0.25, so the frame is 75% avatar
                // and 25% result.
                val resultWeight = i / steps.toDouble()

                Core.addWeighted(mat1, 1.0 - resultWeight, mat2, resultWeight, 0.0, resultMat)
                // A new Bitmap is made for each frame, so every posted callback gets its own frame
                // rather than one that later iterations overwrite.
                outputImage = Bitmap.createBitmap(
                    resultMat.cols(),
                    resultMat.rows(),
                    Bitmap.Config.ARGB_8888
                )
                Utils.matToBitmap(resultMat, outputImage)

                Log.d("predictions", "doInBackground bitmapToMat  finish  dismissDialog")

                ThreadUtils.runOnUiThread {
                    callback("", outputImage)
                }
                // 添加一个短暂的延迟
                Thread.sleep(100) // 延迟时间，可根据需要调整
            }

            // The last loop frame, weight 1.0, is delivered twice: once above with an empty string
            // and once here with the result URL. The dialog is closed at the same time.
            ThreadUtils.runOnUiThread {
                callback(imageUrl, outputImage)
                loadingDialog.dismiss()
            }
            // matToBitmap copies pixels into each Bitmap, so releasing the Mats leaves the
            // delivered frames intact.
            mat1.release()
            mat2.release()
            resultMat.release()
            return null
        }

        /**
         * Forwards the first non-null bitmap with an empty URL, in the same form the loop uses for
         * intermediate frames.
         */
        override fun onProgressUpdate(vararg values: Bitmap?) {
            val progressBitmap = values[0]
            progressBitmap?.let {
                callback("", it)
            }
        }

        private fun applyGaussianBlur(image: Mat, blurRadius: Int) {
            if (blurRadius > 0) {
                // 2·r+1 keeps the kernel odd, as GaussianBlur requires; r 150 gives a 301×301
                // kernel. Sigma 0 lets OpenCV derive it from the kernel size. The blur is done in
                // place, and a radius of 0 or less leaves the image unchanged.
                val kernelSize = blurRadius * 2 + 1
                Imgproc.GaussianBlur(
                    image,
                    image,
                    Size(kernelSize.toDouble(), kernelSize.toDouble()),
                    0.0
                )
            }
        }
    }
}
