package com.jalnenor.routerlibrary

import android.app.Activity
import android.content.Intent

/**
 * Opens the privacy policy or, with the extra "file_name", another page of the Me module.
 */
interface PrivacyRouter {
    /**
     * intent is required because it carries the extras and gets its target set by the
     * implementation; activity may be null.
     */
    fun gotoPrivacyActivity(activity: Activity?, intent: Intent)
}
