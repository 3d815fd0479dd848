/*
 * Registers XiaoMiLoginService as the ILoginService under extra "xiaomi" and lists the five
 * dependencies the framework must inject into it. The getter is getSingleTon of one
 * InstanceProvider. Each finding's factory returns an Action1 that casts the found value and
 * writes it into the matching field of the service object. The load, start and unload hooks are
 * empty, so this metadata gives the service no config and no lifecycle calls.
 */
package com.dc.angry.plugin_mi.login;

import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService implements IGenProvider {

  @Override
  @SuppressWarnings("all")
  public ServiceProviderMetadata[] init() {
      final InstanceProvider<XiaoMiLoginService> instanceProvider = new InstanceProvider<>(XiaoMiLoginService::new); 
      List<ServiceFindingMetadata> findings = new ArrayList<>();

      // The social login dependency is requested with extra "xiaomi", the same extra under which
      // XiaoMiSocialLoginService registers. The injected value is what getSocialLoginService later
      // returns.
      findings.add(ServiceFindingMetadata.create("", ISocialLoginService.class, "xiaomi", Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService::socialLoginServiceSetter));
      findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService::androidServiceSetter));
      findings.add(ServiceFindingMetadata.create("", INotifyService.class, "", Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService::notifyServiceSetter));
      findings.add(ServiceFindingMetadata.create("", IUserService.class, "", Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService::userServiceSetter));
      // ILoginHelper is requested at path "helper/login", while the other four use the empty path.
      // The social login provider requests it the same way.
      findings.add(ServiceFindingMetadata.create("helper/login", ILoginHelper.class, "", Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService::loginHelperSetter));

      return new ServiceProviderMetadata[] { 
          new ServiceProviderMetadata() {
                  {
                      path = "";
                      serviceType = ILoginService.class;
                      extra = "xiaomi";
                      serviceGetter = instanceProvider::getSingleTon;
                      initialType = InitialType.JUST;
                      serviceFindings = findings;
                      onLoadAction = (__service, __configManager) -> onLoad(__service, __configManager);
                      onStartAction = __service -> onStart(__service);
                      onUnloadAction = __service -> onUnload(__service);
                  }

                  // These hooks do nothing, so no config is read at load for this service.
                  private static void onLoad(Object __service, IConfigManager __configManager) {
                  }
                  private static void onStart(Object __service) {
                  }
                  private static void onUnload(Object __service) {
                  }
              }
      };
  }

  private static void setSocialLoginService(Object __service, ISocialLoginService __datas) {
      ((XiaoMiLoginService) __service).mMiSocialLoginService = __datas;}

   /**
    * The cast happens inside the lambda, so a mismatched value throws ClassCastException only when
    * the framework applies the action.
    */
   private static Action1 socialLoginServiceSetter(Object __service) {
      return (s) -> setSocialLoginService(__service, (ISocialLoginService)s);
  }

   private static Action1 androidServiceSetter(Object __service) {
      return (s) -> setAndroidService(__service, (IAndroidService)s);
  }

  private static void setAndroidService(Object __service, IAndroidService __datas) {
      ((XiaoMiLoginService) __service).mAndroidService = __datas;}

   private static Action1 notifyServiceSetter(Object __service) {
      return (s) -> setNotifyService(__service, (INotifyService)s);
  }

  /**
   * mNotifyService, mUserService and mLoginHelper are not declared in XiaoMiLoginService itself.
   * These writes therefore reach fields it inherits from BaseChannelLoginService, which must stay
   * visible from this package.
   */
  private static void setNotifyService(Object __service, INotifyService __datas) {
      ((XiaoMiLoginService) __service).mNotifyService = __datas;}

  private static void setUserService(Object __service, IUserService __datas) {
      ((XiaoMiLoginService) __service).mUserService = __datas;}

   private static Action1 userServiceSetter(Object __service) {
      return (s) -> setUserService(__service, (IUserService)s);
  }

  private static void setLoginHelper(Object __service, ILoginHelper __datas) {
      ((XiaoMiLoginService) __service).mLoginHelper = __datas;}

   private static Action1 loginHelperSetter(Object __service) {
      return (s) -> setLoginHelper(__service, (ILoginHelper)s);
  }

}
