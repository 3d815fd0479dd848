package com.dc.angry.utils.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object MapUtils {
    /**
     * Suspends until block resumes the continuation; a throw from block resumes it with that
     * throw.
     */
    suspend fun <T> suspendWithTryCatch(block: (Continuation<T>) -> Unit): T = suspendCoroutine { continuation ->
        try {
            block(continuation)
        } catch (e: Throwable) {
            continuation.resumeWithException(e)
        }
    }
}
