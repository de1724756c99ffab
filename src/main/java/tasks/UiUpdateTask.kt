/*
 * Ends the shipping progress with the same ShippingProgressTask step, with 1, that ShippingTask
 * and ShippingFailureTask run first.
 */
package tasks

import app.callback.ShippingProgressTask
import com.matkit.base.fragment.CommonShippingFragment

/** Ends the shipping progress. The type is not used. */
class UiUpdateTask(private val fragment: CommonShippingFragment, type: Int) : Runnable {
    override fun run() = ShippingProgressTask(fragment, 1).run()
}
