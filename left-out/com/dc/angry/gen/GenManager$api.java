/*
 * Describes the api layer's service interfaces to any consumer of IGenManager, in three parts.
 * getServiceDefines pairs five interface types with string keys. getServiceProviders contributes
 * no providers. The static initializer registers fifty external names with ExternalApiMapper. The
 * static block runs once, when the class is initialized, and that happens before the first
 * instance exists. So by the time either method can be called on an instance, every mapping is
 * already registered. The two methods share no state, and neither of them touches
 * ExternalApiMapper.
 */
package com.dc.angry.gen;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.dc.angry.api.service.external.IAccountService;
import com.dc.angry.api.service.external.IAdGDPRService;
import com.dc.angry.api.service.external.IAdManagerService;
import com.dc.angry.api.service.external.IAdService;
import com.dc.angry.api.service.external.IAppsFlyer;
import com.dc.angry.api.service.external.IAuthenticateService;
import com.dc.angry.api.service.external.IBigDataMonitorService;
import com.dc.angry.api.service.external.ICafe;
import com.dc.angry.api.service.external.IChannelService;
import com.dc.angry.api.service.external.ICrashService;
import com.dc.angry.api.service.external.ICustomerService;
import com.dc.angry.api.service.external.IDCShareService;
import com.dc.angry.api.service.external.IDcMonitor;
import com.dc.angry.api.service.external.IDeepLinkService;
import com.dc.angry.api.service.external.IDevicePushService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IEngineLogService;
import com.dc.angry.api.service.external.IEventService;
import com.dc.angry.api.service.external.IFirebase;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.external.IGme;
import com.dc.angry.api.service.external.IInPut;
import com.dc.angry.api.service.external.ILocalPushService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.IMsaMdidService;
import com.dc.angry.api.service.external.INetService;
import com.dc.angry.api.service.external.INetworkDiagnosisService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.IObbService;
import com.dc.angry.api.service.external.IOppoExtraService;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.external.IPlayFab;
import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.external.IPushService;
import com.dc.angry.api.service.external.IRangersMonitor;
import com.dc.angry.api.service.external.IShareService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.angry.api.service.external.ITrackingIO;
import com.dc.angry.api.service.external.ITranslateService;
import com.dc.angry.api.service.external.IUpdateService;
import com.dc.angry.api.service.external.IUtilityService;
import com.dc.angry.api.service.external.IVerificateService;
import com.dc.angry.api.service.external.IWebViewService;
import com.dc.angry.api.service.external.IYouMe;
import com.dc.angry.api.service.helper.IInvokerInterceptHelper;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.api.service.internal.IDeleteAccountService;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.api.service.internal.IPluginService;
import com.dc.angry.api.service.internal.ISocialPayService;
import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.global.ExternalApiMapper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields, so instances hold no state and every call rebuilds its result from
 * scratch.
 */
