/*
 * Obtains the device OAID once and shares it with every caller. getMdidOaid runs getOaid on a
 * worker thread. The first caller checks memory and preferences, then binds MsaOaidService and
 * waits for its Messenger reply; if the bind fails it calls MdidSdkHelper in-process instead,
 * while later callers just queue. Whichever comes first among the reply, the SDK callback, an SDK
 * exception or the 4000 ms timeout sets mIsSuccess, notifies all queued waiters and marks
 * successGetOaid, so later calls answer at once.
 */
package com.dc.angry.plugin_midid_oaid.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IMsaMdidService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.utils.common.StringUtils;
import com.dc.angry.utils.common.UIHandler;
import com.dc.angry.utils.log.Agl;
import com.dc.angry.utils.sp.PreferManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@ServiceProvider(IMsaMdidService.class)
public class MsaMdidService implements IServiceLifecycle<Object>, IMsaMdidService {


    public static final String OAID_KEY = "oaid_key";
    private final Handler handler = new Handler(Looper.myLooper());
    IAndroidService androidService;
    private volatile String mOaid = "";
    /**
     * Never reset, so only the first finishing path notifies waiters.
     */
    private final AtomicBoolean mIsSuccess = new AtomicBoolean();
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Messenger serviceMessenger = new Messenger(service);

            // what 17 is the request code MsaOaidService.handleRequest answers; replyTo tells it
            // where to send the OAID.
            Message message = Message.obtain();
            message.replyTo = mClientMessenger;
            message.what = 17;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    private final Messenger mClientMessenger = new Messenger(new Handler(msg -> {
        // A value flagged by StringUtils.isDirtyDeviceId is dropped to "" and not saved; only
        // clean non-empty values go to preferences under OAID_KEY.
        mOaid = msg.getData().getString("oaid");
        Agl.i("MsaMdidService client oaid:%s", mOaid);
        if (!TextUtils.isEmpty(mOaid)) {
            if (StringUtils.isDirtyDeviceId(mOaid)) {
                mOaid = "";
            } else {
                PreferManager.set(OAID_KEY, mOaid);
            }
        }
        // A reply that arrives after the timeout or another path has finished is still logged and
        // saved, but notifies no one.
        if (mIsSuccess.get()) {
            return false;
        }
        mIsSuccess.set(true);
        notifyAwait(mOaid);
        successGetOaid = true;
        androidService.getActivity().unbindService(conn);
        return false;
    }));
    private final ArrayList<IAwait<String>> mAwaitList = new ArrayList<>();
    /**
     * Written by every finishing path; once true, getOaid answers from mOaid without another
     * lookup, even when that value is "".
     */
    private boolean successGetOaid;


    @Override
    public ITask<String> getMdidOaid() {
        return Tasker.empty()
            .runOnSubThread(UIHandler.INSTANCE.sub())
            .<String>hookMap((val, await) -> {
                getOaid(await);
            })
            .doOnError(err -> {
                return Tasker.success("");
            })
            .toTask();
    }

    private synchronized void notifyAwait(String oaid) {
        Agl.d("MsaMdidService method notifyAwait oaid:%s;  mAwaitList(%s)", oaid, mAwaitList.size());
        // Runs under the instance lock, so a concurrent getOaid blocks until the list is cleared,
        // then finds it empty and starts its own lookup.
        for (IAwait<String> iAwait : mAwaitList) {
            iAwait.onSuccess(oaid);
        }
        mAwaitList.clear();
    }

    private void getOaid(IAwait<String> await) {
        synchronized (this) {
            // A non-empty list means a lookup is in flight; this waiter is only queued and gets
            // notified with the others.
            if (mAwaitList.size() > 0) {
                mAwaitList.add(await);
                return;
            }
            mAwaitList.add(await);
        }
        Agl.d("MsaMdidService method getOaid");

        if (!TextUtils.isEmpty(mOaid)) {
            Agl.d("MsaMdidService oaid:  %s", mOaid);
            notifyAwait(mOaid);
            return;
        }
        // Example: a stored value that isDirtyDeviceId rejects is wiped from the device store,
        // leaving mOaid as "" so the lookup continues.
        mOaid = PreferManager.get(OAID_KEY, "");
        if (StringUtils.isDirtyDeviceId(mOaid)) {
            mOaid = "";
            PreferManager.useDevice().set(OAID_KEY, "");
        }
        if (!TextUtils.isEmpty(mOaid)) {
            Agl.d("MsaMdidService oaid:  %s", mOaid);
            notifyAwait(mOaid);
            return;
        }
        // An earlier lookup already finished with an empty result, so waiters get "" again without
        // rebinding.
        if (successGetOaid) {
            notifyAwait(mOaid);
            return;
        }
        // Fallback: with no answer after 4000 ms, waiters get "" and the service is let go.
        // mIsSuccess then makes any later answer skip notifying.
        handler.postDelayed(() -> {
            if (mIsSuccess.get()) {
                return;
            }
            mIsSuccess.set(true);
            Agl.d("MsaMdidService postDelayed oaid:  %s", mOaid);
            successGetOaid = true;
            notifyAwait("");
            androidService.getActivity().unbindService(conn);
        }, 4000);

        boolean bindSuc = androidService.getActivity().bindService(new Intent(androidService.getActivity(), MsaOaidService.class), conn, Context.BIND_AUTO_CREATE);
        // When the bind succeeds, the answer arrives through conn and mClientMessenger; otherwise
        // the SDK is queried directly in this process.
        if (bindSuc) return;
        try {
            MdidSdkHelper.InitSdk(androidService.getApplication(), true, (support, idSupplier) -> {
                if (mIsSuccess.get()) {
                    return;
                }
                mIsSuccess.set(true);
                mOaid = idSupplier.getOAID();
                if (!TextUtils.isEmpty(mOaid)) {
                    if (StringUtils.isDirtyDeviceId(mOaid)) {
                        mOaid = "";
                    } else {
                        PreferManager.set(OAID_KEY, mOaid);
                    }
                }
                successGetOaid = true;
                Agl.d("MsaMdidService oaid:  %s", mOaid);
                notifyAwait(mOaid);
            });
        } catch (Exception ignore) {
            if (mIsSuccess.get()) {
                return;
            }
            mIsSuccess.set(true);
            notifyAwait("");
            successGetOaid = true;
        }
    }

    @Override
    public void onServiceLoad(Object o) {

    }

    @Override
    public void onServiceStart() {

    }

    @Override
    public void onServiceUnload() {

    }
}
