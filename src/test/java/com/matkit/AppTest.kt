/*
 * Base class for Robolectric tests. It provides helpers to wait for asynchronous answers, host a
 * fragment in a bare activity, read list rows and the latest alert, and run code on another
 * thread. It can also make a reloaded storefront checkout the shared one.
 */
package com.matkit

import android.app.*
import android.os.*
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import service.ShopService
import shop.Schema

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** Idles the main looper, where answers from other threads arrive, until done. */
    fun await(done: () -> Boolean) {
        // Up to 500 rounds of 10 ms each, about five seconds, before the final assertion fails.
        repeat(500) {
            if (done()) return
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    fun <F : Fragment> show(fragment: F, vararg arguments: Pair<String, String>) = fragment.apply {
        // Every argument is stored as a string.
        this.arguments = Bundle().apply { arguments.forEach { putString(it.first, it.second) } }
        // commitNow makes the fragment's view exist by the time show returns.
        Robolectric.setupActivity(Activity::class.java).fragmentManager.beginTransaction().add(android.R.id.content, this).commitNow()
    }

    /**
     * Reads only the rows that are laid out, and each one must be a TextView.
     */
    fun rows(list: ViewGroup?) = List(list!!.childCount) { (list.getChildAt(it) as TextView).text.toString() }

    /**
     * Null when no alert has been shown yet.
     */
    fun alert() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    /**
     * join blocks until the task ends, so the test continues only after the worker thread has
     * returned.
     */
    fun worker(task: () -> Unit) = Thread(task).apply { start() }.join()

    fun json(text: String) = JSONObject(text)

    val app get() = MatkitApplication.instance

    /** Makes the storefront's checkout the shared one, through ShopService.load. */
    fun loadCheckout(): Schema.Checkout {
        app.checkout = Schema.Checkout(json("{id: 'gid://shop/Checkout/1'}"))
        // Dropping any kept answer makes load really query the storefront for this checkout's id.
        ShopService.reset()
        var nodes: List<*>? = null
        ShopService.load(app) { _, results -> nodes = results!![0] as List<*> }
        await { nodes != null }
        // The first node of load's answer is taken as the checkout, so the storefront must return
        // one.
        return (nodes!![0] as Schema.Checkout).also { app.checkout = it }
    }
}
