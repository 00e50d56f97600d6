/*
 * One process-wide event bus: postEvent emits without suspending, and observers pick events by
 * equality.
 */
package com.tools.app.flowbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Without replay, an event posted while nobody collects is dropped; the 16 buffer slots let
 * tryEmit return true while collectors lag.
 */
private val bus = MutableSharedFlow<Any>(extraBufferCapacity = 16)

fun postEvent(event: Any) = bus.tryEmit(event)

/**
 * Runs the action for each posted event equal to this one while the owner lives.
 */
fun LifecycleOwner.observeEvent(event: Any, action: () -> Unit) = lifecycleScope.launch {
    bus.filter { it == event }.collect { action() }
}
