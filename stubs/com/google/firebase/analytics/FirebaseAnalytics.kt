/*
 * Stand-in for the Firebase Analytics service: events are written to the log (tag
 * "FirebaseAnalytics") with their parameters instead of being sent.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle) {
        val values = params.keySet().joinToString(" ") { key ->
            val value = params.get(key)
            "$key=${if (value is Array<*>) value.contentToString() else value}"
        }
        Log.i("FirebaseAnalytics", "$name $values")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
