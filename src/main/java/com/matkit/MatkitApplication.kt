/*
 * Holds process-wide state: the shared checkout, the current customer and a GraphClient built
 * lazily on first use. onCreate publishes the instance through the companion so that other code
 * can reach all three.
 */
package com.matkit

import android.app.Application
import network.GraphClient
import shop.Schema

class MatkitApplication : Application() {
    @JvmField var checkout: Schema.Checkout? = null

    @JvmField var currentUser: Schema.Customer? = null

    private val apiClient by lazy { GraphClient() }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun apiClient() = apiClient

    companion object {
        /**
         * lateinit, so reading it before the application's onCreate has run throws.
         */
        lateinit var instance: MatkitApplication
    }
}
