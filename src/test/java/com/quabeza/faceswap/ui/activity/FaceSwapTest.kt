/*
 * Runs AIFaceActivity's face swap against a local PredictionsServer and checks everything around
 * it: the loading dialog's task texts and progress, the blurred result with its pay, watermark and
 * save controls, the album save, the error toasts and the stop button. The class hooks set the API
 * token property before any App is created and clear it at the end. Each test starts its own
 * server through FaceSwapScreen and opens the screen on an avatar. It then taps a template and
 * waits on FaceSwapUtil.loadingDialog, a static dialog shared by every test. Results are judged by
 * meanDiff between the picture on screen and the bytes the server returned.
 */
package com.quabeza.faceswap.ui.activity

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.DialogFragment
import com.quabeza.faceswap.R
import com.quabeza.faceswap.http.LogInterceptor
import com.quabeza.faceswap.model.ImgEntity
import com.quabeza.faceswap.model.RefreshCompleteEvent
import com.quabeza.faceswap.shadows.ShadowScanningMediaScanner
import com.quabeza.faceswap.ui.activity.FaceSwapScreen.meanDiff
import com.quabeza.faceswap.ui.activity.FaceSwapScreen.shown
import com.quabeza.faceswap.ui.activity.FaceSwapScreen.tapTemplate
import com.quabeza.faceswap.ui.adapter.TemplateListAdapter
import com.quabeza.faceswap.ui.fragment.VipListDialog
import com.quabeza.faceswap.util.FaceSwapUtil
import com.quabeza.faceswap.waitFor
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.predictions.PredictionsServer

