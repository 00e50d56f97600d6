/*
 * Keeps one IO scope for requests; SupervisorJob lets one failed request leave others running, and
 * release cancels the children but keeps the scope usable.
 */
package com.tools.app.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren

/**
 * The translation service's client; its requests run in scope.
 */
object BaiduTranslator {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Cancels the requests still running.
     */
    fun release() = scope.coroutineContext.cancelChildren()
}
