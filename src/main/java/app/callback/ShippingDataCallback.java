/*
 * Carries the context of a shipping request across an async call and then runs a ShippingApplyTask
 * on the UI thread with the request, name, token, handler and outcome. Results that arrive after
 * the fragment has left its activity are dropped.
 */
package app.callback;

import com.matkit.base.fragment.CommonShippingFragment;

import model.ShippingHandler;

import service.ResultCallback;

import shop.Schema;

public final class ShippingDataCallback implements ResultCallback {
    public final CommonShippingFragment fragment;
    /**
     * Passed unchanged to ShippingApplyTask along with the request and token.
     */
    public final String name;
    public final Schema.ShippingRequest request;
    public final String token;
    public final ShippingHandler callback;

    public ShippingDataCallback(CommonShippingFragment fragment, String name, Schema.ShippingRequest request, String token, ShippingHandler callback) {
        this.fragment = fragment;
        this.name = name;
        this.request = request;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Object[] results) {
        // The detach check comes first, so none of the stored context reaches the task when there
        // is no activity.
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new ShippingApplyTask(fragment, name, success, request, token, callback, results));
    }
}
