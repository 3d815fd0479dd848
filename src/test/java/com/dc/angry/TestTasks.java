package com.dc.angry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.api.IDisposable;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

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
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        task.await(new IAwait<T>() {
            @Override
            public void onSubscribe(IDisposable disposable) {
            }

            @Override
            public void onSuccess(T value) {
                outcome.set(new Object[]{value, null});
            }

            @Override
            public void onError(Throwable throwable) {
                outcome.set(new Object[]{null, throwable});
            }
        });
        idleUntil(() -> outcome.get() != null);
        if (outcome.get()[1] != null) {
            throw (Throwable) outcome.get()[1];
        }
        @SuppressWarnings("unchecked") T value = (T) outcome.get()[0];
        return value;
    }

    /**
     * Runs the main looper, its clock 50 ms ahead each round, until condition holds; ten seconds
     * at most.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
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
            value = ((com.alibaba.fastjson.JSONObject) value).get(key);
        }
        return String.valueOf(value);
    }
}
