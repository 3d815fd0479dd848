/*
 * Launch gate that decides whether a user protocol must be accepted before the game Activity
 * opens. onCreate first drops duplicate launches. It then shows the protocol on mainland devices,
 * resolves overseas devices through a cached or fetched EEA flag, and otherwise goes straight in.
 * Every path ends in enterGame, which opens KailashActivity and finishes this Activity. The one
 * exception is a declined protocol, which exits the app.
 */
package com.dc.kailash.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.api.IDisposable;
import com.dc.angry.utils.common.AppUtils;
import com.dc.angry.utils.log.Agl;
import com.dc.angry.utils.sp.PreferManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 启动入口
 */
public class StartupActivity extends Activity {
    private final static String KEY_REQUEST_EEA = "is_request_in_eea_or_unknown";
    /**
     * Cached states for the EEA flag: -1 means not yet known and triggers a network check, 1 means
     * show the protocol, and 0 means skip it.
     */
    private final static int STAT_EEA_UNKNOW = -1;
    private final static int STAT_EEA_TRUE = 1;
    private final static int STAT_EEA_FALSE = 0;
    private final static String URL_ADSERVICE = "https://adservice.google.com/getconfig/pubvendors";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch from the launcher while the app's task already exists only closes this
        // Activity and does not start the game again.
        if (checkIfApplicationLunched()) {
            finish();
            return;
        }

        IAndroidService service = ServiceFinderProxy.findService(IAndroidService.class);
        if (service != null) {
            service.initActivity(StartupActivity.this);
        }

        IPackageInnerService packageInnerService =
            ServiceFinderProxy.findService(IPackageInnerService.class);
        IDeviceInnerService deviceInnerService =
            ServiceFinderProxy.findService(IDeviceInnerService.class);

        // The mainland check takes priority over the overseas setting, and a missing service falls
        // through to the next branch.
        if (deviceInnerService != null && deviceInnerService.isChineseMainland()) {
            showProtocol();
        } else if (packageInnerService != null && packageInnerService.isShowProtocolOversea()) {
            dealProtocolOversea();
        } else {
            enterGame();
        }
    }

    private void showProtocol() {
        IProtocolService service = ServiceFinderProxy.findService(IProtocolService.class);
        if (service != null) {
            service.showHomePage().await(new IAwait<IProtocolService.ProtocolShowResult>() {
                @Override
                public void onSubscribe(IDisposable disposable) {

                }

                @Override
                public void onSuccess(IProtocolService.ProtocolShowResult content) {
                    if (content.isAccept) {
                        enterGame();
                    } else {
                        AppUtils.exitApp();
                    }
                }

                // A failed protocol display does not block entry; the game starts anyway.
                @Override
                public void onError(Throwable throwable) {
                    enterGame();
                }

            });
        } else {
            enterGame();
        }
    }


    private void dealProtocolOversea() {
        // Example: after a response with the flag false, 0 is stored, and later launches enter the
        // game without any request.
        int eeaStat = PreferManager.get(KEY_REQUEST_EEA, STAT_EEA_UNKNOW);
        if (eeaStat == STAT_EEA_TRUE) {
            showProtocol();
            return ;
        } else if (eeaStat == STAT_EEA_FALSE) {
            enterGame();
            return;
        } 
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(URL_ADSERVICE).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Storing -1 keeps the state unknown, so the next launch sends the request again.
                PreferManager.set(KEY_REQUEST_EEA, STAT_EEA_UNKNOW);
                enterGame();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String json = response.body() != null ? response.body().string() : "";
                    Agl.d("StartupActivity adservice response = " + json + ", threadId = "
                        + Thread.currentThread().getId());
                    // A malformed body, or one lacking the boolean field, throws here; the catch
                    // enters the game and leaves the cached state unchanged.
                    JSONObject jo = new JSONObject(json);
                    // The field read from the response has the same name as the preference key.
                    boolean show = jo.getBoolean(KEY_REQUEST_EEA);
                    PreferManager.set(KEY_REQUEST_EEA, show ? STAT_EEA_TRUE : STAT_EEA_FALSE);
                    if (show) {
                        showProtocol();
                    } else {
                        enterGame();
                    }
                } catch (Exception e) {
                    enterGame();
                }
            }
        });
        
    }

    private void enterGame() {
        // OkHttp callbacks arrive on a background thread, so the start is posted to the UI thread;
        // on the main thread it runs directly.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(() -> {
                startActivity(new Intent(StartupActivity.this, KailashActivity.class));
                finish();
            });
        } else {
            startActivity(new Intent(StartupActivity.this, KailashActivity.class));
            finish();
        }
    }

    /**
     * 检查程序是否重复启动
     */
    private boolean checkIfApplicationLunched() {
        boolean started = false;
        // A task root is the first Activity of a fresh task, so it is never treated as a
        // duplicate.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(action)) {
                started = true;
            }
        }
        return started;
    }

}
