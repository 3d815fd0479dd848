/*
 * Lets a block run at most once, even when several threads race to call it.
 */
package com.dc.angry.plugin_ad_mi

import java.util.concurrent.atomic.AtomicBoolean

internal class OnceGuard {
    private val ran = AtomicBoolean()

    fun runOnce(func: () -> Unit) {
        if (ran.get()) {
            return
        }
        if (ran.compareAndSet(false, true)) {
            func.invoke()
        }
    }
}
