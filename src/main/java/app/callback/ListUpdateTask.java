/*
 * Applies one page of list results to a list fragment on the main thread. It tells the load-more
 * callback the load finished, then updates the fragment's hasMore, cursor and page number and adds
 * the items to the adapter. Any exception after the null check is swallowed, which leaves earlier
 * steps applied.
 */
package app.callback;

import android.text.TextUtils;
import android.view.View;

import com.matkit.base.fragment.BaseListFragment;
import com.matkit.theme1.adapter.Theme1ItemListAdapter;

import java.util.List;

import listener.LoadMoreHandler;

import util.LoadMoreCallback;

public final class ListUpdateTask implements Runnable {
    public final BaseListFragment fragment;
    public final LoadMoreCallback callback;
    public final List items;
    public final Boolean hasMore;
    public final View loadingView;
    public final boolean reset;
    public final String cursor;

    public ListUpdateTask(BaseListFragment fragment, LoadMoreCallback callback, List items, Boolean hasMore, View loadingView, boolean reset, String cursor) {
        this.fragment = fragment;
        this.callback = callback;
        this.items = items;
        this.hasMore = hasMore;
        this.loadingView = loadingView;
        this.reset = reset;
        this.cursor = cursor;
    }

    @Override
    public final void run() {
        // Signalled before the null check on items, so a load-more in progress is ended even when
        // no items arrived.
        if (callback != null) {
            ((LoadMoreHandler) callback).onLoaded(true);
        }
        // A null list skips every fragment update, including hiding the loading view.
        if (items != null) {
            try {
                // Unboxing a null hasMore would throw here and be swallowed by the catch, skipping
                // the rest of the update.
                fragment.hasMore = hasMore;
                loadingView.setVisibility(View.GONE);

                // A reset clears the adapter and scrolls to the top before the new items are
                // added.
                if (reset) {
                    ((Theme1ItemListAdapter) fragment.adapter).clearItems();
                    fragment.recyclerView.scrollToPosition(0);
                }

                ((Theme1ItemListAdapter) fragment.adapter).addItems(items);
                // The cursor is stored even when it is null or non-numeric.
                fragment.cursor = cursor;

                // Numeric cursors double as page numbers: the cursor "3" sets pageNumber to 3. An
                // opaque cursor such as "abc" leaves pageNumber unchanged.
                if (!TextUtils.isEmpty(cursor) && TextUtils.isDigitsOnly(cursor)) {
                    fragment.pageNumber = Integer.parseInt(fragment.cursor);
                }
                // Called after all changes, so the list redraws once with the final data.
                fragment.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                // ignored
            }
        }
    }
}
