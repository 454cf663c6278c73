// Plain stand-in for Firebase Analytics (a hosted service, not served by the registry): keeps the
// collection switch the app sets and sends nothing.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {

    private var collectionEnabled = false

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
