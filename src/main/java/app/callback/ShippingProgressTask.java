/*
 * Switches the shipping screen between busy and idle. Busy disables the continue button and shows
 * the checkout activity's progress view; idle reverses both. The fragment's activity must be a
 * CommonCheckoutActivity or the cast throws.
 */
package app.callback;

import android.view.View;

import com.matkit.base.activity.CommonCheckoutActivity;
import com.matkit.base.fragment.CommonShippingFragment;

public final class ShippingProgressTask implements Runnable {

    public final CommonShippingFragment fragment;
    public final int position;

    public ShippingProgressTask(CommonShippingFragment fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Only 0 means busy; every other value, such as 1 or -1, restores the idle state.
        switch (position) {
            case 0: {
                fragment.continueButton.setEnabled(false);
                ((CommonCheckoutActivity) fragment.getActivity()).progressView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                fragment.continueButton.setEnabled(true);
                ((CommonCheckoutActivity) fragment.getActivity()).progressView.setVisibility(View.GONE);
                break;
            }
        }
    }
}
