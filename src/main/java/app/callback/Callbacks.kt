/*
 * Holds the callbacks for the blog list and the shipping step. The scroll listener pages the blog:
 * it passes the fragment's cursor to ShopService.loadArticles, guarded by the fragment's
 * hasNextPage and loading flags. The two shipping task classes only narrow their constructors to
 * ShippingTask's fragment, success flag, handler and results, so what they do when run is
 * ShippingTask's behaviour.
 */
package app.callback

import androidx.recyclerview.widget.RecyclerView
import com.matkit.base.fragment.CommonBlogFragment
import com.matkit.base.fragment.CommonShippingFragment
import helper.ShippingTask
import model.ShippingHandler
import service.ShopService
import shop.Schema

/** Loads the blog's page after the cursor when the list is scrolled to its end. */
class BlogScrollListener(private val fragment: CommonBlogFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(1) is false only when the list cannot move further down, that is,
        // when its end is on screen.
        if (!recyclerView.canScrollVertically(1) && fragment.hasNextPage && !fragment.loading) {
            // The flag is raised before the request, so scroll events that arrive while it runs
            // cannot start a second load for the same cursor.
            fragment.loading = true
            ShopService.loadArticles(fragment.blogId, fragment.cursor, BlogResultCallback(fragment))
        }
    }
}

/** The result of applying a shipping choice; the name, request and token are not used. */
class ShippingApplyTask(
    fragment: CommonShippingFragment, name: String?, success: Boolean, request: Schema.ShippingRequest?, token: String?,
    handler: ShippingHandler, results: Array<Any?>?,
) : ShippingTask(fragment, success, handler, results)

/** A shipping rate result; the request and token are not used. */
class ShippingRateResultTask(
    fragment: CommonShippingFragment, success: Boolean, request: Schema.ShippingRequest?, token: String?,
    handler: ShippingHandler, results: Array<Any?>?,
) : ShippingTask(fragment, success, handler, results)
