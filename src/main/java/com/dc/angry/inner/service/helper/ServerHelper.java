/*
 * Base for helpers that post JSON to the game's server. onServiceLoad stores the server URL from
 * the config. post builds a lazy task that sends one request through a shared OkHttpClient and
 * delivers either the parsed reply or the failure. Subclasses call post from their service
 * methods, and serverUrl must already be loaded when such a task is awaited.
 */
package com.dc.angry.inner.service.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A helper that asks the game's server, at the address of the inner config section.
 */
public abstract class ServerHelper implements IServiceLifecycle<ServerHelper.Config> {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves all helpers, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * post reads this when the task is awaited, not when post is called.
     */
    private String serverUrl;

    @Override
    public void onServiceLoad(Config config) {
        serverUrl = config.serverUrl;
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onServiceUnload() {
    }

    /**
     * Posts body as JSON to path and answers the JSON reply as type; a failed request or a reply
     * that is not 2xx fails.
     */
    protected <T> ITask<T> post(String path, Map<String, Object> body, Class<T> type) {
        // The origin value from Tasker.empty is null and is ignored. Because the request is built
        // inside the hook, a throw from an invalid URL becomes the task's error.
        return Tasker.empty().<T>hookMap((origin, await) -> {
            Request request = new Request.Builder()
                .url(serverUrl + path)
                .post(RequestBody.create(JSON.toJSONString(body), JSON_TYPE))
                .build();
            // enqueue calls back on OkHttp's own threads, so await hears the outcome off the
            // caller's thread.
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    await.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path, including the throw
                    // for an error status.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            // A status outside 2xx, for example 404 or 500, fails the task with
                            // this IOException naming the code and path.
                            throw new IOException("HTTP " + r.code() + " from " + path);
                        }
                        // If the reply can't be parsed as type, the throw is reported through
                        // onError in the catch below.
                        await.onSuccess(JSON.parseObject(r.body().string(), type));
                    } catch (Exception e) {
                        await.onError(e);
                    }
                }
            });
        }).toTask();
    }

    /**
     * The inner config section.
     */
    public static class Config {
        @JSONField(name = "server_url")
        public String serverUrl;
    }
}
