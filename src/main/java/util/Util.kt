/*
 * Provides listener interfaces for completion, paging and list results, and a Realm lookup of a
 * search engine by key. It keeps the selected pickup store in memory, with helpers that parse ids
 * and prices. It also holds an alert builder, analytics singletons, and a banner holder whose
 * loaded flag a result callback sets.
 */
package util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.matkit.MatkitApplication
import io.realm.Realm
import model.PickupStore
import model.SearchEngine
import query.Id
import service.ResultCallback

interface CompletionListener {
    fun onComplete(success: Boolean)
}

interface LoadMoreCallback {
    fun onLoadMore()
}

interface ListResultListener {
    fun onResult(items: List<*>?, cursor: String?, total: Int?, hasMore: Boolean?, extraItems: List<*>?, page: Int)
}

object RealmQueries {
    @JvmStatic fun findSearchEngine(realm: Realm, key: String?) = realm.where(SearchEngine::class.java).find { it.key == key }
}

object PickupStoreUtils {
    /**
     * Kept only in memory for the life of the process and shared by every screen.
     */
    private var selectedStore: PickupStore? = null

    /**
     * Null when no store is selected.
     */
    @JvmStatic fun getSelectedStoreId() = selectedStore?.id

    @JvmStatic fun getSelectedPickupHandle() = selectedStore?.handle

    @JvmStatic fun setSelectedStore(store: PickupStore?) {
        selectedStore = store
    }

    @JvmStatic fun clearSelectedStore() {
        selectedStore = null
    }

    /** The number after the last "/" of the id, as in "gid://shop/ProductVariant/101". */
    @JvmStatic fun extractIdNumber(id: Id) = id.value!!.substringAfterLast('/').toLong()

    /**
     * A null amount gives 0.0; text that is not a number throws NumberFormatException.
     */
    @JvmStatic fun parsePrice(amount: String?) = amount?.toDouble() ?: 0.0
}

class AlertDialogHelper(private val context: Context) {
    fun showAlert(title: String?, message: String?, button: String?, listener: DialogInterface.OnClickListener?, cancelable: Boolean) {
        // The label and the listener go to the positive button, and show() both builds and
        // displays the dialog.
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, listener)
            .setCancelable(cancelable).show()
    }
}

object AnalyticsManager {
    @JvmStatic fun getInstance() = this
}

object FirebaseEventManager {
    /**
     * Created when the object is first used, which requires the application instance to be set.
     */
    @JvmField val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(MatkitApplication.instance)

    @JvmStatic fun getInstance() = this

    fun buildItem(id: String?, name: String?, quantity: Int, price: Double) = Bundle().apply {
        putString("item_id", id)
        putString("item_name", name)
        putInt("quantity", quantity)
        putDouble("price", price)
    }
}

class PromoBannerHolder(var overlayLayout: View?) {
    /**
     * Volatile, so a write from the callback's thread is seen by readers on other threads.
     */
    @Volatile var loaded = false
}

class ClientHandler(private val holder: PromoBannerHolder) : ResultCallback {
    override fun onResult(success: Boolean, results: Array<Any?>?) {
        // A failure leaves the flag as it was; nothing here sets it back to false.
        if (success) holder.loaded = true
    }
}
