package com.dc.angry.utils.common

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Threads for SDK work that must stay off the main thread.
 */
object UIHandler {
    private val subExecutor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "angry-sub").apply { isDaemon = true }
    }

    fun sub(): Executor = subExecutor
}