/** J12 and J13: the swap against the predictions stand-in, what follows it, its error branches and cancel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowScanningMediaScanner::class])
class FaceSwapTest {
    companion object {
        /**
         * This runs once per class, before any test creates its App, because App reads the token
         * only at start-up.
         */
        @JvmStatic @BeforeClass fun token() {
            FaceSwapScreen.setToken()
        }

        /**
         * Clearing the token here keeps it from carrying over into later test classes in the same
         * JVM.
         */
        @JvmStatic @AfterClass fun noToken() {
            System.clearProperty("faceswap.apiToken")
        }
    }

    /**
     * This is reassigned several times in the error test, and only the last server is left for
     * tearDown to close. Servers replaced earlier are closed inline.
     */
    private var server: PredictionsServer? = null
    /**
     * Counts RefreshCompleteEvent posts. Only the save test registers this instance on EventBus,
     * so other tests leave it at zero.
     */
    private var refreshed = 0

    /**
     * Runs after every test, whether it passed or failed. cleanUp also clears the URL property and
     * all SPUtils preferences, so the next test opens the screen from a clean state.
     */
    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        FaceSwapScreen.cleanUp(server)
    }

    @Subscribe fun onRefresh(event: RefreshCompleteEvent) {
        refreshed++
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Taps a template and runs the swap to its end; returns the task texts and progress values shown. */
    private fun swap(activity: AIFaceActivity, position: Int): Pair<List<String>, List<String>> {
        tapTemplate(activity, position)
        val dialog = FaceSwapUtil.loadingDialog
        val task = dialog.findViewById<TextView>(R.id.tv_task)
        // This is seeded with the text already shown, because afterTextChanged reports only later
        // changes.
        val texts = mutableListOf(task.text.toString())
        val progress = mutableListOf<String>()
        task.addTextChangedListener(afterTextChanged = { texts += it.toString() })
        dialog.findViewById<TextView>(R.id.tvProgress).addTextChangedListener(afterTextChanged = { progress += it.toString() })
        // The dialog must already be up right after the tap. Otherwise the wait for it to close
        // below would pass at once.
        assertTrue(dialog.isShowing)
        waitFor("the end of the swap", 30_000) { !dialog.isShowing }
        return texts to progress
    }

    /**
     * True once the picture on screen is within 8 per channel of the server's output image. It is
     * false while Glide has no drawable, because a null bitmap makes the comparison null, not
     * true.
     */
    private fun sharp(activity: AIFaceActivity) =
        shown(activity)?.let { meanDiff(it, output()) < 8 } == true

    /**
     * single() throws unless the server holds exactly one prediction. That is why this is only
     * used after one swap on a fresh server.
     */
    private fun output() = server!!.predictions.values.single().image.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @Test
    fun swapShowsItsProgressThenCrossFadesTheBlurredResultIn() {
        server = FaceSwapScreen.startServer()
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        // Position 1 is the first template after the add header.
        val (texts, progress) = swap(activity, 1)
        // Polls repeat the same task text, so runs of equal texts are collapsed. Processing
        // appears on both sides of Completing.
        assertEquals(listOf(R.string.ORTaskCreating, R.string.ORTaskProcessing, R.string.ORCompleting,
            R.string.ORTaskProcessing, R.string.ORTaskSucceeded).map(::string), texts.distinctUntilChanged())
        // These progress values are for the default of 3 processing polls.
        assertEquals(listOf("7%", "10%", "13%", "16%", "19%", "95%", "100%"), progress)
        assertEquals(41, ShadowLog.getLogsForTag("predictions").count { it.msg.contains("finish  dismissDialog") })
        // Each request went through LogInterceptor: the create and four polls.
        assertEquals(5, ShadowLog.getLogs().count { it.msg.contains("----------Start") })
        // A mean difference above 20 shows the blurred picture is what stays on screen, not the
        // sharp output.
        assertTrue(meanDiff(shown(activity)!!, output()) > 20) // the last frame is the blurred result
    }

    @Test
    fun payUnlocksTheSharpResultAndSaveWritesItToTheAlbum() {
        server = FaceSwapScreen.startServer()
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        swap(activity, 1)
        val pay = activity.findViewById<View>(R.id.tv_pay)
        val save = activity.findViewById<View>(R.id.tv_save)
        val waterMark = activity.findViewById<View>(R.id.img_water_mark)
        // Before paying, Pay is visible and its animation repeats forever, while Save stays
        // hidden.
        assertEquals(View.VISIBLE, pay.visibility)
        assertEquals(Animation.INFINITE, pay.animation.repeatCount)
        assertEquals(View.GONE, save.visibility)

        // Tapping the watermark opens the VipListDialog tagged "vipdialog". It is dismissed again
        // so the Pay tap below reaches the activity.
        waterMark.performClick()
        waitFor("the subscription sheet") { activity.supportFragmentManager.findFragmentByTag("vipdialog") is VipListDialog }
        (activity.supportFragmentManager.findFragmentByTag("vipdialog") as DialogFragment).dismiss()

        // Pay hides the watermark and itself, drops its animation and shows Save. The picture on
        // screen then changes until it matches the unblurred output.
        pay.performClick()
        assertEquals(View.GONE, waterMark.visibility)
        assertEquals(View.GONE, pay.visibility)
        assertEquals(null, pay.animation)
        assertEquals(View.VISIBLE, save.visibility)
        waitFor("the sharp result") { sharp(activity) }

        // Registering only now means refreshed counts just the RefreshCompleteEvent posted by the
        // save.
        EventBus.getDefault().register(this)
        save.performClick()
        waitFor("the saved toast") { FaceSwapScreen.latestToast() == string(R.string.ISSavedToAlbum) }
        // single() requires exactly one file in the public Pictures folder. Its digits-only name
        // must also be found under files/complete_pic.
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("\\d+\\.jpg")))
        assertTrue(File(activity.filesDir, "complete_pic/${saved.name}").isFile)
        assertEquals(1, refreshed)
    }

    @Test
    fun vipUserGetsTheSharpResultOfAVipTemplateWithSave() {
        server = FaceSwapScreen.startServer()
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar(), vip = true).get()
        swap(activity, 3) // beauty_3, a VIP template
        // A VIP user is not blurred, so the sharp result comes straight after the swap.
        waitFor("the sharp result") { sharp(activity) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_save).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_pay).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_water_mark).visibility)
    }

    @Test
    fun errorsShowTheirToastsAndCloseTheDialog() {
        // Refused: the stand-in takes another token.
        server = PredictionsServer(0, "another-token", 3)
        // The URL is set by hand because startServer would configure the server with the token the
        // app sends.
        System.setProperty("faceswap.predictionsUrl", server!!.url())
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        tapTemplate(activity, 1)
        // A refused create leaves the server with no prediction. It shows the literal toast text
        // checked here and closes the dialog.
        waitFor("the refusal") { FaceSwapScreen.latestToast() == "失败" && !FaceSwapUtil.loadingDialog.isShowing }
        assertTrue(server!!.predictions.isEmpty())
        // After closing, the URL property still points at this port with nothing listening, so the
        // next tap gets a connection error.
        server!!.close()

        // Unreachable: nothing listens at the address any more.
        tapTemplate(activity, 1)
        waitFor("the network error") { FaceSwapScreen.latestToast() == string(R.string.ORNoAccessToNetworkError) }
        assertFalse(FaceSwapUtil.loadingDialog.isShowing)
        // The requests' LogInterceptor hands the connection error on, so the stop button's cancel request can catch it.
        val call = OkHttpClient.Builder().addInterceptor(LogInterceptor()).build().newCall(Request.Builder().url(server!!.url()).build())
        // execute must throw the IOException rather than have the interceptor turn it into a
        // response.
        assertThrows(IOException::class.java) { call.execute() }

        // Succeeded with an empty output.image.
        server = FaceSwapScreen.startServer().apply { emptyOutput = true }
        tapTemplate(activity, 1)
        waitFor("the empty output") { FaceSwapScreen.latestToast() == string(R.string.ORNoAccessToNetworkError) && !FaceSwapUtil.loadingDialog.isShowing }
        assertEquals("succeeded", server!!.predictions.values.single().status)
        server!!.close()

        // A built-in avatar has no face: the service's logs say so.
        server = FaceSwapScreen.startServer()
        // A built-in avatar is given by its mipmap id and an empty path, not by a file.
        val builtIn = FaceSwapScreen.open(ImgEntity(R.mipmap.boy, "", TemplateListAdapter.AVATAR_IMG)).get()
        tapTemplate(builtIn, 1)
        waitFor("the no-face message") { FaceSwapScreen.latestToast() == string(R.string.ORNoFaceDetectedInImage) }
        assertFalse(FaceSwapUtil.loadingDialog.isShowing)

        // Succeeded with output as a plain string, then with a picture that can't be downloaded.
        val missing = server!!.url().replace("/v1/predictions", "/files/none.png")
        for (body in listOf("""{"status":"succeeded","output":"$missing","logs":""}""",
                """{"status":"succeeded","output":{"image":"$missing"},"logs":"","urls":{"cancel":""}}""")) {
            // loadSwapResult is called directly here, not through a tap, so the dialog is shown by
            // hand. That gives the wait something to see closed.
            FaceSwapUtil.loadingDialog.show()
            FaceSwapUtil.loadSwapResult(builtIn, body, "", false) { _, _ -> }
            waitFor(body) { FaceSwapScreen.latestToast() == string(R.string.ORNoAccessToNetworkError) && !FaceSwapUtil.loadingDialog.isShowing }
        }
    }

    @Test
    fun pollingEndsWithAMessageWhenThePredictionFailsOrItsStatusCannotBeHad() {
        // With 100,000 processing polls the prediction never finishes by itself, so each round
        // ends only through the action the test applies.
        server = FaceSwapScreen.startServer(processingPolls = 100_000)
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        // Each pair is an action on the polled prediction and the toast it should produce: failed,
        // canceled, refused status request, or no server at all.
        val ends = listOf<Pair<(PredictionsServer.Prediction) -> Unit, String>>(
            { p: PredictionsServer.Prediction -> p.status = "failed" } to string(R.string.ORTaskFailed),
            { p: PredictionsServer.Prediction -> p.status = "canceled" } to string(R.string.ORTaskCanceled), // elsewhere
            { _: PredictionsServer.Prediction -> server!!.predictions.clear() } to "失败", // the status request is refused
            { _: PredictionsServer.Prediction -> server!!.close() } to string(R.string.ORNoAccessToNetworkError))
        for ((end, toast) in ends) {
            // Clearing here lets single() below see only this round's prediction.
            server!!.predictions.clear()
            tapTemplate(activity, 1)
            // The wait lasts until at least one poll has been made, so each end arrives during
            // polling. A missing prediction counts as 0 polls.
            waitFor("the polling") { server!!.predictions.values.singleOrNull()?.polls ?: 0 > 0 }
            val prediction = server!!.predictions.values.single()
            // Applied again while waiting, as a poll in flight may set "processing" over it.
            waitFor(toast) { end(prediction); FaceSwapScreen.latestToast() == toast && !FaceSwapUtil.loadingDialog.isShowing }
        }
    }

    @Test
    fun stopCancelsThePredictionAtItsCancelAddressAndEndsThePolling() {
        // Endless processing keeps the prediction alive until the stop button cancels it.
        server = FaceSwapScreen.startServer(processingPolls = 100_000)
        val activity = FaceSwapScreen.open(FaceSwapScreen.faceAvatar()).get()
        tapTemplate(activity, 1)
        val dialog = FaceSwapUtil.loadingDialog
        waitFor("the polling") { server!!.predictions.values.singleOrNull()?.polls ?: 0 > 0 }
        // The stop button first asks for confirmation. The positive button then sends the cancel
        // request.
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(string(R.string.ORStopTaskSingleCheck), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val prediction = server!!.predictions.values.single()
        waitFor("the cancel") { prediction.status == "canceled" && !dialog.isShowing }
        // After the cancel, at most one more poll may arrive in the next 300 ms, from a poll
        // already in flight. Any more would mean polling went on.
        val polls = prediction.polls
        Thread.sleep(300)
        assertTrue(prediction.polls <= polls + 1)
    }

    /**
     * Drops each element equal to the one before it, so [A, A, B, A] becomes [A, B, A].
     */
    private fun <T> List<T>.distinctUntilChanged() = filterIndexed { i, t -> i == 0 || this[i - 1] != t }
}
