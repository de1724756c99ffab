/*
 * Repeats a piece of work on a handler at a fixed period.
 */
package app.tasks

import android.os.Handler

/** Runs its work, then again after its period, through DispatchTask on its handler. */
class PeriodicRefresher(private val handler: Handler?, private val periodMs: Long, private val work: Runnable) {
    fun refresh() {
        work.run()
        // The next run is posted after the work returns, so the period counts from the end of each
        // run. A null handler throws here, after the work has already run.
        handler!!.postDelayed(DispatchTask(this, 0), periodMs)
    }
}
