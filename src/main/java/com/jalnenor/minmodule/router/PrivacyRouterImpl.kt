/*
 * Points the caller's intent, extras kept, at PrivacyPolicyActivity and starts it from the given
 * activity. With a null activity nothing starts.
 */
package com.jalnenor.minmodule.router

import android.app.Activity
import android.content.Intent
import com.jalnenor.minmodule.ui.PrivacyPolicyActivity
import com.jalnenor.routerlibrary.PrivacyRouter

class PrivacyRouterImpl : PrivacyRouter {
    override fun gotoPrivacyActivity(activity: Activity?, intent: Intent) {
        activity?.startActivity(intent.setClass(activity, PrivacyPolicyActivity::class.java))
    }
}
