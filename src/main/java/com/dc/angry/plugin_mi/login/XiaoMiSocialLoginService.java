/*
 * Wraps the MiCommplatform login dialog as an ITask that yields a UidAndToken, and keeps the last
 * successful result for getLoginInfo. Logout and user-state listening do nothing, and isTourist
 * returns a fixed false.
 */
package com.dc.angry.plugin_mi.login;

import android.app.Activity;

import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

@ServiceProvider(extra = "xiaomi", value = ISocialLoginService.class)
public class XiaoMiSocialLoginService implements ISocialLoginService {

  ILoginHelper mLoginHelper;

  private UidAndToken mUserinfo;

  @Override
  public ITask<UidAndToken> login(Activity activity) {
    // The task starts empty and finishes only when the SDK callback calls await. The SDK call
    // itself is posted to the given activity's UI thread.
    return Tasker.empty()
        .<UidAndToken>hookMap((origin, await) -> {
          activity.runOnUiThread(() -> MiCommplatform.getInstance().miLogin(activity,
              (code, info) -> {
                // Code -12 maps to SOCIAL_CANCEL and 0 to success. Every other code becomes
                // SOCIAL_ERROR, and both errors carry the SDK code.
                if (code == -12) { // 登录取消
                  await.onError(SocialExFactory.SOCIAL_CANCEL
                      .create(null, code, ""));

                } else if (code == 0) {// 登录成功

                  // UID 和 Session
                  String uid = info.getUid();
                  String session_id = info.getSessionId();
                  // The result is stored in mUserinfo before it is passed on, so getLoginInfo can
                  // return it afterwards. A cancelled or failed login leaves the previous value in
                  // place.
                  await.onSuccess(mUserinfo = new UidAndToken("502", uid, session_id));
                } else {
                  await.onError(
                      SocialExFactory.SOCIAL_ERROR.create(null, code, ""));
                }
              }));
        }).toTask();

  }

  @Override
  public UidAndToken getLoginInfo() {
    // Null until the first successful login.
    return mUserinfo;
  }

  @Override
  public Action0 registerUserStateListener(IUserStateListener listener) {
    // Returns an Action0 that does nothing. The listener is never stored or called.
    return () -> {
    };
  }

  @Override
  public void logout(Activity context) {

  }

  /**
   * 表示当前登录用户是否为游客，目前永远返回false
   *
   * @return true表示为游客
   */
  @Override
  public boolean isTourist() {
    return false;
  }


}
