/*
 * Updates the review screen after a checkout step finishes on the UI thread. On success it
 * refreshes the views and, when Firebase is enabled and the checkout has a shipping line and line
 * items, logs an add_shipping_info event with currency, value, shipping tier and one entry per
 * line item. On failure it shows an alert, using results[0] as the message when present and a
 * generic error text otherwise.
 */
package app.callback;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.matkit.MatkitApplication;
import com.matkit.R;
import com.matkit.base.fragment.CommonReviewFragment;
import com.matkit.base.model.klaviyo.FirebaseItem;

import helper.LineItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.Settings;

import shop.Schema;

import util.AlertDialogHelper;
import util.AnalyticsManager;
import util.FirebaseEventManager;
import util.PickupStoreUtils;

public class ReviewResultTask implements Runnable {
    public final CommonReviewFragment fragment;
    public final boolean success;
    public final Object[] results;

    /**
     * The errorMessage argument is not stored; failure text comes only from results.
     */
    public ReviewResultTask(CommonReviewFragment fragment, boolean success, String errorMessage, Object[] results) {
        this.fragment = fragment;
        this.success = success;
        this.results = results;
    }

    @Override
    public void run() {
        // The loading view is hidden on both outcomes.
        fragment.loadingView.setVisibility(View.GONE);
        if (success) {
            // Views are refreshed before analytics, so a failure while building the event cannot
            // stop the screen update.
            fragment.updateViews();

            // The return value is not used.
            AnalyticsManager.getInstance();

            // Add shipping info analytics event
            FirebaseEventManager sharedObj = FirebaseEventManager.getInstance();
            Schema.Checkout tempCheckout = MatkitApplication.instance.checkout;
            // Both a missing shipping line and missing line items skip the event entirely.
            if (Settings.isFirebaseEnabled() && tempCheckout != null) {
                if (tempCheckout != null && tempCheckout.getShippingLine() != null && tempCheckout.getLineItems() != null) {
                    Bundle params = new Bundle();

                    // Currency and amount both come from the shipping line's price, not from the
                    // item total.
                    String currency = tempCheckout.getShippingLine().getPrice().getCurrencyCode().toString();
                    params.putString("currency", currency);

                    params.putString("value", tempCheckout.getShippingLine().getPrice().getAmount());

                    params.putString("shipping_tier", tempCheckout.getShippingLine().getTitle());

                    FirebaseItem item;
                    List<FirebaseItem> items = new ArrayList<>();
                    String variantId;
                    // The line items are walked through LineItems.iterator; each edge becomes
                    // exactly one FirebaseItem.
                    Iterator iterator = LineItems.iterator(tempCheckout);
                    while (iterator.hasNext()) {
                        Schema.LineItemEdge lineItem = (Schema.LineItemEdge) iterator.next();
                        item = new FirebaseItem();
                        // An edge with no node, variant or product still adds an empty
                        // FirebaseItem, so the item count always matches the number of line items.
                        if (lineItem.getNode() != null &&
                                lineItem.getNode().getVariant() != null &&
                                lineItem.getNode().getVariant().getProduct() != null) {
                            // Despite the variable name, the id stored here is the product's id,
                            // not the variant's.
                            variantId = lineItem.getNode().getVariant().getProduct().getId().value;
                            item.itemId = variantId;
                            item.itemName = lineItem.getNode().getTitle();
                            item.quantity = lineItem.getNode().getQuantity();
                            if (lineItem.getNode().getVariant() != null &&
                                    lineItem.getNode().getVariant().getPrice() != null) {
                                // Price is set only when the variant has one, parsed from its
                                // amount string by parsePrice.
                                item.price = PickupStoreUtils.parsePrice(lineItem.getNode().getVariant().getPrice().getAmount());
                            }
                        }
                        items.add(item);
                    }
                    // Each FirebaseItem is turned into a Parcelable through buildItem, because the
                    // Bundle stores items as a Parcelable array.
                    Parcelable[] tempProducts = new Parcelable[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        tempProducts[i] = sharedObj.buildItem(items.get(i).itemId,
                                items.get(i).itemName,
                                items.get(i).quantity,
                                items.get(i).price);
                    }
                    params.putParcelableArray("items", tempProducts);

                    // Event name and parameter keys follow Firebase Analytics' add_shipping_info
                    // event.
                    sharedObj.analytics.logEvent("add_shipping_info", params);
                }
            }
        } else {
            AlertDialogHelper myAlert = new AlertDialogHelper(fragment.getSafeContext());
            // The error message is cast straight to String, so results[0] must be a string
            // whenever the array is non-empty.
            myAlert.showAlert(fragment.getString(R.string.ann_error_has_occured),
                    results != null && results.length > 0 ? (String) results[0] : fragment.getString(R.string.ann_error_has_occured),
                    fragment.getString(R.string.button_title_ok).toUpperCase(),
                    null, false);
        }
    }
}
