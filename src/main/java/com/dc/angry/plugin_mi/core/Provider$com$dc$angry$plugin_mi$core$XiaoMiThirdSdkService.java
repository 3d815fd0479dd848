/*
 * Registers XiaoMiThirdSdkService with the service framework as the IThirdSdkService under the
 * extra key "xiaomi". The registration says how to obtain the instance, which services to inject
 * into it, and which lifecycle hooks to call. init uses getSingleTon of one InstanceProvider as
 * the getter. Each injection entry gives a found dependency to a setter that casts the service
 * object and writes the matching package-private field. The load, start and unload hooks cast the
 * same object back and forward to its lifecycle methods.
 */
package com.dc.angry.plugin_mi.core;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IThirdSdkService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_mi$core$XiaoMiThirdSdkService implements IGenProvider {

  @Override
  @SuppressWarnings("all")
  public ServiceProviderMetadata[] init() {
      final InstanceProvider<XiaoMiThirdSdkService> instanceProvider = new InstanceProvider<>(XiaoMiThirdSdkService::new); 
      List<ServiceFindingMetadata> findings = new ArrayList<>();

      // Each finding pairs a dependency type with a factory. Here the path and extra are empty.
      // Given the service object, the factory returns an Action1 that stores the found value in
      // the service, so the service object must really be a XiaoMiThirdSdkService.
      findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$plugin_mi$core$XiaoMiThirdSdkService::androidServiceSetter));
      findings.add(ServiceFindingMetadata.create("", IDeviceInnerService.class, "", Provider$com$dc$angry$plugin_mi$core$XiaoMiThirdSdkService::deviceInnerServiceSetter));
      findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$plugin_mi$core$XiaoMiThirdSdkService::deviceServiceSetter));

      return new ServiceProviderMetadata[] { 
          new ServiceProviderMetadata() {
                  {
                      path = "";
                      serviceType = IThirdSdkService.class;
                      extra = "xiaomi";
                      serviceGetter = instanceProvider::getSingleTon;
                      initialType = InitialType.JUST;
                      serviceFindings = findings;
                      // The hooks are static helpers of the anonymous class. Each one casts the
                      // untyped service back to XiaoMiThirdSdkService, so a getter that returned
                      // another type would fail here with ClassCastException.
                      onLoadAction = (__service, __configManager) -> onLoad(__service, __configManager);
                      onStartAction = __service -> onStart(__service);
                      onUnloadAction = __service -> onUnload(__service);
                  }

                  private static void onLoad(Object __service, IConfigManager __configManager) {
                      XiaoMiThirdSdkService ___service = (XiaoMiThirdSdkService) __service;
                            // The config is read at the empty path as a plain Object and passed
                            // straight through. The service's onServiceLoad body is empty, so the
                            // value goes unused.
                            ___service.onServiceLoad(__configManager.read("", Object.class));
                  }

                   private static void onStart(Object __service) {
                      XiaoMiThirdSdkService ___service = (XiaoMiThirdSdkService) __service;
                            ___service.onServiceStart();
                   }

                   private static void onUnload(Object __service) {
                      XiaoMiThirdSdkService ___service = (XiaoMiThirdSdkService) __service; ___service.onServiceUnload();
                   }
              }
      };
  }

  private static void setAndroidService(Object __service, IAndroidService __datas) {
      ((XiaoMiThirdSdkService) __service).mAndroidService = __datas;}

   /**
    * The setter factory captures the service object, so injection can happen later without the
    * framework knowing the concrete class. The cast of s runs only when the action is applied, so
    * a value of the wrong type fails then, not when the action is created.
    */
   private static Action1 androidServiceSetter(Object __service) {
      return (s) -> setAndroidService(__service, (IAndroidService)s);
  }

  private static void setDeviceInnerService(Object __service, IDeviceInnerService __datas) {
      ((XiaoMiThirdSdkService) __service).mDeviceInnerService = __datas;}

   private static Action1 deviceInnerServiceSetter(Object __service) {
      return (s) -> setDeviceInnerService(__service, (IDeviceInnerService)s);
  }

   private static Action1 deviceServiceSetter(Object __service) {
      return (s) -> setDeviceService(__service, (IDeviceService)s);
  }

  private static void setDeviceService(Object __service, IDeviceService __datas) {
      ((XiaoMiThirdSdkService) __service).mDeviceService = __datas;}

}
