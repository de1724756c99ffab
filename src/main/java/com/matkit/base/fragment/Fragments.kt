/*
 * Defines the app's screens as fragments. The list fragment reads its search from its arguments
 * and hands paging to LoadMoreHandler and ListLoadCallback. The blog fragment requests the first
 * article page and keeps the cursor, paging and loading state that BlogScrollListener reads. The
 * shipping fragment makes a returned checkout the shared one, and the review fragment shows that
 * checkout's shipping line. The edit-profile fragment wires focus highlighting, and the quick-add
 * sheet forwards clicks with its product id. Fields are public and mutable because callbacks in
 * other classes read and write them.
 */
package com.matkit.base.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.callback.BlogResultCallback
import app.callback.FocusHighlightListener
import app.callback.ListLoadCallback
import app.callback.QuickAddClickListener
import com.matkit.MatkitApplication
import com.matkit.R
import com.matkit.base.adapter.BlogArticleAdapter
import com.matkit.base.adapter.LocalPickUpAdapter
import com.matkit.base.view.MatkitTextView
import com.matkit.theme1.adapter.Theme1ItemListAdapter
import io.realm.RealmList
import listener.LoadMoreHandler
import model.ShippingHandler
import org.json.JSONObject
import service.ShopService
import shop.Schema

/** The item list: searches the engine stored under searchEngineKey for searchQuery (arguments). */
class BaseListFragment : Fragment() {
    @JvmField var searchResponse: JSONObject? = null
    @JvmField var adapter: RecyclerView.Adapter<*>? = null
    @JvmField var recyclerView: RecyclerView? = null
    /**
     * LoadMoreHandler asks for another page only while this is true.
     */
    @JvmField var hasMore = false
    /**
     * Starts at 1, and LoadMoreHandler increments it before each further page is loaded.
     */
    @JvmField var pageNumber = 1
    @JvmField var cursor: String? = null
    @JvmField var searchEngineKey: String? = null
    @JvmField var searchQuery: String? = ""
    /**
     * Starts empty; any entries are name/value pairs for the search.
     */
    @JvmField var searchFilters: MutableMap<String, String> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            searchEngineKey = it.getString("searchEngineKey")
            // The default keeps the field's initial value when the argument is missing or null.
            searchQuery = it.getString("searchQuery", searchQuery)
        }
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        val loadingView = view.findViewById<View>(R.id.loading_view)!!
        // The adapter is kept in the field so that other classes given this fragment reach the
        // same instance.
        adapter = Theme1ItemListAdapter()
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            adapter = this@BaseListFragment.adapter
            // The handler receives the loading view, whose visibility it uses to tell whether a
            // page is still loading.
            addOnScrollListener(LoadMoreHandler(this@BaseListFragment, loadingView))
        }
        // The first load starts at once through the same callback as later pages, with true as the
        // third argument where LoadMoreHandler passes false.
        ListLoadCallback(this, loadingView, true).onComplete(true)
        return view
    }
}

/** The blog screen: the articles of the blog whose id is the "blogId" argument, a page at a time. */
class CommonBlogFragment : Fragment() {
    var blogId: String? = null
    @JvmField var cursor: String? = null
    @JvmField var hasNextPage = false
    @JvmField var emptyView: View? = null
    @JvmField var adapter = BlogArticleAdapter()
    @JvmField var firstLoad = true
    /**
     * This list is the adapter's own list, so pages the adapter appends appear here too. Replacing
     * adapter would leave this pointing at the old list.
     */
    @JvmField var articles: RealmList<*> = adapter.articles
    @JvmField var recyclerView: RecyclerView? = null
    /**
     * True while an article request is outstanding; BlogScrollListener checks it and sets it.
     */
    @JvmField var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        blogId = arguments.getString("blogId")
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        emptyView = view.findViewById(R.id.empty_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply { adapter = this@CommonBlogFragment.adapter }
        // loading is raised before the first request so a scroll during that request cannot start
        // another one. The null cursor asks for the first page.
        loading = true
        ShopService.loadArticles(blogId, null, BlogResultCallback(this))
        return view
    }
}

open class MatkitBaseFragment : Fragment() {
    /**
     * When the fragment has no context, for example when it is not attached, this falls back to
     * the application.
     */
    fun getSafeContext(): Context = context ?: MatkitApplication.instance
}

class CommonShippingFragment : MatkitBaseFragment(), ShippingHandler {
    @JvmField var hostActivity: Activity? = null
    @JvmField var continueButton: Button? = null
    @JvmField var pickupRecyclerView: RecyclerView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is kept for later callbacks; the cast requires the context to be an Activity.
        hostActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        // The pickup list and the continue button are kept in fields so that other classes given
        // this fragment can reach them.
        addView(RecyclerView(activity, null).also { pickupRecyclerView = it; it.adapter = LocalPickUpAdapter() })
        addView(Button(activity).also { continueButton = it; it.text = "Continue" })
    }

    override fun applyResult(result: Schema.ResultNode?) {
        // Only a Checkout replaces the shared checkout; any other node, or null, leaves it
        // unchanged.
        if (result is Schema.Checkout) MatkitApplication.instance.checkout = result
    }

    /**
     * False when there are no arguments or no "reload" flag.
     */
    fun shouldReload() = arguments?.getBoolean("reload") == true
}

class CommonReviewFragment : MatkitBaseFragment() {
    /**
     * The review's progress bar, which other classes given this fragment can hide.
     */
    @JvmField var loadingView: View? = null
    private var shippingLine: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LinearLayout(activity).apply {
        addView(ProgressBar(activity).also { loadingView = it })
        addView(TextView(activity).also { shippingLine = it })
    }

    fun updateViews() {
        // Nothing changes when there is no checkout or the checkout has no shipping line.
        val line = MatkitApplication.instance.checkout?.getShippingLine() ?: return
        // For example, title Standard, amount 4.90 and currency EUR give "Standard 4.90 EUR". With
        // no price, both parts print as "null". The view must already exist, so onCreateView has
        // to run first.
        shippingLine!!.text = "${line.getTitle()} ${line.getPrice()?.getAmount()} ${line.getPrice()?.getCurrencyCode()}"
    }
}

class CommonEditProfileFragment : MatkitBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        val label = MatkitTextView(activity, null).apply { text = "Name" }
        val field = FrameLayout(activity)
        // The focus listener is given both the label and the frame that wraps the field.
        field.addView(EditText(activity).apply { onFocusChangeListener = FocusHighlightListener(this@CommonEditProfileFragment, label, field) })
        addView(label)
        addView(field)
    }
}

/** The quick-add sheet of the product whose id is the "productId" argument. */
class QuickAddToCartBottomSheetFragment : Fragment() {
    /**
     * Holds the variant picked on the sheet; selectedVariant starts as null.
     */
    @JvmField val product = ShownProduct()
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = Button(activity).apply {
        text = "Add to cart"
        // The product id is read from the arguments when the view is created and passed to the
        // click listener.
        setOnClickListener(QuickAddClickListener(this@QuickAddToCartBottomSheetFragment, arguments.getString("productId")))
    }

    class ShownProduct {
        @JvmField var selectedVariant: Schema.ProductVariant? = null
    }
}
