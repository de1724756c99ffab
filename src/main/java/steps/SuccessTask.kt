/*
 * Finishes a successful profile edit by running the host activity's back action. requireActivity
 * throws if the fragment is detached.
 */
package steps

import com.matkit.base.fragment.CommonEditProfileFragment

/** Leaves the edit screen as Back does. The type is not used. */
class SuccessTask(private val fragment: CommonEditProfileFragment, type: Int) : Runnable {
    override fun run() = fragment.requireActivity().onBackPressed()
}
