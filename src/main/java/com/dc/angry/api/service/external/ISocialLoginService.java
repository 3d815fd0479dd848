package com.dc.angry.api.service.external;

import android.app.Activity;

import com.dc.angry.api.exception.IExFactory;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;

/**
 * A channel's own sign-in.
 */
public interface ISocialLoginService {
    ITask<UidAndToken> login(Activity activity);

    /**
     * The last successful channel login, or null.
     */
    UidAndToken getLoginInfo();

    Action0 registerUserStateListener(IUserStateListener listener);

    void logout(Activity context);

    boolean isTourist();

    /**
     * A channel login: the channel's type code, its user id and its session token.
     */
    class UidAndToken {
        public final String type;
        public final String uid;
        public final String token;

        public UidAndToken(String type, String uid, String token) {
            this.type = type;
            this.uid = uid;
            this.token = token;
        }
    }

    enum SocialExFactory implements IExFactory {
        SOCIAL_CANCEL,
        SOCIAL_ERROR
    }
}
