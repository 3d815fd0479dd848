/*
 * Signs a user in on the game's server. login packs the sender, the provider, and the uid, token
 * and type into a JSON body, posts it to /login and answers the reply as UserInfo.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.ITask;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(ILoginHelper.class)
public class LoginHelper extends ServerHelper implements ILoginHelper {
    @Override
    public ITask<IUserService.UserInfo> login(String sender, String serviceProvider, ISocialLoginService.UidAndToken uidAndToken) {
        Map<String, Object> body = new HashMap<>();
        body.put("sender", sender);
        body.put("provider", serviceProvider);
        body.put("type", uidAndToken.type);
        body.put("uid", uidAndToken.uid);
        body.put("token", uidAndToken.token);
        // The request is sent only when the returned task is awaited; a failure arrives through
        // onError.
        return post("/login", body, IUserService.UserInfo.class);
    }
}
