package app.callback;

import android.text.TextUtils;
import android.view.View;

import com.matkit.base.fragment.BaseListFragment;
import com.matkit.theme1.adapter.Theme1ItemListAdapter;

import java.util.List;

import listener.LoadMoreHandler;

import util.LoadMoreCallback;

/**
 * Applies one page of list results on the main thread. ListResultCallback posts it.
 */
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
        BaseListFragment static_fragment = fragment;
        LoadMoreCallback static_callback = callback;
        List static_items = items;
        Boolean static_hasMore = hasMore;
        View static_loadingView = loadingView;
        boolean static_reset = reset;
        String static_cursor = cursor;

        // The load-more callback is told before the null check, so it fires even when no items
        // arrived.
        if (static_callback != null) {
            ((LoadMoreHandler) static_callback).onLoaded(true);
        }
        if (static_items != null) {
            try {
                static_fragment.hasMore = static_hasMore;
                static_loadingView.setVisibility(View.GONE);

                // A reset clears the old rows and scrolls to the top before the new page is added,
                // so the results replace the list instead of extending it.
                if (static_reset) {
                    ((Theme1ItemListAdapter) static_fragment.adapter).clearItems();
                    static_fragment.recyclerView.scrollToPosition(0);
                }

                ((Theme1ItemListAdapter) static_fragment.adapter).addItems(static_items);
                static_fragment.cursor = static_cursor;

                // Only a purely numeric cursor becomes the page number. For example, "3" sets
                // pageNumber to 3, while an opaque cursor leaves pageNumber unchanged.
                if (!TextUtils.isEmpty(static_cursor) && TextUtils.isDigitsOnly(static_cursor)) {
                    static_fragment.pageNumber = Integer.parseInt(static_fragment.cursor);
                }
                static_fragment.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                // ignored
            }
        }
    }
}
