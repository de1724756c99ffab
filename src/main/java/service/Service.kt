/*
 * Provides the network services. SearchService builds search URLs and sends GET requests on one
 * Volley queue, created on first use. ShopService sends GraphQL queries to the storefront through
 * the application's GraphClient. It caches the reloaded checkout until reset is called, and it
 * parses pages of blog articles. NodeFragment writes the node selection that the checkout reads.
 * Each callback reports a success flag plus results, whose shape each method documents.
 */
package service

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import api.ApiRequests
import api.RetryPolicy
import app.callback.ArticlesQueryCallback
import app.callback.SearchResponseListener
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.matkit.MatkitApplication
import io.realm.RealmList
import org.json.JSONObject
import query.AbstractQuery
import shop.Schema
import util.BackoffStrategy

fun interface ResultCallback {
    fun onResult(success: Boolean, results: Array<Any?>?)
}

fun interface RequestCallback {
    /**
     * Varargs let callers pass results inline, or none at all, as in onResult(false).
     */
    fun onResult(success: Boolean, vararg results: Any?)
}

/** The node selection: its type and id, and the checkout fields that Schema.Checkout reads. */
class NodeFragment {
    fun define(query: Schema.NodeQuery) {
        query.startField("__typename")
        query.startField("id")
        // An inline fragment: the selection that follows applies only when the node is a Checkout.
        query.startField("... on Checkout")
        // Asks for up to 250 line items. Each item carries its title, its quantity, and its
        // variant's id, price and product id.
        query.builder.append("{shippingLine{title,price{amount,currencyCode}},lineItems(first:250){edges{node{")
            .append("title,quantity,variant{id,price{amount,currencyCode},product{id}}}}}}")
    }
}

object ErrorReporter {
    @JvmStatic fun report(url: String?, exception: Exception?, service: String?, tag: String?, extra: String?) {
        // Only logs the failure, under the caller's tag, with service, url and extra joined in the
        // message.
        Log.e(tag, "$service $url $extra", exception)
    }
}

object SearchService {
    /**
     * Created by the first search and reused after that; search is synchronized, so only one queue
     * is ever made.
     */
    private var queue: RequestQueue? = null

    /** The base URL with the encoded query, page and one parameter a filter. */
    @JvmStatic fun buildUrl(baseUrl: String, query: String?, page: Int, filters: Map<String, String>): String {
        // For example, query shoes, page 2 and filter color=blue append
        // q=shoes&page=2&filter.color=blue to the base URL, encoding each value.
        val url = Uri.parse(baseUrl).buildUpon().appendQueryParameter("q", query).appendQueryParameter("page", "$page")
        filters.forEach { (name, value) -> url.appendQueryParameter("filter.$name", value) }
        return url.build().toString()
    }

    @JvmStatic @Synchronized
    fun search(url: String, callback: RequestCallback) {
        val requests = queue ?: Volley.newRequestQueue(MatkitApplication.instance).also { queue = it }
        @Suppress("UNCHECKED_CAST")
        requests.add(JsonObjectRequest(Request.Method.GET, url, null as JSONObject?, SearchResponseListener(callback, url) as Response.Listener<JSONObject>) {
            // A network or HTTP error is logged, and the callback gets false with no results.
            ErrorReporter.report(url, it, "SearchSpring", "searchSpring", null)
            callback.onResult(false)
        })
    }
}

object ShopService {
    private val RETRY = RetryPolicy(3, 1000L, 1.2f, BackoffStrategy.INSTANCE, null)
    /**
     * The last successful answer of load, returned unchanged until reset clears it.
     */
    private var kept: Array<Any?>? = null

    /** The next load asks the storefront again. */
    @JvmStatic fun reset() {
        kept = null
    }

    /** Answers {nodes}: the shared checkout reloaded by its id (none when it is missing), kept. */
    @JvmStatic fun load(context: Context?, callback: ResultCallback) {
        // A kept answer is returned at once, on the caller's thread, without sending a request.
        kept?.let { return callback.onResult(true, it) }
        // Needs a shared checkout, because its id is the node queried.
        val query = ApiRequests.buildQuery(ArticlesQueryCallback(MatkitApplication.instance.checkout!!.getId()))
        // A failure passes its results on and keeps nothing, so the next load asks the storefront
        // again.
        MatkitApplication.instance.apiClient().createCall(query).enqueue(null, RETRY) { success, results ->
            if (!success) return@enqueue callback.onResult(false, results)
            val node = (results!![0] as JSONObject).optJSONObject("node")
            // A found node gives kept = [[node]]. A missing node gives [[]], which is kept as
            // well, so later loads return an empty list until reset.
            kept = arrayOf(if (node == null) emptyList<Any>() else listOf(Schema.ResultNode.of(node)))
            callback.onResult(true, kept)
        }
    }

    /** Answers on the main thread (true, articles, last cursor, hasNextPage) or (false, message). */
    @JvmStatic fun loadArticles(blogId: String?, cursor: String?, callback: RequestCallback) {
        val query = ApiRequests.buildQuery { root ->
            root.startField("blog")
            root.builder.append("(id:")
            // The id is written as a quoted string; a null id becomes an empty one.
            AbstractQuery.appendQuotedString(root.builder, blogId.orEmpty())
            root.builder.append("){")
            // The cursor goes into the articles selection; null asks for the first page.
            ArticlesQueryCallback(cursor).appendArticlesQuery(Schema.BlogQuery(root.builder))
            root.builder.append('}')
        }
        MatkitApplication.instance.apiClient().createCall(query).enqueue(Handler(Looper.getMainLooper()), RETRY) { success, results ->
            val blog = if (success) (results!![0] as JSONObject).optJSONObject("blog") else null
            // A successful call without a blog means the id matched nothing, and the message names
            // that id. A failed call passes on its own first result.
            if (blog == null) return@enqueue callback.onResult(false, if (success) "No blog $blogId" else results!![0])
            val articles = blog.getJSONObject("articles")
            val edges = articles.getJSONArray("edges")
            val page = RealmList<Schema.Article>()
            var last: String? = null
            // last ends up as the final edge's cursor, which is the one to pass for the next page.
            // With no edges it stays null.
            for (i in 0 until edges.length()) {
                page.add(Schema.Article(edges.getJSONObject(i).getJSONObject("node")))
                last = edges.getJSONObject(i).getString("cursor")
            }
            callback.onResult(true, page, last, articles.getJSONObject("pageInfo").getBoolean("hasNextPage"))
        }
    }
}
