/*
 * Registers XiaoMiSocialLoginService as the ISocialLoginService under extra "xiaomi", with
 * ILoginHelper as its single injected dependency. init builds the metadata around getSingleTon of
 * one InstanceProvider. The finding's factory yields an Action1 that casts the found helper and
 * stores it in mLoginHelper. All three lifecycle hooks are empty.
 */
package com.dc.angry.plugin_mi.login;

import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_mi$login$XiaoMiSocialLoginService implements IGenProvider {

  @Override
  @SuppressWarnings("all")
  public ServiceProviderMetadata[] init() {
      final InstanceProvider<XiaoMiSocialLoginService> instanceProvider = new InstanceProvider<>(XiaoMiSocialLoginService::new); 
      List<ServiceFindingMetadata> findings = new ArrayList<>();

      // The helper is looked up at path "helper/login" with no extra, the same lookup the login
      // provider uses for its own helper.
      findings.add(ServiceFindingMetadata.create("helper/login", ILoginHelper.class, "", Provider$com$dc$angry$plugin_mi$login$XiaoMiSocialLoginService::loginHelperSetter));

      return new ServiceProviderMetadata[] { 
          new ServiceProviderMetadata() {
                  {
                      path = "";
                      serviceType = ISocialLoginService.class;
                      extra = "xiaomi";
                      serviceGetter = instanceProvider::getSingleTon;
                      initialType = InitialType.JUST;
                      serviceFindings = findings;
                      onLoadAction = (__service, __configManager) -> onLoad(__service, __configManager);
                      onStartAction = __service -> onStart(__service);
                      onUnloadAction = __service -> onUnload(__service);
                  }

                  // Because these hooks are empty, the service does no load, start or unload work.
                  // Login state lives only in its instance fields.
                  private static void onLoad(Object __service, IConfigManager __configManager) {
                  }
                  private static void onStart(Object __service) {
                  }
                  private static void onUnload(Object __service) {
                  }
              }
      };
  }

  /**
   * The cast of the service object assumes the getter above returned a XiaoMiSocialLoginService.
   */
  private static void setLoginHelper(Object __service, ILoginHelper __datas) {
      ((XiaoMiSocialLoginService) __service).mLoginHelper = __datas;}

   private static Action1 loginHelperSetter(Object __service) {
      return (s) -> setLoginHelper(__service, (ILoginHelper)s);
  }

}
