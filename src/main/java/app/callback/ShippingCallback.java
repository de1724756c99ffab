/*
 * Passes the result of a shipping request to a ShippingTask on the UI thread, together with the
 * fragment and the handler to notify. Results that arrive after the fragment has left its activity
 * are dropped.
 */
package app.callback;

import com.matkit.base.fragment.CommonShippingFragment;

import helper.ShippingTask;

import model.ShippingHandler;

import service.ResultCallback;

public final class ShippingCallback implements ResultCallback {
    public final CommonShippingFragment fragment;
    public final ShippingHandler callback;

    public ShippingCallback(CommonShippingFragment fragment, ShippingHandler callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Object[] results) {
        // A detached fragment has no activity to run on, so the result is discarded.
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new ShippingTask(fragment, success, callback, results));
    }
}
