/*
 * Applies a search JSON response to a list fragment on the UI thread. It hides the loading view
 * and stores the response on the fragment. It optionally clears the adapter, then appends the
 * parsed items and works out whether more pages exist. Any exception inside run is swallowed, so a
 * failure partway leaves the earlier steps applied.
 */
package app.callback;

import android.view.View;

import com.matkit.theme1.adapter.Theme1ItemListAdapter;

import model.Settings;

import org.json.JSONObject;

import parser.PagingInfo;
import parser.SearchResultParser;

public final class JsonResultTask implements Runnable {
    public final ListResponseCallback callback;
    public final View loadingView;
    public final boolean success;
    public final Object[] results;
    public final boolean reset;

    public JsonResultTask(ListResponseCallback callback, View loadingView, boolean success, Object[] results, boolean reset) {
        this.callback = callback;
        this.loadingView = loadingView;
        this.success = success;
        this.results = results;
        this.reset = reset;
    }

    @Override
    public final void run() {
        try {
            // The loading view is hidden before the success check, so it is hidden on failure too.
            loadingView.setVisibility(View.GONE);
            if (success) {
                // results[0] must be a JSONObject; a different type throws and is swallowed by the
                // catch.
                callback.fragment.searchResponse = (JSONObject) results[0];

                // A reset clears the old items and scrolls to the top, so a new search replaces
                // the list instead of extending it.
                if (reset) {
                    //clear arraylist
                    ((Theme1ItemListAdapter) callback.fragment.adapter).clearItems();
                    callback.fragment.recyclerView.scrollToPosition(0);
                }

                //add resultList to listview's adapter
                ((Theme1ItemListAdapter) callback.fragment.adapter).addItems(SearchResultParser.parseItems(callback.fragment.searchResponse));
                // When the next-page flag setting is on, hasMore is true only if items parse to a
                // non-null list and the response reports a next page. Otherwise the paging info is
                // computed from the fragment's current page number.
                if (Settings.useNextPageFlag()) {
                    callback.fragment.hasMore = SearchResultParser.parseItems(callback.fragment.searchResponse) != null &&
                            SearchResultParser.hasNextPage(callback.fragment.searchResponse);
                } else {
                    PagingInfo loadMoreOptions = SearchResultParser.parsePaging(callback.fragment.searchResponse, callback.fragment.pageNumber);
                    callback.fragment.hasMore = loadMoreOptions.hasMore;
                }
            }
        } catch (Exception ex) {
            // ignored
        }
    }
}
