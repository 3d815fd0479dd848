package com.dc.angry.base.task;

/**
 * A piece of work that starts when it is awaited and reports to the given await.
 */
public interface ITask<T> {
    void await(IAwait<T> await);
}
