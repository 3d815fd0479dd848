package com.dc.angry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.api.IDisposable;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: awaiting a task while the main looper runs, and the config asset's values.
 */
public final class TestTasks {
    private TestTasks() {
    }

    /**
     * Runs the main looper until the task answers; its error is thrown.
     */
    public static <T> T await(ITask<T> task) throws Throwable {
        Outcome<T> outcome = start(task);
        idleUntil(() -> outcome.done);
        return outcome.get();
    }

    /**
     * Awaits the task without waiting for it.
     */
    public static <T> Outcome<T> start(ITask<T> task) {
        Outcome<T> outcome = new Outcome<>();
        task.await(outcome);
        return outcome;
    }

    public static final class Outcome<T> implements IAwait<T> {
        public volatile boolean done;
        private T value;
        private Throwable error;

        @Override
        public void onSubscribe(IDisposable disposable) {
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void onError(Throwable throwable) {
            error = throwable;
            done = true;
        }

        public Throwable error() {
            return error;
        }

        /**
         * The value, or the error thrown.
         */
        public T get() throws Throwable {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    /**
     * Runs the main looper, its clock 50 ms ahead each round, until condition holds; ten seconds
     * at most.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * A value of the config asset, such as "inner.server_url".
     */
    public static String config(String path) throws Exception {
        Object value = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/angry_config.json"))));
        for (String key : path.split("\\.")) {
            value = ((JSONObject) value).get(key);
        }
        return String.valueOf(value);
    }
}
