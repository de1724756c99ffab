/*
 * Handles a failed shipping step in order: it runs the progress task with 1, then the error task
 * with no results, so only the generic message appears.
 */
package app.callback

import com.matkit.base.fragment.CommonShippingFragment
import jobs.ErrorTask

/** Ends the shipping progress and shows the generic error. */
class ShippingFailureTask(private val fragment: CommonShippingFragment, private val type: Int) : Runnable {
    override fun run() {
        ShippingProgressTask(fragment, 1).run()
        ErrorTask(fragment, null, type).run()
    }
}
