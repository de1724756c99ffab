/*
 * Runs the search-backed item list end to end against a SearchServer on a free loopback port.
 * Before any test, that server is registered in the default Realm under the engine key "main".
 * Each test opens the main tab activity with an engine key and the query "shirt" and takes the
 * BaseListFragment placed in its content frame. It then calls the list's load, response and result
 * callbacks directly and waits for rows, the paging fields (pageNumber, cursor, hasMore) and the
 * loading view to change.
 */
package com.matkit

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import app.callback.*
import com.matkit.base.fragment.BaseListFragment
import com.matkit.theme1.activity.Theme1MainTabbarActivity
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import listener.LoadMoreHandler
import model.SearchEngine
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import search.SearchServer
import service.*

class SearchListTest : AppTest() {
    private fun launch(engine: String) = Robolectric.buildActivity(Theme1MainTabbarActivity::class.java,
        Intent().putExtra("searchEngineKey", engine).putExtra("searchQuery", "shirt")).setup().get()
        .fragmentManager.findFragmentById(android.R.id.content) as BaseListFragment

    // The !! makes a layout without loading_view fail the test at the first use.
    private val BaseListFragment.loading get() = view!!.findViewById<View>(R.id.loading_view)!!

    /** The README's start command: the launcher's list shows the search stand-in's results. */
    @Test
    fun launcherShowsTheSearchResultsAndLoadsMoreAtTheEnd() {
        val list = launch("main")
        await { list.recyclerView!!.childCount == 5 }
        println("The item list shows: ${rows(list.recyclerView)}")
        list.recyclerView!!.scrollToPosition(4)
        // SearchServer pages five matches, so the first page fills five rows. Scrolling to the
        // last row must load page 2 and append the rest, two rows here, for seven. With seven
        // matches there are (7 + 4) / 5 = 2 pages, so page 2 answers nextPage 0 and hasMore ends
        // false.
        await { list.recyclerView!!.childCount == 7 }
        assertEquals(listOf("Linen shirt", "Camp shirt", 2, false), listOf(rows(list.recyclerView)[0], rows(list.recyclerView)[6], list.pageNumber, list.hasMore))
    }

    @Test
    fun reloadReplacesTheRowsAndHasMoreFollowsTheSetRule() {
        val list = launch("main")
        await { list.recyclerView!!.childCount == 5 }
        // The filter is sent as filter.color=blue, and the server keeps only products whose color
        // field equals it. The reload must therefore replace all rows with the two blue shirts.
        list.searchFilters["color"] = "blue"
        ListLoadCallback(list, list.loading, true).onComplete(true)
        await { rows(list.recyclerView) == listOf("Oxford shirt", "Denim shirt") }
        // totalPages 1 with nextPage 2 makes the two rules disagree. hasMore stays false by
        // default and becomes true once the use_next_page_flag preference is set.
        val response = json("{results: [], pagination: {totalPages: 1, nextPage: 2}}")
        ListResponseCallback(list, list.loading, false).onResult(true, response)
        assertFalse(list.hasMore)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_next_page_flag", true).commit()
        ListResponseCallback(list, list.loading, false).onResult(true, response)
        assertTrue(list.hasMore)
    }

    @Test
    fun noEngineNoCompletionOrNoActivityChangesNothing() {
        // "none" has no Realm entry, so no search starts and the loading view begins hidden.
        val list = launch("none")
        assertEquals(View.GONE, list.loading.visibility)
        list.loading.visibility = View.VISIBLE
        // A completion with false and a response for a fragment with no activity must both leave
        // searchResponse null and the forced-visible loading view untouched.
        ListLoadCallback(list, list.loading, true).onComplete(false)
        ListResponseCallback(BaseListFragment(), list.loading, true).onResult(true, JSONObject())
        Thread.sleep(200)
        await { list.searchResponse == null && list.loading.visibility == View.VISIBLE }
    }

    @Test
    fun failuresReachTheCallbackAsFalse() {
        val answers = ArrayList<Boolean>()
        // The listener first reports true, and the callback's check then throws. The recorded
        // false shows that the exception is turned into a failure answer instead of escaping.
        SearchResponseListener(RequestCallback { success, _ -> answers.add(success); check(!success) }, url).onResponse(JSONObject())
        assertEquals(listOf(true, false), answers)
        // page=none makes the server's toInt throw, which it answers with status 400. The service
        // must report that to its callback as false.
        SearchService.search("$url?page=none") { success, _ -> answers.add(success) }
        await { answers == listOf(true, false, false) }
    }

    @Test
    fun listResultsArriveOnTheMainLooperAndNumericCursorsSetThePage() {
        val list = launch("none")
        list.loading.visibility = View.VISIBLE
        val items = listOf(json("{name: Scarf}"))
        // The result is delivered from a worker thread but must reach the views on the main
        // looper. The numeric cursor "3" must become pageNumber 3, and the loading view must be
        // hidden.
        worker { ListResultCallback(list, LoadMoreHandler(list, list.loading), list.loading, false).onResult(items, "3", 1, true, null, 1) }
        await { list.recyclerView!!.childCount == 1 }
        assertEquals(listOf(View.GONE, 3, true), listOf(list.loading.visibility, list.pageNumber, list.hasMore))
        // A cursor that is not a number is kept as cursor, while pageNumber stays 3. The list must
        // end with exactly the two given rows.
        ListResultCallback(list, null, list.loading, true).onResult(items + items, "next", 1, false, null, 2)
        await { rows(list.recyclerView) == listOf("Scarf", "Scarf") }
        assertEquals(listOf("next", 3), listOf(list.cursor, list.pageNumber))
    }

    companion object {
        private lateinit var server: HttpServer
        private lateinit var url: String

        @JvmStatic @BeforeClass
        fun startServer() {
            // Port 0 lets the system pick a free port, which is read back from the server's
            // address to build the URL.
            server = SearchServer.start(0)
            url = "http://127.0.0.1:${server.address.port}/search"
            // Only "main" is stored in the shared default Realm, which is what lets launch("none")
            // find no engine.
            Realm.getDefaultInstance().where(SearchEngine::class.java).add(SearchEngine("main", url))
        }

        @JvmStatic @AfterClass
        fun stopServer() = server.stop(0)
    }
}
