/*
 * Runs after a preparatory step finishes and, on success, starts a search request for a list
 * fragment. It looks up the fragment's search engine in the default Realm and builds the request
 * URL from the fragment's query, page number and filters. The response is handled by a
 * ListResponseCallback that carries the reload flag on as its reset flag.
 */
package app.callback;

import android.view.View;

import com.matkit.base.fragment.BaseListFragment;

import io.realm.Realm;

import model.SearchEngine;

import service.SearchService;

import util.CompletionListener;
import util.RealmQueries;

public final class ListLoadCallback implements CompletionListener {
    public final BaseListFragment fragment;
    public final View loadingView;
    public final boolean reload;

    public ListLoadCallback(BaseListFragment fragment, View loadingView, boolean reload) {
        this.fragment = fragment;
        this.loadingView = loadingView;
        this.reload = reload;
    }

    @Override
    public final void onComplete(boolean success) {
        // On failure nothing happens, and the loading view keeps whatever visibility it had.
        if (success) {
            loadingView.setVisibility(View.GONE);
            // If no engine matches the fragment's key, no request is sent and the loading view
            // stays hidden.
            final SearchEngine searchEngine = RealmQueries.findSearchEngine(Realm.getDefaultInstance(), fragment.searchEngineKey);
            if (searchEngine != null) {
                final String requestURL = SearchService.buildUrl(searchEngine.getBaseUrl(),
                        fragment.searchQuery,
                        fragment.pageNumber,
                        fragment.searchFilters);
                // Shown again just before the request; JsonResultTask hides it when the response
                // is applied.
                loadingView.setVisibility(View.VISIBLE);
                SearchService.search(requestURL, new ListResponseCallback(fragment, loadingView, reload));
            }
        }
    }
}
