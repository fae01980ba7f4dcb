package com.jalnenor.devicemodule.ui

import kotlinx.coroutines.CoroutineScope

/**
 * The rest of a channel switch picked in ChannelSelectListener: the stream of the new channel
 * starts after the connection has had time to come back (startFlowAfterDelay).
 */
internal class ChannelSwitchRoutine(private val listener: ChannelSelectListener) : suspend CoroutineScope.() -> Unit {
    /**
     * Runs as the block of a launched coroutine, so the scope is that coroutine's own.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scope.startFlowAfterDelay(listener.activity)
    }
}
