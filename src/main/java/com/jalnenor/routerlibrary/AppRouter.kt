package com.jalnenor.routerlibrary

import android.content.Context
import android.content.Intent

/**
 * Lets the modules open the app's screens (implemented by the app, handed out by AppJoint).
 */
interface AppRouter {
    /**
     * Both arguments may be null, and implementations must accept that.
     */
    fun startLoginActivity(context: Context?, intent: Intent?)
}
