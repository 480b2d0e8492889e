package com.quabeza.faceswap

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [condition] holds, for work that hops through the app's pool threads (or
 * the predictions stand-in) first; then once more, to lay out what the last step changed.
 */
fun waitFor(what: String = "the condition", timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) break
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
