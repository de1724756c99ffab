/*
 * Casts target to the class that the type code selects and runs one action on it: a crash-guarded
 * PeriodicRefresher refresh, finishing a CaptureManager's activity, refreshing a basket activity,
 * clicking a pickup-store input in a checkout web view, or hiding a promo overlay and requesting
 * data. run is the only entry point. A target of the wrong class throws ClassCastException at the
 * cast.
 */
package app.tasks

import android.util.Log
import android.view.View
import api.ApiRequests
import api.RetryPolicy
import checkout.CheckoutWebClient.PickupStoreCallback
import checkout.JsResultCallback
import com.journeyapps.barcodescanner.CaptureManager
import com.matkit.MatkitApplication
import com.matkit.base.activity.CommonBasketActivity
import config.ConfigKeys
import crash.CrashReporter
import java.util.concurrent.TimeUnit
import util.BackoffStrategy
import util.ClientHandler
import util.PickupStoreUtils
import util.PromoBannerHolder

/** Runs one of several deferred actions on [target], selected by [type]. */
class DispatchTask(val target: Any, val type: Int) : Runnable {
    /**
     * Codes 0 to 3 pick the four named handlers. Any other value, including negatives, goes to
     * handleDefault, which needs a PromoBannerHolder.
     */
    private val TYPE_WISHLIST = 0
    private val TYPE_INACTIVITY = 1
    private val TYPE_REFRESH = 2
    private val TYPE_PICKUP = 3

    override fun run() {
        when (type) {
            TYPE_WISHLIST -> handleWishlist()
            TYPE_INACTIVITY -> handleInactivity()
            TYPE_REFRESH -> handleRefresh()
            TYPE_PICKUP -> handlePickup()
            else -> handleDefault()
        }
    }

    private fun handleWishlist() {
        val wishlist = target as PeriodicRefresher
        // Skips the refresh while CrashReporter flags PeriodicRefresher. Any Throwable from
        // refresh is reported, not rethrown, so the thread running this task carries on.
        if (!CrashReporter.isCrashing(PeriodicRefresher::class.java)) {
            try {
                wishlist.refresh()
            } catch (ex: Throwable) {
                CrashReporter.report(ex, PeriodicRefresher::class.java)
            }
        }
    }

    private fun handleInactivity() {
        val captureManager = target as CaptureManager
        Log.d("CaptureManager", "Finishing due to inactivity")
        captureManager.activity.finish()
    }

    private fun handleRefresh() {
        val activity = target as CommonBasketActivity
        activity.refreshBasket()
        activity.refreshViews()
    }

    private fun handlePickup() {
        val holder = target as PickupStoreCallback
        // With a null webView, no script runs and JsResultCallback is never called.
        val webView = holder.owner.activity.webView
        // If no input matches the handle, querySelector returns null and the click call fails
        // inside the page script.
        webView?.evaluateJavascript(
            "(function() { " +
                "document.querySelector('input[name=\"checkout[pick_up_in_store][handle]\"][value=\"${PickupStoreUtils.getSelectedPickupHandle()}\"]').click()" +
                "})()",
            JsResultCallback(holder)
        )
    }

    private fun handleDefault() {
        val promoBannerHolder = target as PromoBannerHolder
        promoBannerHolder.overlayLayout?.visibility = View.GONE

        // The overlay is hidden either way. A request goes out only when nothing is loaded yet and
        // a user with a non-null id exists.
        if (!promoBannerHolder.loaded) {
            val currentUser = MatkitApplication.instance.currentUser
            if (currentUser != null && currentUser.getId() != null) {
                val query = ApiRequests.buildQuery(ConfigKeys.queryBuilder)
                val call = MatkitApplication.instance.apiClient().createCall(query)
                // TimeUnit.MILLISECONDS.toMillis(1000L) is still 1000, so RetryPolicy gets 3, 1000
                // and 1.2f. The response goes to ClientHandler, which wraps the same holder.
                call.enqueue(
                    null,
                    RetryPolicy(
                        3,
                        TimeUnit.MILLISECONDS.toMillis(1000L),
                        1.2f,
                        BackoffStrategy.INSTANCE,
                        null
                    ),
                    ClientHandler(promoBannerHolder)
                )
            }
        }
    }
}
