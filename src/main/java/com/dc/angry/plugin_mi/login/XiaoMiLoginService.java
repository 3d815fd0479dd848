/*
 * Supplies the channel-specific parts of BaseChannelLoginService for the "xiaomi" channel: the
 * sender "MI", the provider key, and the injected social login service.
 */
package com.dc.angry.plugin_mi.login;

import com.dc.angry.abstraction.impl.login.BaseChannelLoginService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(extra = "xiaomi", value = ILoginService.class)
public class XiaoMiLoginService extends BaseChannelLoginService {

  ISocialLoginService mMiSocialLoginService;

  @Override
  public ISocialLoginService getSocialLoginService() {
    // Stays null until the provider's setter has injected the service.
    return mMiSocialLoginService;
  }

  @Override
  protected String getSender() {
    return "MI";
  }

  @Override
  protected String getServiceProvider() {
    return "xiaomi";
  }
}
