/*
 * Checks the user-facing messages shared by BaseActivity, BaseFragment and BaseDialogFragment, all
 * hosted on one plain BaseActivity. Toasts are found by reading the views the shadow window
 * manager holds and keeping those that contain a toast text view, so each check sees the toasts
 * currently on screen. The tests cover toast lifetime and tap-to-close, the mapping from network
 * exceptions to texts at each of the three hosts, coroutine scopes ending with their hosts, and
 * the reuse of one loading dialog.
 */
package com.quabeza.faceswap.ui.base

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.quabeza.faceswap.R
import com.quabeza.faceswap.weight.LoadingProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.time.Duration
import kotlinx.coroutines.isActive

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh activity and an
     * empty window list.
     */
    private val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
    private val activity = controller.get()

    /** The text views of the toast windows the activity shows now. */
    private fun toasts() = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
        .mapNotNull { (it.findViewById<TextView>(R.id.tv_toast_content) ?: it.findViewById(R.id.tv_toast_tips)) }

    private fun texts() = toasts().map { it.text.toString() }

    /**
     * Advances the main looper clock by ms and runs the delayed tasks that fall due, which is how
     * toast timeouts expire.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A bare subclass so that a BaseDialogFragment can be shown; it is nested without inner, so
     * the fragment manager can recreate it through its no-argument constructor.
     */
    class Sheet : BaseDialogFragment()

    @Test
    fun toastsShowTheirTextUntilTappedOrTimedOut() {
        activity.showShort(R.string.ISSavedToAlbum)
        activity.showSuccess("Done")
        assertEquals(listOf(activity.getString(R.string.ISSavedToAlbum), "Done"), texts())
        // Tapping the first toast closes only that toast, leaving "Done" on screen.
        toasts()[0].performClick()
        assertEquals(listOf("Done"), texts())
        // Timeout trace: after 1000 ms the "Done" toast is still shown, and after 1500 ms in total
        // it is gone, so its lifetime lies between those two.
        idleFor(1000)
        assertEquals(1, toasts().size)
        idleFor(500)
        assertEquals(0, toasts().size)

        // Both methods ignore empty text, so no window is added.
        activity.showShort("")
        activity.showSuccess("")
        assertEquals(0, toasts().size)
    }

    @Test
    fun fragmentsAndDialogFragmentsShowTheNetworkMessagesOfTheirExceptions() {
        val fragment = BaseFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val sheet = Sheet()
        sheet.show(activity.supportFragmentManager, "d")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.isAdded)
        val timeout = "koneksi tamat waktu"
        val noNet = "Tidak dapat menyambung ke jaringan"
        // Only SocketTimeoutException gets the timeout text. ConnectException, an EOFException on
        // its own or as a cause, and "Connection reset" get the no-network text, while any other
        // IOException shows nothing.
        val cases = listOf(SocketTimeoutException() to timeout, ConnectException() to noNet, EOFException() to noNet,
            IOException(EOFException()) to noNet, IOException("Connection reset") to noNet, IOException("other") to null)
        for ((e, message) in cases) {
            activity.handleException(e)
            fragment.handleException(e)
            sheet.handleException(e)
            // only the activity knows a reset connection
            val fragments = if (e.message == "Connection reset") null else message
            // The expected order is activity, fragment, sheet. For "Connection reset" only the
            // activity's text remains, and for IOException("other") the list is empty.
            assertEquals(listOfNotNull(message, fragments, fragments), texts())
            // Closing every toast keeps one case's texts out of the next case's check.
            toasts().forEach { it.performClick() }
        }
    }

    @Test
    fun scopesEndWithTheirHostsAndADismissedSheetShowsNothing() {
        val fragment = BaseFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val sheet = Sheet()
        sheet.show(activity.supportFragmentManager, "d")
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is dismissed and the looper idled before handleException, so the call reaches
        // a sheet that is no longer added.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        sheet.handleException(ConnectException())
        assertEquals(0, toasts().size)
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(fragment.scope.isActive)
        // Removing the fragment ends only the fragment's scope; the activity's scope lasts until
        // the controller destroys the activity.
        assertTrue(activity.getScope().isActive)
        controller.pause().stop().destroy()
        assertFalse(activity.getScope().isActive)
    }

    @Test
    fun startLoadingShowsTheLoadingDialogUntilEndLoading() {
        activity.startLoading("Saving")
        val dialog = ShadowDialog.getLatestDialog() as LoadingProgress
        val text = dialog.findViewById<TextView>(R.id.tv_loading_content)
        assertTrue(dialog.isShowing)
        assertEquals("Saving", text.text.toString())
        // A second call without text reuses the dialog already showing and hides its text view
        // instead of opening another dialog.
        activity.startLoading()
        assertEquals(View.GONE, text.visibility)
        assertTrue(dialog === ShadowDialog.getLatestDialog())
        activity.endLoading()
        assertFalse(dialog.isShowing)
    }
}
