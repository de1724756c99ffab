/*
 * Exercises the storefront GraphQL path end to end. It covers the query text the builders write,
 * calls made through the app's API client under a retry policy, the shipping and checkout
 * callbacks, and the paged blog list. The run helper enqueues a call with no handler, so the
 * answer arrives on the worker thread, and it waits until the callback has stored the success flag
 * and the first result. shipping builds a checkout activity with the reload extra and returns the
 * CommonShippingFragment from its checkout container.
 */
package com.matkit

import android.content.Intent
import android.view.View
import api.*
import app.callback.*
import com.matkit.base.activity.CommonCheckoutActivity
import com.matkit.base.fragment.*
import io.realm.RealmList
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import query.Id
import service.*
import shop.Schema
import util.BackoffStrategy

class StorefrontTest : AppTest() {
    private fun run(query: String, tries: Int): Array<Any?> {
        var answer: Array<Any?>? = null
        // Each retry first sleeps, starting at 10 ms and doubling after each wait. With three
        // tries and a strategy that allows the retries, the waits are 10 ms and then 20 ms.
        app.apiClient().createCall(query).enqueue(null, RetryPolicy(tries, 10, 2f, BackoffStrategy.INSTANCE, null)) { success, results ->
            answer = arrayOf(success, results!![0])
        }
        await { answer != null }
        return answer!!
    }

    private fun shipping(reload: Boolean) = Robolectric.buildActivity(CommonCheckoutActivity::class.java, Intent().putExtra("reload", reload))
        .setup().get().fragmentManager.findFragmentById(R.id.checkout_container) as CommonShippingFragment

    @Test
    fun articlesSelectionIsWrittenWithAnEscapedCursor() {
        val blog = Schema.BlogQuery(StringBuilder())
        ArticlesQueryCallback(null).appendArticlesQuery(blog)
        // Without a cursor no after argument is written. The second call appends to the same
        // builder.
        assertEquals("articles(first:10,sortKey:PUBLISHED_AT,reverse:true){pageInfo{hasNextPage,hasPreviousPage},"
            + "edges{cursor,node{authorV2{name},contentHtml,title,tags,onlineStoreUrl,image{id}}}}", blog.builder.toString())
        // The cursor a"b\ is written in quotes, with a backslash put before the quote and another
        // before the backslash.
        ArticlesQueryCallback("a\"b\\").appendArticlesQuery(blog)
        assertTrue(blog.builder.contains(",reverse:true,after:\"a\\\"b\\\\\"){pageInfo"))
    }

    @Test
    fun nodeQueryRunsOnTheStorefrontAndFailuresAreTriedAsThePolicySays() {
        val query = ApiRequests.buildQuery(ArticlesQueryCallback(Id("gid://shop/Customer/1")))
        assertTrue(query.startsWith("{node(id:\"gid://shop/Customer/1\"){__typename,id,"))
        assertEquals("Customer", (run(query, 1)[1] as JSONObject).getJSONObject("node").getString("__typename"))
        // {nothing} fails on every try. The third failure makes tries++ read 3, which reaches
        // maxTries, so the message reports tries - 1 = 3.
        val failure = run("{nothing}", 3)
        assertTrue(failure[0] == false && failure[1].toString().endsWith("(tries: 3)"))
    }

    @Test
    fun reloadAsksTheStorefrontAgainAndAppliesTheCheckout() {
        // The loaded checkout's shipping line is renamed "Kept" only locally. With reload true,
        // the callback must fetch the checkout again, so the title becomes "Standard" from the
        // server rather than "Kept" or the passed "Express".
        loadCheckout().getShippingLine()!!.json.put("title", "Kept")
        ShippingResponseCallback(shipping(true)).onResult(true, arrayOf(Schema.ShippingRate(json("{title: Express}"))))
        await { app.checkout!!.getShippingLine()!!.getTitle() == "Standard" }
        assertEquals(2, app.checkout!!.getLineItems()!!.size)
    }

    @Test
    fun missingNodeOrFailureShowsTheErrorAlert() {
        val fragment = shipping(false)
        // A failed result shows its first element, "Offline", as the alert.
        ArticlesQueryCallback(fragment).onResult(false, arrayOf("Offline"))
        assertEquals("Offline", alert())
        // A checkout id that the storefront has no node for must end in the generic
        // ann_error_has_occured alert.
        app.checkout = Schema.Checkout(json("{id: 'gid://shop/Checkout/9'}"))
        ShopService.reset()
        ShopService.load(app, ArticlesQueryCallback(fragment))
        await { alert() == fragment.getString(R.string.ann_error_has_occured) }
    }

    @Test
    fun blogShowsTenArticlesNewestFirstThenTheRestAtTheEnd() {
        val blog = show(CommonBlogFragment(), "blogId" to "gid://shop/Blog/1")
        await { blog.recyclerView!!.childCount == 10 }
        // Eleven articles sorted newest first, ten to a page: row 0 is Article 11, and the cursor
        // is the last edge's id, Article 2.
        assertEquals(listOf("Article 11", "gid://shop/Article/2", View.GONE), listOf(rows(blog.recyclerView)[0], blog.cursor, blog.emptyView!!.visibility))
        assertFalse(blog.loading || blog.firstLoad || !blog.hasNextPage)
        // Scrolling to the end twice must still add only the one remaining article, giving eleven
        // rows with Article 1 last and hasNextPage false.
        repeat(2) { blog.recyclerView!!.scrollToPosition(9) }
        await { blog.recyclerView!!.childCount == 11 }
        Thread.sleep(100)
        await { !blog.loading }
        assertEquals(listOf("Article 1", 11, false), listOf(rows(blog.recyclerView)[10], blog.articles.size, blog.hasNextPage))
    }

    @Test
    fun emptyPageOrFirstFailureShowsTheEmptyView() {
        val blog = show(CommonBlogFragment(), "blogId" to "gid://shop/Blog/9")
        // Blog 9 has no articles, so the first load shows the empty view.
        await { !blog.loading }
        assertEquals(View.VISIBLE, blog.emptyView!!.visibility)
        val callback: RequestCallback = BlogResultCallback(blog)
        // A non-empty result hides the empty view. A later failure with rows present keeps it
        // hidden, and an empty successful page shows it again and clears loading.
        callback.onResult(true, RealmList<Any>().apply { add(Schema.Article(JSONObject())) }, null, null)
        assertEquals(View.GONE, blog.emptyView!!.visibility)
        blog.loading = true
        callback.onResult(false, "Offline")
        assertEquals(View.GONE, blog.emptyView!!.visibility)
        callback.onResult(true, RealmList<Any>(), null, null)
        assertEquals(View.VISIBLE, blog.emptyView!!.visibility)
        assertFalse(blog.loading)
    }
}
