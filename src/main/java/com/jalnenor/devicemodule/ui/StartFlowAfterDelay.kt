/*
 * Suspends the caller for two seconds, then launches a Main-dispatcher coroutine that calls the
 * activity's startFlow.
 */
package com.jalnenor.devicemodule.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.startFlowAfterDelay(activity: NvrLivePlaybackActivity) {
    delay(2000)
    launch (Dispatchers.Main){
        activity.startFlow()
    }
}
