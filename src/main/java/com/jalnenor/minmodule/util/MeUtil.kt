package com.jalnenor.minmodule.util

import android.app.Activity

object MeUtil {
    /**
     * The versionName of the app's manifest, or "" without an activity.
     */
    fun getAppVersionName(activity: Activity?): String {
        // Flag 0 asks only for basic package details, which include versionName.
        return activity?.run { packageManager.getPackageInfo(packageName, 0).versionName } ?: ""
    }
}
