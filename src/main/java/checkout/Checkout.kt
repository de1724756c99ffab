/*
 * Links the checkout web view to its activity. The client holds the activity, the nested holder
 * holds the client, and the script result callback follows holder, then client, then activity to
 * hide the progress view.
 */
package checkout

import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebViewClient
import com.matkit.base.activity.CommonCheckoutActivity

class CheckoutWebClient(val activity: CommonCheckoutActivity) : WebViewClient() {
    /** Picks the selected pickup store on the checkout page. */
    class PickupStoreCallback(val owner: CheckoutWebClient)
}

/** Hides the checkout's progress view once the page's script has run. */
class JsResultCallback(private val holder: CheckoutWebClient.PickupStoreCallback) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // The script's returned value is ignored. progressView must already be set by the
        // activity's onCreate, or this throws.
        holder.owner.activity.progressView!!.visibility = View.GONE
    }
}
