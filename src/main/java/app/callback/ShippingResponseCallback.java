/*
 * Handles the result of setting a shipping rate and forwards raw Volley JSON responses. On success
 * it either reloads shop data through ShopService, when the fragment asks for a reload, or stores
 * the rate on the app checkout, refreshes the fragment and posts a "shipping" event. On failure it
 * runs a ShippingFailureTask on the host activity.
 */
package app.callback;

import com.android.volley.Response;
import com.matkit.MatkitApplication;
import com.matkit.base.fragment.CommonShippingFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import service.RequestCallback;
import service.ResultCallback;
import service.ShopService;

import shop.Schema;

import tasks.UiUpdateTask;

public final class ShippingResponseCallback implements ResultCallback, Response.Listener {
    /**
     * The shipping fragment for onResult, or a RequestCallback for onResponse.
     */
    public final Object target;

    public ShippingResponseCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onResult(boolean success, Object[] objects) {
        CommonShippingFragment host_fragment = (CommonShippingFragment) target;
        if (success) {
            // A reload resets ShopService before loading again, with an ArticlesQueryCallback
            // wrapping the same fragment to receive the result.
            if (host_fragment.shouldReload()) {
                ShopService.reset();
                ShopService.load(host_fragment.getSafeContext(), new ArticlesQueryCallback(host_fragment));
            } else {
                // objects[0] must be the chosen ShippingRate, and the app checkout must already
                // exist.
                MatkitApplication.instance.checkout.setShippingLine((Schema.ShippingRate) objects[0]);

                if (host_fragment.getActivity() != null) {
                    // The UI update is skipped when the fragment is detached, but the event below
                    // is still posted.
                    host_fragment.getActivity().runOnUiThread(new UiUpdateTask(host_fragment, 3));
                }
                // Other components listening on the default EventBus learn that the shipping line
                // changed.
                EventBus.getDefault().post("shipping");
            }
        } else {
            if (host_fragment.hostActivity != null) {
                // Failures are routed through hostActivity rather than getActivity.
                host_fragment.hostActivity.runOnUiThread(new ShippingFailureTask(host_fragment, 5));
            }
        }
    }

    /**
     * Wraps a Volley response as a successful result for the RequestCallback held in target.
     */
    @Override
    public void onResponse(Object response) {
        ((RequestCallback) target).onResult(true, (JSONObject) response);
    }
}
