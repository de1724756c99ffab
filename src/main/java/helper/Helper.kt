/*
 * Provides shipping helpers: a task that ends the shipping progress and then applies or reports a
 * result, an iterator over a checkout's line items, and a task that dismisses a dialog.
 */
package helper

import android.app.Activity
import android.app.AlertDialog
import app.callback.ShippingProgressTask
import com.matkit.base.fragment.CommonShippingFragment
import jobs.ErrorTask
import model.ShippingHandler
import shop.Schema

/** Ends the shipping progress, then hands the result's node on, or shows the error alert. */
open class ShippingTask(
    private val fragment: CommonShippingFragment,
    private val success: Boolean,
    private val handler: ShippingHandler,
    private val results: Array<Any?>?,
) : Runnable {
    override fun run() {
        ShippingProgressTask(fragment, 1).run()
        // On success, the first result must be a Schema.ResultNode, or the cast throws. On
        // failure, ErrorTask shows results[0] when it is a string, and the generic text otherwise.
        if (success) handler.applyResult(results!![0] as Schema.ResultNode) else ErrorTask(fragment, results, 2).run()
    }
}

object LineItems {
    /**
     * Throws when the checkout has no line items list.
     */
    @JvmStatic fun iterator(checkout: Schema.Checkout) = checkout.getLineItems()!!.iterator()
}

/** Dismisses the activity's dialog. The type is not used. */
class DialogTask(activity: Activity, private val dialog: AlertDialog, type: Int) : Runnable {
    override fun run() = dialog.dismiss()
}
