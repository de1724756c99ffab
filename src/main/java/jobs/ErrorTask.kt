/*
 * Shows the standard error alert for a fragment. The alert is built on getSafeContext, so a
 * detached fragment falls back to the application context.
 */
package jobs

import com.matkit.R
import com.matkit.base.fragment.MatkitBaseFragment
import util.AlertDialogHelper

/** The error alert: results[0] when it is a message, else the generic text. The type is not used. */
open class ErrorTask(private val fragment: MatkitBaseFragment, private val results: Array<Any?>?, type: Int) : Runnable {
    override fun run() {
        val error = fragment.getString(R.string.ann_error_has_occured)
        // The title is always the generic error. The button shows the OK text in upper case and
        // has no listener, and the alert cannot be cancelled.
        AlertDialogHelper(fragment.getSafeContext()).showAlert(error, results?.firstOrNull() as? String ?: error,
            fragment.getString(R.string.button_title_ok).uppercase(), null, false)
    }
}
