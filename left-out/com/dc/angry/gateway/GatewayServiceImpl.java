/*
 * Builds the gateway route tables from the loaded config, opens the gateway connection, and sends
 * every SDK request through one current requester. onServiceLoad turns each configured region's
 * route list into a region/protocol/host tree plus one host pool per protocol, and hands both to
 * RouteConfigManager. onServiceStart migrates basic info and then prepares the connection on a sub
 * thread. Requests go through distribute, which queues on RequesterRetryTool while no requester is
 * set or a connect is running, and otherwise sends through mRequester. The shared mRequester is
 * swapped by refreshRequester and cleared by releaseRequester, and whether it is null decides
 * every "prepared" check.
 */
package com.dc.angry.gateway;

import android.text.TextUtils;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;
import com.dc.angry.abstraction.gateway.BaseGatewayService;
import com.dc.angry.abstraction.gateway.bean.GatewayProtocolWiringData;
import com.dc.angry.abstraction.gateway.bean.GatewayRouteEntireData;
import com.dc.angry.abstraction.gateway.bean.GatewayRouteRegionData;
import com.dc.angry.abstraction.gateway.bean.NetConfig;
import com.dc.angry.abstraction.gateway.bean.Protocol2Data;
import com.dc.angry.abstraction.gateway.bean.ProtocolType;
import com.dc.angry.abstraction.gateway.beeper.ISystemNetworkChangeListener;
import com.dc.angry.abstraction.gateway.beeper.SystemNetworkStatusDetector;
import com.dc.angry.abstraction.gateway.exception.GatewayConnectException;
import com.dc.angry.abstraction.gateway.exception.NetworkUnavailableException;
import com.dc.angry.abstraction.gateway.manager.GatewayAuxiliaryFunction;
import com.dc.angry.abstraction.gateway.manager.GatewayErrorMapperManager;
import com.dc.angry.abstraction.gateway.newlog.DistributeLogProcessorDelegate;
import com.dc.angry.abstraction.gateway.newlog.NewDistributeLog;
import com.dc.angry.abstraction.gateway.requester.IGatewayRequester;
import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.abstraction.impl.log.operator.InitEventDelegate;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.api.interfaces.gateway.IGatewayNetworkChangeListener;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.internal.IGatewayInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.gateway.route.RegionInfoManager;
import com.dc.angry.gateway.route.RouteConfigManager;
import com.dc.angry.utils.common.ExHandleUtils;
import com.dc.angry.utils.common.MapUtils;
import com.dc.angry.utils.common.UIHandler;
import com.dc.angry.utils.log.Agl;
import com.dc.angry.utils.sp.PreferManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * SDK接口网关服务
 */
