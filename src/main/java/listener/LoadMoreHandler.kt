/*
 * Pages the item list. Scrolling to the end bumps the fragment's page number and starts a further
 * load through ListLoadCallback. The loading view's visibility serves as the in-flight flag, and
 * onLoaded clears it.
 */
package listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ListLoadCallback
import com.matkit.base.fragment.BaseListFragment
import util.LoadMoreCallback

/** Asks for the next page at the list's end while there is more; a page loads while the loading view shows. */
class LoadMoreHandler(private val fragment: BaseListFragment, private val loadingView: View) : RecyclerView.OnScrollListener(), LoadMoreCallback {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // While the loading view is visible a page is still loading, so no further request starts.
        if (!recyclerView.canScrollVertically(1) && fragment.hasMore && loadingView.visibility != View.VISIBLE) onLoadMore()
    }

    override fun onLoadMore() {
        // The number is incremented before the load, so the load sees the new page; for example, 1
        // becomes 2 for the second page.
        fragment.pageNumber++
        ListLoadCallback(fragment, loadingView, false).onComplete(true)
    }

    /** A loaded page ends the loading state. */
    fun onLoaded(loaded: Boolean) {
        if (loaded) loadingView.visibility = View.GONE
    }
}
