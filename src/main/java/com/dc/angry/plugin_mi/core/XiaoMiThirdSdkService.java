/*
 * Hooks the MiCommplatform SDK into app exit and privacy consent once the service starts.
 * onServiceStart reads mDeviceInnerService and mAndroidService, so both must already be injected.
 * Load and unload do nothing.
 */
package com.dc.angry.plugin_mi.core;

import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IThirdSdkService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.utils.common.AppUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

@ServiceProvider(extra = "xiaomi", value = IThirdSdkService.class)
public class XiaoMiThirdSdkService implements IServiceLifecycle<Object>, IThirdSdkService {

  private static final String TAG = "XiaoMiThirdSdkService";

  IAndroidService mAndroidService;

  IDeviceInnerService mDeviceInnerService;

  IDeviceService mDeviceService;


  @Override
  public void onServiceLoad(Object config) {

  }

  @Override
  public void onServiceStart() {
    mDeviceInnerService.registerExitMonitor(() -> {
      // The exit call is posted to the UI thread of the activity current at that moment. Any
      // result code other than 10001 leaves the app running.
      mAndroidService.getActivity().runOnUiThread(() -> {
        MiCommplatform.getInstance().miAppExit(mAndroidService.getActivity(),
            code -> {
              // 10001: the user confirmed leaving the game
              if (code == 10001) {
                AppUtils.exitApp();
              }
            });
      });
      // The monitor returns true at once, before the user answers, because the answer only arrives
      // later through the SDK callback.
      return true;
    });

    // Tell the SDK once the user has agreed to the privacy protocol
    mAndroidService.getLifeCycle().getOnAgreeProtocol().subscribe(unused -> {
      MiCommplatform.getInstance().onUserAgreed(mAndroidService.getActivity());
    });
  }

  @Override
  public void onServiceUnload() {

  }
}
