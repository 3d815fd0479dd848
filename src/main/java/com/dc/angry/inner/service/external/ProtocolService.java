/*
 * Builds a task that shows the agreement dialog on the activity held by androidService. The answer
 * is stored through PreferManager under KEY_AGREED. The generated provider injects androidService,
 * and it must be set before the task is awaited.
 */
package com.dc.angry.inner.service.external;

import android.app.Activity;
import android.app.AlertDialog;

import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.inner.R;
import com.dc.angry.utils.sp.PreferManager;

/**
 * Asks the player on the current activity to agree to the user agreement. The agreement is kept,
 * so it is asked only once; each time it is given, the lifecycle's onAgreeProtocol fires.
 */
@ServiceProvider(IProtocolService.class)
public class ProtocolService implements IProtocolService {
    /**
     * Stored as 1 once the player agrees; any other value, including the default 0, means not yet
     * agreed.
     */
    static final String KEY_AGREED = "protocol_agreed";

    /**
     * Package-private so the generated provider can set it; it stays null until SDK.init has
     * resolved the findings.
     */
    IAndroidService androidService;

    @Override
    public ITask<ProtocolShowResult> showHomePage() {
        // Nothing runs until the task is awaited. The hook answers at once when the agreement is
        // already stored, or later from a dialog button.
        return Tasker.empty().<ProtocolShowResult>hookMap((origin, await) -> {
            if (PreferManager.get(KEY_AGREED, 0) == 1) {
                agree(await);
                return;
            }
            // The activity last passed to initActivity by SDK.onCreate or onResume; it is null
            // before then.
            Activity activity = androidService.getActivity();
            // The dialog is built on the UI thread. Because it can't be cancelled, only a button
            // press ends the task.
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(R.string.protocol_title)
                .setMessage(R.string.protocol_message)
                .setCancelable(false)
                .setPositiveButton(R.string.protocol_agree, (dialog, which) -> {
                    // Stored before agree, so later calls skip the dialog.
                    PreferManager.set(KEY_AGREED, 1);
                    agree(await);
                })
                .setNegativeButton(R.string.protocol_disagree, (dialog, which) ->
                    await.onSuccess(new ProtocolShowResult(false)))
                .show());
        }).toTask();
    }

    private void agree(IAwait<ProtocolShowResult> await) {
        // Fires onAgreeProtocol for every agreed outcome, including a stored one, before the
        // result is delivered.
        androidService.getLifeCycle().getOnAgreeProtocol().fire(null);
        await.onSuccess(new ProtocolShowResult(true));
    }
}
