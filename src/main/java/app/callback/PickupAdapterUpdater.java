/*
 * Applies a list of pickup stores to the shipping fragment's pickup list and keeps the stored
 * selection valid. A saved store id that is missing from the new list is replaced by the first
 * store, and with no saved id the first store is selected. The adapter then receives the new list.
 */
package app.callback;

import android.text.TextUtils;

import com.matkit.base.adapter.LocalPickUpAdapter;
import com.matkit.base.fragment.CommonShippingFragment;

import java.util.List;

import model.PickupStore;

import util.PickupStoreUtils;

public final class PickupAdapterUpdater implements Runnable {
    public final CommonShippingFragment fragment;
    public final boolean success;
    public final Object[] results;

    public PickupAdapterUpdater(CommonShippingFragment fragment, boolean success, Object[] results) {
        this.fragment = fragment;
        this.success = success;
        this.results = results;
    }

    @Override
    public final void run() {
        // results[0] must be a List of PickupStore; the code reads its first element, so at least
        // one store is needed whenever the selection changes.
        if (success && results != null && results.length > 0) {
            // Set the selected store
            if (!TextUtils.isEmpty(PickupStoreUtils.getSelectedStoreId())) {
                // Linear search of the new list for the saved id; it stops at the first match.
                boolean isSelectedStoreFound = false;
                for (PickupStore store : (List<PickupStore>) results[0]) {
                    if (store.getId().equals(PickupStoreUtils.getSelectedStoreId())) {
                        isSelectedStoreFound = true;
                        break;
                    }
                }
                // A saved store that is missing from the new list is cleared, then replaced by the
                // first store.
                if (!isSelectedStoreFound) {
                    PickupStoreUtils.clearSelectedStore();
                    PickupStoreUtils.setSelectedStore(((List<PickupStore>) results[0]).get(0));
                    fragment.pickupRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // With no saved selection, the first store becomes the default.
                PickupStoreUtils.setSelectedStore(((List<PickupStore>) results[0]).get(0));
                fragment.pickupRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // Update the adapter
            LocalPickUpAdapter adapter = (LocalPickUpAdapter) fragment.pickupRecyclerView.getAdapter();
            // The adapter's stores are swapped for the new list and it is notified again, so it
            // redraws with the new data as well as the new selection.
            adapter.stores = (List<PickupStore>) results[0];
            adapter.notifyDataSetChanged();
        }
    }
}
