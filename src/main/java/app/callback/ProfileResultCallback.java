/*
 * Reports the result of a profile update by posting a SuccessTask or a FailureTask to the
 * edit-profile fragment's activity on the UI thread.
 */
package app.callback;

import com.matkit.base.fragment.CommonEditProfileFragment;

import service.ResultCallback;

import steps.SuccessTask;

import work.FailureTask;

public final class ProfileResultCallback implements ResultCallback {
    public final CommonEditProfileFragment fragment;

    public ProfileResultCallback(CommonEditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success, Object[] results) {
        if (success) {
            // requireActivity throws if the fragment is no longer attached, unlike the null checks
            // used by the shipping callbacks.
            fragment.requireActivity().runOnUiThread(new SuccessTask(fragment, 5));
        } else {
            // The raw results are passed along so the failure task can use them.
            fragment.requireActivity().runOnUiThread(new FailureTask(fragment, results, 2));
        }
    }
}
