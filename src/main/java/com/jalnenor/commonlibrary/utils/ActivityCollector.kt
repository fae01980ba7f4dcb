package com.jalnenor.commonlibrary.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activities that are alive, so that all of them can be closed at once (log out).
 */
object ActivityCollector {
    private val activities = mutableListOf<WeakReference<Activity>>()

    fun add(activity: WeakReference<Activity>) {
        activities.add(activity)
    }

    fun remove(activity: WeakReference<Activity>) {
        // Matches by reference identity, so pass the same WeakReference object that was added.
        activities.remove(activity)
    }

    fun finishAll() {
        // Loops over a copy, so a remove() made from within finish() cannot disturb the loop.
        // Collected entries are skipped.
        activities.toList().forEach { it.get()?.finish() }
        activities.clear()
    }
}
