package com.dc.angry.base.task;

import com.dc.angry.base.arch.action.Action2;
import com.dc.angry.base.arch.func.Func1;
import com.dc.angry.base.task.api.IDisposable;

import java.util.concurrent.Executor;

/**
 * Builds a task step by step. Nothing runs until the task from toTask is awaited; each step then
 * runs when the one before it has succeeded, and an error skips to the awaiter or to doOnError.
 */
public final class Tasker<T> {
    private static final IDisposable DISPOSABLE = new IDisposable() {
    };

    private final ITask<T> task;

    private Tasker(ITask<T> task) {
        this.task = task;
    }

    /**
     * Starts a chain whose first value is null.
     */
    public static <T> Tasker<T> empty() {
        return new Tasker<>(success(null));
    }

    public static <T> ITask<T> success(T value) {
        return await -> {
            await.onSubscribe(DISPOSABLE);
            await.onSuccess(value);
        };
    }

    public static <T> ITask<T> error(Throwable throwable) {
        return await -> {
            await.onSubscribe(DISPOSABLE);
            await.onError(throwable);
        };
    }

    /**
     * The chain from here on starts on the executor.
     */
    public Tasker<T> runOnSubThread(Executor executor) {
        return new Tasker<>(await -> executor.execute(() -> task.await(await)));
    }

    /**
     * Hands the value to hook together with the await of the next step; the hook answers through
     * it, now or later. A throw from the hook fails the chain.
     */
    public <R> Tasker<R> hookMap(Action2<T, IAwait<R>> hook) {
        return new Tasker<>(await -> task.await(new Relay<T, R>(await) {
            @Override
            public void onSuccess(T value) {
                try {
                    hook.call(value, new Inner<>(await));
                } catch (Throwable e) {
                    await.onError(e);
                }
            }
        }));
    }

    /**
     * On an error, the chain goes on with the task that fallback gives for it.
     */
    public Tasker<T> doOnError(Func1<Throwable, ITask<T>> fallback) {
        return new Tasker<>(await -> task.await(new Relay<T, T>(await) {
            @Override
            public void onSuccess(T value) {
                await.onSuccess(value);
            }

            @Override
            public void onError(Throwable throwable) {
                fallback.call(throwable).await(new Inner<>(await));
            }
        }));
    }

    public ITask<T> toTask() {
        return task;
    }

    /**
     * Passes subscribe and error on to the downstream await.
     */
    private abstract static class Relay<T, R> implements IAwait<T> {
        final IAwait<R> downstream;

        Relay(IAwait<R> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(IDisposable disposable) {
            downstream.onSubscribe(disposable);
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }
    }

    /**
     * The await for work started inside the chain: the chain has subscribed already, so only the
     * outcome is passed on.
     */
    private static final class Inner<T> extends Relay<T, T> {
        Inner(IAwait<T> downstream) {
            super(downstream);
        }

        @Override
        public void onSubscribe(IDisposable disposable) {
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }
    }
}