public class GenManager$api implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        // Each call builds a fresh HashMap, so a caller may add or remove entries without
        // affecting later calls or other callers. The keys are Class objects, which compare by
        // identity, so each interface can appear only once and a second put for the same class
        // would replace the first key.
        final Map<Type, String> serviceDefines = new HashMap<>();
        serviceDefines.put(IPayHelper.class, "helper/pay");
        serviceDefines.put(ILoginHelper.class, "helper/login");
        // ICompressHandler is keyed by "net". The other three helper-style interfaces share the
        // "helper/" prefix, so a new key should match whichever convention the consumer expects
        // for its kind.
        serviceDefines.put(ICompressHandler.class, "net");
        serviceDefines.put(IInvokerInterceptHelper.class, "helper/invoker");
        // IPluginService gets the one-character key "_", which is used as written and is distinct
        // from every other key in this map.
        serviceDefines.put(IPluginService.class, "_");
        return serviceDefines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Returns an empty array rather than null, so callers can iterate the result without a
        // null check. This manager only defines keys, while GenManager$inner and
        // GenManager$plugin_lp_mi supply providers and define nothing.
        return new IGenProvider[0];
    }

    // Registers the external API names with their service interfaces.
    static {
        // Each registered name is the interface's simple name without its leading "I". For
        // example, IGameGatewayService becomes "GameGatewayService" and IAppsFlyer becomes
        // "AppsFlyer". A new entry should follow this pattern and use a name not already listed,
        // since all fifty names below are distinct.
        ExternalApiMapper.map("GameGatewayService", IGameGatewayService.class);
        ExternalApiMapper.map("AppsFlyer", IAppsFlyer.class);
        ExternalApiMapper.map("LocalPushService", ILocalPushService.class);
        ExternalApiMapper.map("BigDataMonitorService", IBigDataMonitorService.class);
        ExternalApiMapper.map("DeviceService", IDeviceService.class);
        ExternalApiMapper.map("RangersMonitor", IRangersMonitor.class);
        ExternalApiMapper.map("CustomerService", ICustomerService.class);
        ExternalApiMapper.map("Gme", IGme.class);
        ExternalApiMapper.map("TranslateService", ITranslateService.class);
        ExternalApiMapper.map("UtilityService", IUtilityService.class);
        ExternalApiMapper.map("AuthenticateService", IAuthenticateService.class);
        ExternalApiMapper.map("NetService", INetService.class);
        ExternalApiMapper.map("CrashService", ICrashService.class);
        ExternalApiMapper.map("DCShareService", IDCShareService.class);
        ExternalApiMapper.map("ObbService", IObbService.class);
        ExternalApiMapper.map("NetworkDiagnosisService", INetworkDiagnosisService.class);
        // IDeleteAccountService, along with ISocialPayService and ILogService further down, comes
        // from the internal package. All three are still registered under external names, exactly
        // like the interfaces from the external package.
        ExternalApiMapper.map("DeleteAccountService", IDeleteAccountService.class);
        ExternalApiMapper.map("LoginService", ILoginService.class);
        ExternalApiMapper.map("NotifyService", INotifyService.class);
        ExternalApiMapper.map("EventService", IEventService.class);
        ExternalApiMapper.map("MsaMdidService", IMsaMdidService.class);
        ExternalApiMapper.map("SocialLoginService", ISocialLoginService.class);
        ExternalApiMapper.map("TrackingIO", ITrackingIO.class);
        ExternalApiMapper.map("AdGDPRService", IAdGDPRService.class);
        ExternalApiMapper.map("AccountService", IAccountService.class);
        ExternalApiMapper.map("ChannelService", IChannelService.class);
        ExternalApiMapper.map("PackageService", IPackageService.class);
        ExternalApiMapper.map("GatewayService", IGatewayService.class);
        ExternalApiMapper.map("DeepLinkService", IDeepLinkService.class);
        ExternalApiMapper.map("AdService", IAdService.class);
        ExternalApiMapper.map("DevicePushService", IDevicePushService.class);
        ExternalApiMapper.map("SocialPayService", ISocialPayService.class);
        ExternalApiMapper.map("WebViewService", IWebViewService.class);
        ExternalApiMapper.map("Firebase", IFirebase.class);
        ExternalApiMapper.map("Cafe", ICafe.class);
        ExternalApiMapper.map("InPut", IInPut.class);
        ExternalApiMapper.map("DcMonitor", IDcMonitor.class);
        ExternalApiMapper.map("EngineLogService", IEngineLogService.class);
        ExternalApiMapper.map("PushService", IPushService.class);
        ExternalApiMapper.map("PlayFab", IPlayFab.class);
        ExternalApiMapper.map("ProtocolService", IProtocolService.class);
        ExternalApiMapper.map("LogService", ILogService.class);
        ExternalApiMapper.map("UpdateService", IUpdateService.class);
        ExternalApiMapper.map("AdManagerService", IAdManagerService.class);
        ExternalApiMapper.map("YouMe", IYouMe.class);
        ExternalApiMapper.map("PayService", IPayService.class);
        ExternalApiMapper.map("OppoExtraService", IOppoExtraService.class);
        ExternalApiMapper.map("VerificateService", IVerificateService.class);
        ExternalApiMapper.map("ShareService", IShareService.class);
        ExternalApiMapper.map("SplashService", ISplashService.class);
    }
}
