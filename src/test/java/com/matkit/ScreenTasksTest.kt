/*
 * Drives single screen tasks and callbacks under Robolectric and checks what the user would see:
 * highlighted fields, alerts, finished activities, started screens, counters, evaluated scripts
 * and visibility changes. DispatchTask is built with a target and a small integer and run directly
 * on the test thread. Work the app posts to the main looper is released by advancing that looper's
 * clock with idleFor. Results that arrive from worker threads are polled with await. Fixed sleeps
 * are used only where the test checks that nothing happened.
 */
package com.matkit

import android.app.*
import android.graphics.drawable.ColorDrawable
import android.os.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.TextView
import app.callback.*
import app.tasks.*
import checkout.CheckoutWebClient
import com.journeyapps.barcodescanner.CaptureManager
import com.matkit.base.activity.*
import com.matkit.base.fragment.*
import com.matkit.theme1.activity.Theme1MainTabbarActivity
import crash.CrashReporter
import java.time.Duration
import model.PickupStore
import org.junit.*
import org.junit.Assert.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import shop.Schema
import util.*

class ScreenTasksTest : AppTest() {
    // Advances the main looper's clock by ms and runs the tasks that come due in that span, so
    // delayed posts fire without the test really sleeping.
    private fun idleFor(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun focusedProfileFieldIsHighlighted() {
        val profile = show(CommonEditProfileFragment()).view as ViewGroup
        val label = profile.getChildAt(0) as TextView
        val field = profile.getChildAt(1) as ViewGroup
        // A lost-focus event is sent first, so the test sees that the wrapper has no background
        // while the input is unfocused before focus is requested.
        field.getChildAt(0).onFocusChangeListener.onFocusChange(field.getChildAt(0), false)
        assertNull(field.background)
        // Requesting focus fires the same listener with true, which must tint the wrapper with
        // color_27 and give the label base_gray_text_color.
        field.getChildAt(0).requestFocus()
        assertEquals(app.getColor(R.color.base_gray_text_color), label.currentTextColor)
        assertEquals(app.getColor(R.color.color_27), (field.background as ColorDrawable).color)
    }

    @Test
    fun profileResultAlertsOrLeavesTheScreen() {
        val profile = show(CommonEditProfileFragment())
        // The callback is fired from a worker thread, so its effect is awaited rather than
        // asserted at once. A failure shows the first message of the array as the alert, and a
        // success finishes the hosting activity.
        worker { ProfileResultCallback(profile).onResult(false, arrayOf("Email taken")) }
        await { alert() == "Email taken" }
        worker { ProfileResultCallback(profile).onResult(true, null) }
        await { profile.activity.isFinishing }
    }

    @Test
    fun quickAddOpensTheProductOnceAVariantIsChosen() {
        val sheet = show(QuickAddToCartBottomSheetFragment(), "productId" to "42")
        sheet.view!!.performClick()
        // With no variant chosen, half a second passes after the click and no activity may start.
        idleFor(500)
        assertNull(shadowOf(sheet.activity).nextStartedActivity)
        // Choosing a variant must open CustomizeProductDetailActivity within 200 ms. It passes the
        // product id "42" and "101", the last segment of the variant's gid, as chooseVariant.
        sheet.product.selectedVariant = Schema.ProductVariant(json("{id: 'gid://shop/ProductVariant/101'}"))
        idleFor(200)
        val started = shadowOf(sheet.activity).nextStartedActivity
        assertEquals(listOf(CustomizeProductDetailActivity::class.java.name, "42", "101"),
            listOf(started.component!!.className, started.getStringExtra("productId"), started.getStringExtra("chooseVariant")))
    }

    @Test
    fun refresherRunsPeriodicallyUntilItCrashes() {
        var runs = 0
        val refresher = PeriodicRefresher(Handler(getMainLooper()), 1000) { runs++ }
        DispatchTask(refresher, 0).run()
        idleFor(1000)
        assertEquals(2, runs)
        // A refresher whose block throws, given a null handler, must mark its class as crashing in
        // CrashReporter. The first refresher's count still reads 2 after three more periods, so
        // after the crash no further runs happen.
        DispatchTask(PeriodicRefresher(null, 0) { error("broken") }, 0).run()
        assertTrue(CrashReporter.isCrashing(PeriodicRefresher::class.java))
        idleFor(3000)
        assertEquals(2, runs)
    }

    @Test
    fun scannerFinishesAndBasketShowsItsLineItems() {
        val scanner = Robolectric.setupActivity(Activity::class.java)
        // Dispatching code 1 on a CaptureManager must finish the activity it wraps.
        DispatchTask(CaptureManager(scanner), 1).run()
        assertTrue(scanner.isFinishing)
        val basket = Robolectric.setupActivity(CommonBasketActivity::class.java)
        assertEquals("0", basket.countView.text)
        // The basket's count reads 0 before a checkout is loaded and must read 2 after
        // loadCheckout and a dispatch with code 2.
        loadCheckout()
        DispatchTask(basket, 2).run()
        assertEquals("2", basket.countView.text)
    }

    @Test
    fun pickupScriptClicksTheSelectedStoreThenHidesTheProgress() {
        val checkout = Robolectric.setupActivity(CommonCheckoutActivity::class.java)
        PickupStoreUtils.setSelectedStore(PickupStore("7", "downtown", "Downtown"))
        val holder = CheckoutWebClient.PickupStoreCallback(CheckoutWebClient(checkout))
        checkout.progressView!!.visibility = View.VISIBLE
        DispatchTask(holder, 3).run()
        val web = shadowOf(checkout.webView)
        // The evaluated script must pick the store by its second field, "downtown", and not by its
        // id "7" or its display name.
        assertTrue(web.lastEvaluatedJavascript.contains("[value=\"downtown\"]').click()"))
        // The progress view stays visible until the script's result callback runs, and a null
        // result is enough to hide it.
        assertEquals(View.VISIBLE, checkout.progressView!!.visibility)
        web.lastEvaluatedJavascriptCallback.onReceiveValue(null)
        assertEquals(View.GONE, checkout.progressView!!.visibility)
        // With the WebView cleared, a second dispatch must return without throwing, and nothing
        // else is checked.
        checkout.webView = null
        DispatchTask(holder, 3).run()
    }

    @Test
    fun promoBannerLoadsOnlyForAUser() {
        val banner = PromoBannerHolder(View(app))
        // While there is no current user, dispatch hides the overlay and no load starts even after
        // 200 ms. After app.currentUser is set, a second dispatch loads the banner asynchronously.
        DispatchTask(banner, 4).run()
        assertEquals(View.GONE, banner.overlayLayout!!.visibility)
        Thread.sleep(200)
        assertFalse(banner.loaded)
        app.currentUser = Schema.Customer(json("{id: 'gid://shop/Customer/1'}"))
        DispatchTask(banner, 4).run()
        await { banner.loaded }
    }

    @Test
    fun completionDismissesTheMainActivitysDialog() {
        val main = Robolectric.setupActivity(Theme1MainTabbarActivity::class.java)
        val dialog = AlertDialog.Builder(main).show()
        // onComplete(true) is expected to dismiss the dialog that was handed to the listener.
        SearchResponseListener(main, dialog).onComplete(true)
        assertFalse(dialog.isShowing)
    }
}
