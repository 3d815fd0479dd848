package com.dc.angry.base.task;

import com.dc.angry.base.task.api.IDisposable;

/**
 * Receives a task's outcome: onSubscribe first, then either onSuccess or onError.
 */
public interface IAwait<T> {
    void onSubscribe(IDisposable disposable);

    void onSuccess(T t);

    void onError(Throwable throwable);
}
