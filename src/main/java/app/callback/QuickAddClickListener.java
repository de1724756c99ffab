/*
 * Handles a tap on the quick-add sheet. When a product id and a selected variant exist, it opens
 * the product customization screen; otherwise it posts a delayed action that refers back to this
 * listener.
 */
package app.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import actions.DelayedAction;

import com.matkit.base.activity.CustomizeProductDetailActivity;
import com.matkit.base.fragment.QuickAddToCartBottomSheetFragment;

import query.Id;

import util.PickupStoreUtils;

public class QuickAddClickListener implements View.OnClickListener {
    public final QuickAddToCartBottomSheetFragment fragment;
    public final String productId;

    public QuickAddClickListener(QuickAddToCartBottomSheetFragment fragment, String productId) {
        this.fragment = fragment;
        this.productId = productId;
    }

    @Override
    public void onClick(View v) {
        // Both conditions are needed: a blank product id or no chosen variant takes the delayed
        // path instead.
        if (!TextUtils.isEmpty(productId) && fragment.product.selectedVariant != null) {
            Intent i = new Intent(fragment.getContext(), CustomizeProductDetailActivity.class);
            i.putExtra("productId", productId);
            // The variant id is reduced by extractIdNumber and passed as a string extra.
            i.putExtra("chooseVariant", String.valueOf(PickupStoreUtils.extractIdNumber(new Id(fragment.product.selectedVariant.getId()))));
            fragment.startActivity(i);
        } else {
            // A DelayedAction built with this listener and code 2 runs 200 ms later on the
            // fragment's handler.
            fragment.handler.postDelayed(new DelayedAction(this, 2), 200);
        }
    }
}
