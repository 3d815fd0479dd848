package com.dc.angry.base.task.api;

/**
 * Handed to {@link com.dc.angry.base.task.IAwait#onSubscribe} when a task is awaited.
 */
public interface IDisposable {
}
