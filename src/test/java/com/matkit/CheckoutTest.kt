/*
 * Tests the checkout's shipping and review steps on a real CommonCheckoutActivity. It checks
 * progress around shipping callbacks, storing and announcing a chosen rate, keeping the pickup
 * selection, and the review screen's analytics and alerts. progress() reads the continue button
 * and the progress view as two flags, which ShippingProgressTask sets with 0 and clears with 1.
 */
package com.matkit

import android.preference.PreferenceManager
import android.view.*
import android.widget.TextView
import app.callback.*
import com.matkit.base.activity.CommonCheckoutActivity
import com.matkit.base.fragment.*
import model.PickupStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.shadows.*
import service.RequestCallback
import shop.Schema
import util.PickupStoreUtils

class CheckoutTest : AppTest() {
    /**
     * JUnit makes a new test object per test, so each test gets a fresh activity whose onCreate
     * has added the shipping fragment.
     */
    private val activity = Robolectric.setupActivity(CommonCheckoutActivity::class.java)
    private val fragment = activity.fragmentManager.findFragmentById(R.id.checkout_container) as CommonShippingFragment
    private val error get() = fragment.getString(R.string.ann_error_has_occured)
    /**
     * Filled by EventBus only while this object is registered.
     */
    val events = ArrayList<String>()

    @Subscribe
    fun onEvent(event: String) {
        events.add(event)
    }

    /**
     * [true, true] means in progress: the button is disabled and the progress view is shown.
     */
    private fun progress() = listOf(!fragment.continueButton!!.isEnabled, activity.progressView!!.visibility == View.VISIBLE)

    @Test
    fun shippingResultsEndTheProgressThenApplyOrAlert() {
        ShippingProgressTask(fragment, 0).run()
        assertEquals(listOf(true, true), progress())
        val checkout = Schema.Checkout(JSONObject())
        // Called from a worker thread; await then idles the main looper until the returned
        // checkout has become the shared one.
        worker { ShippingCallback(fragment, fragment).onResult(true, arrayOf(checkout)) }
        await { app.checkout === checkout }
        assertEquals(listOf(false, false), progress())
        ShippingProgressTask(fragment, 0).run()
        // A failure whose first result is text alerts with that text and still ends the progress.
        worker { ShippingDataCallback(fragment, "name", null, "token", fragment).onResult(false, arrayOf("No rates")) }
        await { alert() == "No rates" }
        assertEquals(listOf(false, false), progress())
        // A failure with no results alerts with the generic text.
        worker { ShippingResultCallback(fragment, null, "token", fragment).onResult(false, null) }
        await { alert() == error }
        // Callbacks for a fragment that was never attached must return without throwing.
        val detached = CommonShippingFragment()
        listOf(ShippingCallback(detached, fragment), ShippingDataCallback(detached, "name", null, "token", fragment),
            ShippingResultCallback(detached, null, "token", fragment)).forEach { it.onResult(true, null) }
    }

    @Test
    fun chosenRateIsStoredAndAnnouncedAndFailureAlerts() {
        // Registered only around the success call, so only the event it posts is recorded.
        EventBus.getDefault().register(this)
        app.checkout = Schema.Checkout(JSONObject())
        ShippingProgressTask(fragment, 0).run()
        ShippingResponseCallback(fragment).onResult(true, arrayOf(Schema.ShippingRate(json("{title: Express}"))))
        EventBus.getDefault().unregister(this)
        // A rate titled Express becomes the checkout's shipping line, posts "shipping" and ends
        // the progress.
        assertEquals(listOf("Express", listOf("shipping"), listOf(false, false)), listOf(app.checkout!!.getShippingLine()!!.getTitle(), events, progress()))
        ShippingProgressTask(fragment, 0).run()
        // A failure with null results ends the progress and shows the generic alert.
        ShippingResponseCallback(fragment).onResult(false, null)
        assertEquals(listOf(false, false), progress())
        assertEquals(error, alert())
        // With a RequestCallback, onResponse forwards true and the response JSON as its single
        // result.
        ShippingResponseCallback(RequestCallback { ok, results -> events.add("$ok ${results.contentToString()}") }).onResponse(json("{}"))
        assertEquals("true [{}]", events.last())
    }

    @Test
    fun pickupSelectionIsKeptOnlyWhileItsStoreIsListed() {
        val (north, south) = listOf(PickupStore("1", "north", "North"), PickupStore("2", "south", "South"))
        val list = fragment.pickupRecyclerView!!
        // Starts with no selection, so the first update must pick one.
        PickupStoreUtils.clearSelectedStore()
        PickupAdapterUpdater(fragment, true, arrayOf(listOf(north, south))).run()
        // With nothing selected, the first store becomes selected: id 1, both rows listed, and row
        // 0 highlighted.
        assertEquals(listOf("1", listOf("North", "South"), true), listOf(PickupStoreUtils.getSelectedStoreId(), rows(list), list.getChildAt(0).isSelected))
        PickupStoreUtils.setSelectedStore(south)
        PickupAdapterUpdater(fragment, true, arrayOf(listOf(north, south))).run()
        // A selection whose store is still listed is kept, so id 2 stays and row 0 is not
        // highlighted.
        assertEquals(listOf("2", false), listOf(PickupStoreUtils.getSelectedStoreId(), list.getChildAt(0).isSelected))
        PickupAdapterUpdater(fragment, true, arrayOf(listOf(north))).run()
        // Once the selected store is no longer listed, the selection falls back to the first
        // store, id 1.
        assertEquals("1", PickupStoreUtils.getSelectedStoreId())
    }

    @Test
    fun reviewShowsTheShippingLineAndSendsShippingInfo() {
        // Adds a third line item that has only a title, which gives the all-empty third bundle
        // below.
        loadCheckout().json.getJSONObject("lineItems").getJSONArray("edges").put(json("{node: {title: Gift}}"))
        // Turns on the switch that Settings.isFirebaseEnabled reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firebase_enabled", true).commit()
        val review = show(CommonReviewFragment())
        ReviewResultTask(review, true, null, null).run()
        assertEquals(View.GONE, review.loadingView!!.visibility)
        assertEquals("Standard 4.90 EUR", ((review.view as ViewGroup).getChildAt(1) as TextView).text)
        // A single log line with the event name, one bundle per line item, the shipping price as
        // value, its title as tier and its currency.
        assertEquals("add_shipping_info items=[Bundle[{item_name=Linen shirt, quantity=2, price=29.5, item_id=gid://shop/Product/10}], "
            + "Bundle[{item_name=Canvas bag, quantity=1, price=15.0, item_id=gid://shop/Product/20}], "
            + "Bundle[{item_name=null, quantity=0, price=0.0, item_id=null}]] value=4.90 shipping_tier=Standard currency=EUR",
            ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg)
    }

    @Test
    fun disabledAnalyticsSendNothingAndFailuresAlert() {
        // The analytics switch is left unset, which reads as off.
        loadCheckout()
        val review = show(CommonReviewFragment())
        ReviewResultTask(review, true, null, null).run()
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty())
        ReviewResultTask(review, false, "declined", arrayOf("Card declined")).run()
        // A failure with text shows that text, and the button shows the upper-cased OK text.
        assertEquals(listOf("Card declined", "OK"), listOf(alert(), ShadowAlertDialog.getLatestAlertDialog().getButton(-1).text))
        // A failure with no results falls back to the generic message.
        ReviewResultTask(review, false, null, null).run()
        assertEquals(error, alert())
    }
}
