/*
 * Defines small model types: the handler for shipping results, pickup stores, search engines, and
 * on/off switches read from the default shared preferences.
 */
package model

import android.preference.PreferenceManager
import com.matkit.MatkitApplication
import shop.Schema

interface ShippingHandler {
    fun applyResult(result: Schema.ResultNode?)
}

class PickupStore(val id: String, val handle: String, val name: String)

class SearchEngine(val key: String, val baseUrl: String)

/** Switches kept in the app's default preferences; off when unset. */
object Settings {
    @JvmStatic fun useNextPageFlag() = preferences().getBoolean("use_next_page_flag", false)

    @JvmStatic fun isFirebaseEnabled() = preferences().getBoolean("firebase_enabled", false)

    /**
     * Preferences are read on every call, so a changed value takes effect at once. This needs the
     * application instance to be set.
     */
    private fun preferences() = PreferenceManager.getDefaultSharedPreferences(MatkitApplication.instance)
}