@ServiceProviders({
        @ServiceProvider(IGatewayService.class),
        @ServiceProvider(IGatewayInnerService.class),
})
public class GatewayServiceImpl extends BaseGatewayService
        implements IServiceLifecycle<BaseGatewayService.Config>, IGatewayService, IGatewayInnerService {

    // In-memory copy of the game region id. setGameRegionId writes it together with the
    // "game_region_id" preference, and getGameRegionId reloads it from that preference when it is
    // empty.
    private String gameRegionId;
    // Null means the gateway is not prepared. It is replaced only through refreshRequester and
    // cleared only through releaseRequester.
    private IGatewayRequester mRequester;
    // Both helpers are built with this service at field initialisation, so they already exist when
    // onServiceLoad and onServiceStart run.
    private final RequesterRetryTool mRequesterRetryTool = new RequesterRetryTool(this);
    private final ConnectTool mConnectTool = new ConnectTool(this);

    @Override
    public void onServiceLoad(Config config) {
        // Must be stored first, because the key, secret and token getters and the timeout below
        // all read mConfig.
        mConfig = config;

        //初始化网关路由配置
        List<Protocol2Data> sDKRouteDatas = mConfig.sDKRouteDatas;
        // The request timeout is scaled by 1000, so a configured 10 becomes 10000. Three separate
        // NetConfig objects keep a separate host pool for each protocol.
        NetConfig initHttpsConfig = new NetConfig(mConfig.request_timeout * 1000, RouteConfigManager.INSTANCE.getConnectTimeout());
        NetConfig initDCDNConfig = new NetConfig(mConfig.request_timeout * 1000, RouteConfigManager.INSTANCE.getConnectTimeout());
        NetConfig initTcpConfig = new NetConfig(mConfig.request_timeout * 1000, RouteConfigManager.INSTANCE.getConnectTimeout());
        // The region list is attached to sdkRouteData before it is filled. Later adds go into the
        // same list object, so the route data ends up complete.
        GatewayRouteEntireData sdkRouteData = new GatewayRouteEntireData();
        List<GatewayRouteRegionData> allRegion = new ArrayList<>();
        sdkRouteData.setRouteItemDataList(allRegion);
        // Each Protocol2Data entry becomes one region entry named after its region, holding one
        // wiring entry per route.
        for (Protocol2Data protocol2Data : sDKRouteDatas) {
            List<Protocol2Data.RouteListBean> routeList = protocol2Data.getRouteList();
            GatewayRouteRegionData gatewayRouteRegionData = new GatewayRouteRegionData();
            allRegion.add(gatewayRouteRegionData);
            gatewayRouteRegionData.setRegionName(protocol2Data.getRegion());

            List<GatewayProtocolWiringData> gatewayProtocolWiringDatas = new ArrayList<>();
            gatewayRouteRegionData.setSources(gatewayProtocolWiringDatas);
            for (Protocol2Data.RouteListBean routeListBean : routeList) {
                GatewayProtocolWiringData gatewayProtocolWiringData = new GatewayProtocolWiringData();
                gatewayProtocolWiringDatas.add(gatewayProtocolWiringData);
                String protocol = routeListBean.getProtocol();
                // 配置中的 tcp 协议即 DCRPC
                if ("tcp".equalsIgnoreCase(protocol)) {
                    protocol = ProtocolType.DCRPC.name();
                }
                gatewayProtocolWiringData.setProtocol(protocol);
                gatewayProtocolWiringData.setLocalConfig(true);
                List<NetConfig.HostAndPortBean> hostAndPortBeans = new ArrayList<>();
                List<Protocol2Data.RouteListBean.HostListBean> hostList = routeListBean.getHostList();
                for (Protocol2Data.RouteListBean.HostListBean hostListBean : hostList) {
                    String host = hostListBean.getDefault_host();
                    int port = hostListBean.getDefault_port();
                    NetConfig.HostAndPortBean hostAndPortBean;
                    // Each host carries its region name. The same bean object goes into the
                    // route's local host list and into the matching protocol pool.
                    hostAndPortBeans.add(hostAndPortBean = new NetConfig.HostAndPortBean(host, port, protocol2Data.getRegion()));
                    // These checks compare case-sensitively against the enum names. A protocol
                    // matching none of the three stays only in the route's local host list and
                    // joins no pool.
                    if (ProtocolType.HTTPS.name().equals(protocol)) {
                        initHttpsConfig.allHost.add(hostAndPortBean);
                    } else if (ProtocolType.DCDN.name().equals(protocol)) {
                        initDCDNConfig.allHost.add(hostAndPortBean);
                    } else if (ProtocolType.DCRPC.name().equals(protocol)) {
                        initTcpConfig.allHost.add(hostAndPortBean);
                    }
                }
                gatewayProtocolWiringData.resetLocalHosts(hostAndPortBeans);
            }
        }
        // The pools are pushed only after every region has been walked, so each pool holds the
        // hosts of all regions for that protocol.
        RouteConfigManager.INSTANCE.updateHttpsConfig(initHttpsConfig);
        RouteConfigManager.INSTANCE.updateDCDNConfig(initDCDNConfig);
        RouteConfigManager.INSTANCE.updateTcpConfig(initTcpConfig);
        RouteConfigManager.INSTANCE.setSDKRouteData(sdkRouteData);
        RouteConfigManager.INSTANCE.setNeedIPPriority(mConfig.ip_priority);
    }

    @Override
    public void onServiceStart() {
        //初始化请求埋点。
        dcEventManagerService.addEventAction();

        // Monitoring starts before the listener is registered. The listener itself ignores events
        // until the package service is initialised and a requester exists.
        SystemNetworkStatusDetector.getInstant().startMonitor();
        registerNetworkStatusListener();

        Agl.i("--gateway isGame:" + isGame() + " onServiceStart prepareConnectGateway");
        //建立网关连接
        Tasker.empty()
            .runOnSubThread(UIHandler.INSTANCE.sub())
            .taskMap(o -> mMigrateDataHelper.migrateBaisicInfo())
            .taskMap(s -> mConnectTool.prepareConnect(true))
            .await(new Tasker.StubAwait<Unit>() {
                @Override
                public void onSuccess(Unit unit) {
                    InitEventDelegate.logInitSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    InitEventDelegate.logInitFailed(e);
                }
            });
    }

    @Override
    public boolean isGame() {
        // Always false here. The value appears only in the connection log lines of this class.
        return false;
    }

    @Override
    public void onServiceUnload() {

    }

    @Override
    public <T> ITask<Tuple2<GatewayRespondInfo, T>> distributeWithConvert(GatewayRequestInfo requestInfo, Class<T> bodyClass) {
        return Tasker
                .from(distribute(requestInfo))
                .map(respondInfo -> {
                    T resultObj = MapUtils.INSTANCE.convertJsonToObject(respondInfo.body, bodyClass);

                    return new Tuple2<>(respondInfo, resultObj);
                })
                .toTask();
    }

    private void registerNetworkStatusListener() {
        SystemNetworkStatusDetector.getInstant()
                .registerSystemNetworkListener(new ISystemNetworkChangeListener() {
                    @Override
                    public void onSystemNetworkDisconnect() {
                        // A disconnect is ignored while the package service is not initialised or
                        // no requester is set. Otherwise the requester's transmitters are
                        // destroyed, but the requester itself is kept.
                        IGatewayRequester requester = getRequester();
                        if (!mPackageInnerService.isInitialized() || requester == null) {
                            return;
                        }

                        // 网络不通时，清理所有底层链接
                        requester.destroyTransmitter();
                    }

                    @Override
                    public void onSystemNetworkConnected() {
                        IGatewayRequester requester = getRequester();
                        if (!mPackageInnerService.isInitialized() || requester == null) {
                            return;
                        }

                        // 网络通时，提前建立所有底层链接
                        requester.prepareTransmitter()
                                .await(new Tasker.StubAwait<>());
                    }
                });
    }

    @Override
    public void registerGatewayMonitor(IGatewayNetworkChangeListener listener) {
        monitorOperator.add(listener);

        // A late listener gets an immediate onConnected only when a requester exists and no
        // connect is running. Otherwise it waits for monitorOperator to notify it.
        if (isGatewayPrepared() && (!mConnectTool.isConnecting())) {
            listener.onConnected();
        }
    }

    @Override
    public void unregisterGatewayMonitor(IGatewayNetworkChangeListener listener) {
        monitorOperator.remove(listener);
    }

    @Override
    public boolean isGatewayPrepared() {
        // Only checks that a requester is set. It says nothing about whether its transmitters are
        // currently connected.
        return mRequester != null;
    }

    @Override
    public int getLogicalRegionId() {
        return RegionInfoManager.INSTANCE.getCurrentRegionId();
    }

    @Override
    public ITask<Unit> checkGatewayConnection() {
        // When a requester already exists this succeeds at once, without checking the link itself.
        if (isGatewayPrepared()) {
            return
                    Tasker.success(Unit.INSTANCE);
        }
        Agl.i("--gateway isGame:" + isGame() + " checkGatewayConnection--prepareConnectGateway");
        return Tasker.from(mConnectTool.prepareConnect(true))
                .toTask();
    }


    // Sends one attempt. isRetry marks a resent request and stops the error handler below from
    // retrying again.
    ITask<GatewayRespondInfo> distribute(final GatewayRequestInfo requestInfo, final boolean isRetry) {
        // One log record is shared by the start, success and failure entries of this attempt.
        final NewDistributeLog.DistributeLog distributeLog = new NewDistributeLog.DistributeLog();
        return Tasker
                .<GatewayRespondInfo>from(() -> {
                    //现在在这一块就会打印日志和埋点
                    //打印了 start日志
                    DistributeLogProcessorDelegate.sdkProcessor().logStart(distributeLog, requestInfo, getRequester(), isRetry);

                    // A null request fails with the parameter error, and its failure entry is
                    // logged with a null request.
                    if (requestInfo == null) {
                        Throwable throwable = GatewayExFactory.GATEWAY_PARAM_ERROR.create();
                        UIHandler.INSTANCE.runOnSubThread(() -> {
                            DistributeLogProcessorDelegate.sdkProcessor().logFailed(distributeLog, null, getRequester(), isRetry, throwable);
                        });
                        return Tasker.error(throwable);
                    }

                    // 网关未就绪或正在连接时，交给重试工具排队处理
                    IGatewayRequester requester = getRequester();
                    if (requester == null || mConnectTool.isConnecting()) {
                        // The request is handed to the retry tool with no cause, and that tool's
                        // task becomes the result of this call.
                        return mRequesterRetryTool.retryRequest(requestInfo, (AbsBusinessCodeException) null);
                    }

                    // For non-DCRPC requesters, the flag is true exactly when
                    // getAuthorizationToken is non-empty. DCRPC requests keep whatever value the
                    // flag already had.
                    if (!ProtocolType.DCRPC.equals(requester.protocol())) {
                        requestInfo.isTraefikAndHttpRequest = !TextUtils.isEmpty(getAuthorizationToken());
                    }

                    return requester.request(requestInfo);
                })
                .map(gatewayRespondInfo -> {
                    // An unsuccessful response becomes an error mapped from its header, except for
                    // one-way requests, which pass through as results.
                    if (!GatewayAuxiliaryFunction.INSTANCE.isGatewayRespondSuccess(gatewayRespondInfo)
                            && !requestInfo.isOneWay) {
                        throw GatewayErrorMapperManager.asGatewayRespondError(gatewayRespondInfo.header);
                    }
                    UIHandler.INSTANCE.runOnSubThread(() -> {
                        //打印请求成功的日志
                        DistributeLogProcessorDelegate.sdkProcessor().logSuccess(
                                distributeLog,
                                requestInfo,
                                getRequester(),
                                gatewayRespondInfo,
                                isRetry
                        );
                    });
                    return gatewayRespondInfo;
                })
                .doOnError(t -> {
                            UIHandler.INSTANCE.runOnSubThread(() -> {
                                //打印请求失败的日志
                                DistributeLogProcessorDelegate.sdkProcessor().logFailed(distributeLog, requestInfo,
                                        getRequester(), isRetry, t);
                            });

                            // A retry happens only on a first attempt that failed with a
                            // network-unavailable or connect exception. For example, a first-try
                            // GatewayConnectException goes to the retry tool, while any error on a
                            // call with isRetry true is returned as is.
                            boolean canRetry = !isRetry && (
                                    t instanceof NetworkUnavailableException
                                            || t instanceof GatewayConnectException
                            );
                            if (canRetry) {
                                AKLogger.warn("请求时发生网络不可达异常，错误信息【" + ExHandleUtils.exMsg(t) + "】");
                                return mRequesterRetryTool.retryRequest(requestInfo, (AbsBusinessCodeException) t);
                            }
                            return Tasker.<GatewayRespondInfo>error(t);

                        }
                )
                .toTask();
    }

    @Override
    public ITask<GatewayRespondInfo> distribute(GatewayRequestInfo requestInfo) {
        return Tasker
                .<GatewayRequestInfo>just(() -> {
                    //总共的请求加一
                    DistributeLogProcessorDelegate.sdkProcessor().statisticsTotalCountWithoutRetry(requestInfo);
                    return requestInfo;
                })
                .taskMap(req -> distribute(req, false))
                .map(gatewayRespondInfo -> {
                    //成功数加一
                    DistributeLogProcessorDelegate.sdkProcessor().statisticsSuccessCountWithoutRetry(requestInfo);
                    return gatewayRespondInfo;
                })
                .doOnError(throwable -> Tasker.error(GatewayErrorMapperManager.mapToGatewayException(throwable)))
                .toTask();
    }

    @Override
    public ITask<List<String>> getRegionList() {
        // Empty or null route lists give an empty result. Regions with empty names are skipped.
        return Tasker
                .from(RouteConfigManager.INSTANCE.getRouteData(false))
                .map(gatewayRouteEntireData -> {
                    List<String> regions = new ArrayList<>();
                    List<GatewayRouteRegionData> routeItemDataList = gatewayRouteEntireData.getRouteItemDataList();
                    if (routeItemDataList != null && !routeItemDataList.isEmpty()) {
                        for (GatewayRouteRegionData item : routeItemDataList) {
                            if (!TextUtils.isEmpty(item.getRegionName())) {
                                regions.add(item.getRegionName());
                            }
                        }
                    }
                    return regions;
                })
                .doOnError(throwable -> Tasker.error(GatewayErrorMapperManager.mapToGatewayException(throwable)))
                .toTask();
    }

    @Override
    public void setGameRegionId(String regionId) {
        gameRegionId = regionId;
        // The id is kept both in memory and in the preference, so it survives a restart.
        PreferManager.useDefault().set("game_region_id", regionId);
    }

    @Override
    public String getGameRegionId() {
        // Lookup order: a positive logical id from the game gateway service, then the in-memory
        // value, then the preference, then this service's logical region id. For example, if the
        // game service returns 0 and nothing is stored, a current region id of 3 gives "3".
        if (mGameGatewayInnerService != null) {
            int regionIdFromGameSdk = mGameGatewayInnerService.getLogicalRegionId();
            if (regionIdFromGameSdk > 0) {
                return String.valueOf(regionIdFromGameSdk);
            }
        }

        if (!TextUtils.isEmpty(gameRegionId)) {
            return gameRegionId;
        }

        // The stored value is cached in the field, so later calls skip the preference read.
        gameRegionId = (String) PreferManager.useDefault().get("game_region_id", "");
        if (!TextUtils.isEmpty(gameRegionId)) {
            return gameRegionId;
        }

        return getLogicalRegionId() + "";
    }

    // Does nothing when no requester is set. Otherwise it notifies listeners of the disconnect,
    // detaches the connect listener and destroys the transmitters before dropping the reference.
    private synchronized void releaseRequester() {
        if (mRequester != null) {
            monitorOperator.disConnected();
            mRequester.removeGatewayConnectListener();
            mRequester.destroyTransmitter();
            mRequester = null;
        }
    }

    IGatewayRequester getRequester() {
        return mRequester;
    }


    // Synchronized so that two refreshes cannot interleave. The old requester is released first,
    // so its listener is detached before the new one is attached. Requests held by the retry tool
    // are resumed afterwards on a sub thread.
    synchronized void refreshRequester(IGatewayRequester requester) {
        releaseRequester();
        mRequester = requester;
        mRequester.registerGatewayConnectListener(new IGatewayNetworkChangeListener() {
            @Override
            public void onConnected() {
                monitorOperator.connected();
            }

            @Override
            public void onDisconnected() {
                monitorOperator.disConnected();
            }
        });
        //视作连接成功，立刻通知监听器
        monitorOperator.connected();
        UIHandler.INSTANCE.runOnSubThread(mRequesterRetryTool::onRequesterReady);
    }

    // Connect failures are only forwarded to the retry tool, which owns the handling of queued
    // requests.
    void noticeConnectFailed(GatewayConnectException exception) {
        mRequesterRetryTool.onConnectFailed(exception);
    }

    void requestConnect() {
        // A reconnect starts only when none is running, so repeated calls while connecting start
        // nothing.
        if (!mConnectTool.isConnecting()) {
            mConnectTool.reconnect();
        }
    }

    @Override
    public void cleanRegionCache() {
        // After this, isGatewayPrepared is false until a new requester is set, so distribute
        // queues requests on the retry tool.
        RegionInfoManager.INSTANCE.removeRegionInfo();
        releaseRequester();
    }

    @Override
    public RegionInfo getCurrentRegion() {
        return RegionInfoManager.INSTANCE.getRegionInfo();
    }

    @Override
    public RegionInfo getRegionInfoByIp() {
        return RouteConfigManager.INSTANCE.getIpRecommendRegionInfo();
    }

    @Override
    public String getGwKey() {
        return mConfig.gw_key;
    }

    @Override
    public String getGwSecret() {
        return mConfig.gw_secret;
    }

    @Override
    public String getRequestInfo() {
        // Passes the current requester, which may be null when the gateway is not prepared.
        return getRequestInfo(mRequester);
    }

    @Override
    public ITask<GatewayRespondInfo> distributeDiagnosis(GatewayRequestInfo requestInfo) {
        // Runs against the current requester as it is, without waiting for a connect.
        return diagnosis(requestInfo, mRequester);
    }

    @Override
    public Map<String, List<RequesterInfo>> getIPsByRegionName(String regionName) {
        return getIPByRegionName(RouteConfigManager.INSTANCE.getSDKCacheRouteData(), regionName);
    }

    @Override
    public String getAuthorizationToken() {
        // An empty token gives "", which distribute reads as "no token". A token abc gives "Bearer
        // abc".
        if (TextUtils.isEmpty(mConfig.authorizationToken)) {
            return "";
        }
        return "Bearer " + mConfig.authorizationToken;
    }
}
