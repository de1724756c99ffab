/*
 * Stand-in for androidx.fragment.app.Fragment (androidx is not served here): the platform
 * fragment plus requireActivity().
 */
package androidx.fragment.app

import android.app.Activity

/**
 * Extends the platform fragment, while the androidx Fragment does not derive from
 * android.app.Fragment.
 */
open class Fragment : android.app.Fragment() {
    fun requireActivity(): Activity = activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")
}
