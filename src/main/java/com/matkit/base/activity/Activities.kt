/*
 * Defines three activities. The checkout screen hosts a web view driven by CheckoutWebClient and,
 * on a fresh start, adds the shipping fragment with the intent's extras. The basket screen shows
 * how many line items the shared checkout holds. The product-detail activity adds nothing of its
 * own.
 */
package com.matkit.base.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import checkout.CheckoutWebClient
import com.matkit.MatkitApplication
import com.matkit.R
import com.matkit.base.fragment.CommonShippingFragment

class CommonCheckoutActivity : Activity() {
    @JvmField var progressView: View? = null

    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        progressView = findViewById(R.id.progress_view)
        webView = findViewById(R.id.web_view)
        // The client keeps this activity so that script callbacks can later hide progressView.
        webView!!.webViewClient = CheckoutWebClient(this)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // shipping fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val shipping = CommonShippingFragment().apply { arguments = intent.extras }
            fragmentManager.beginTransaction().add(R.id.checkout_container, shipping).commit()
        }
    }
}

class CommonBasketActivity : Activity() {
    lateinit var countView: TextView
    private var lineItemCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countView = TextView(this)
        setContentView(countView)
        // refreshBasket must run before refreshViews, because refreshViews only shows the count
        // that refreshBasket cached.
        refreshBasket()
        refreshViews()
    }

    fun refreshBasket() {
        // A missing checkout or missing line items both give 0, so the view shows "0".
        lineItemCount = MatkitApplication.instance.checkout?.getLineItems()?.size ?: 0
    }

    fun refreshViews() {
        countView.text = "$lineItemCount"
    }
}

class CustomizeProductDetailActivity : Activity()
