/*
 * Receives one page of blog articles and updates the blog fragment: it stores the next cursor and
 * has-next-page flag, adds the articles to the adapter and shows or hides the empty view. It
 * always attaches a new scroll listener and clears the loading flag, so another page can be
 * requested.
 */
package app.callback;

import android.view.View;

import com.matkit.base.fragment.CommonBlogFragment;

import io.realm.RealmList;

import service.RequestCallback;

public final class BlogResultCallback implements RequestCallback {

    public final CommonBlogFragment fragment;

    public BlogResultCallback(CommonBlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success, Object[] results) {
        RealmList articleArrayList = new RealmList<>();
        // Expects results[0] to be the article list, results[1] the cursor and results[2] the
        // has-next-page flag.
        if (success && results != null && results.length > 0) {
            articleArrayList = (RealmList) results[0];
            // A null cursor or flag keeps the fragment's previous value.
            if(results[1] != null) {
                fragment.cursor = (String) results[1];
            }
            if(results[2] != null) {
                fragment.hasNextPage = (Boolean) results[2];
            }
            // A successful but empty page shows the empty view even when articles were loaded
            // earlier.
            if (articleArrayList.size() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.adapter.addArticles(articleArrayList);
                fragment.firstLoad = false;
            }
        } else {
            // On failure the empty view is shown only when nothing has been loaded yet, so an
            // existing list stays visible.
            if (fragment.articles.size() <= 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }

        // A new BlogScrollListener is added on every result, whether it succeeded or failed.
        fragment.recyclerView.addOnScrollListener(new BlogScrollListener(fragment));

        // Cleared last, on every path, so the fragment can start the next load.
        fragment.loading = false;
    }
}
