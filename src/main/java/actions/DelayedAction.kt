/*
 * Replays a click listener as a Runnable; the listener gets null as its view, so it must not rely
 * on one.
 */
package actions

import android.view.View

/** Runs the click again. The type is not used. */
class DelayedAction(private val listener: View.OnClickListener, type: Int) : Runnable {
    override fun run() = listener.onClick(null)
}
