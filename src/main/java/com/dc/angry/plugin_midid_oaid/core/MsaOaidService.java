/*
 * Bound service that answers OAID requests over a Messenger. onBind hands out the binder of
 * serviceMessenger, and a message with what 17 starts MdidSdkHelper.InitSdk. The SDK callback then
 * sends the OAID back in a Bundle under "oaid" to the request's replyTo messenger.
 */
package com.dc.angry.plugin_midid_oaid.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dc.angry.utils.log.Agl;

public class MsaOaidService extends Service {

    Messenger serviceMessenger;

    public MsaOaidService() {
        // The Handler takes the looper of the thread that constructs the service, and
        // handleRequest runs there for each incoming message.
        serviceMessenger = new Messenger(new Handler(this::handleRequest));
    }

    private boolean handleRequest(Message msg) {

        Messenger client = msg.replyTo;
        int action = msg.what;
        // Other codes get no reply; an exception from InitSdk is swallowed, so the client is left
        // to its own timeout.
        if (action == 17) {
            Agl.i("MsaMdidService service 服务端收到获取OAID请求，开始获取OAID");
            try {
                MdidSdkHelper.InitSdk(getApplication(), true, (support, idSupplier) -> {
                    onOaidSupplied(client, support, idSupplier);
                });
            } catch (Exception ignore) {
            }
        }

        // Returning false lets Handler.handleMessage run as well after this callback.
        return false;
    }

    private void onOaidSupplied(Messenger client, boolean support, IdSupplier idSupplier) {
        String oaid = idSupplier.getOAID();
        Agl.d("MsaMdidService service oaid:  %s", oaid);
        sendOaid(client, oaid);

    }

    private void sendOaid(Messenger client, String oaid) {
        try {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("oaid", oaid);
            msg.setData(bundle);
            // The reply carries no what code; the client reads only the "oaid" entry.
            client.send(msg);
        } catch (RemoteException e) {
            Agl.i("MsaMdidService service 服务端收到获取OIAD请求，异常了");
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        Agl.i("MsaMdidService service onCreate:");

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Agl.i("MsaMdidService service onBind");
        return serviceMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Agl.i("MsaMdidService service onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Agl.i("MsaMdidService service onDestroy");
        super.onDestroy();
    }
}
