/*
 * Passes the result of a shipping rate request to a ShippingRateResultTask on the UI thread, with
 * the request, token and handler kept from when the request was made. Results that arrive after
 * the fragment has left its activity are dropped.
 */
package app.callback;

import com.matkit.base.fragment.CommonShippingFragment;

import model.ShippingHandler;

import service.ResultCallback;

import shop.Schema;

public final class ShippingResultCallback implements ResultCallback {
    public final CommonShippingFragment fragment;
    public final Schema.ShippingRequest request;
    public final String token;
    public final ShippingHandler callback;

    public ShippingResultCallback(CommonShippingFragment fragment, Schema.ShippingRequest request, String token, ShippingHandler callback) {
        this.fragment = fragment;
        this.request = request;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Object[] results) {
        // Checked first because a detached fragment has no activity to run the task on.
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new ShippingRateResultTask(fragment, success, request, token, callback, results));
    }
}
