/*
 * Keeps a pool of preloaded ads drawn from injected platform ad services, split into the "dianchu"
 * configs and all other (third-party) configs. startPreload sets how many ads are wanted and
 * starts load chains that retry every 20 seconds, rotating through configs on failure, until a
 * load succeeds and its ref is added to cachedAds. show picks a cached ad for a known config,
 * plays it through its service, and then destroys and replaces third-party ads. A periodic check
 * drops third-party ads whose service no longer reports them ready. Every cache change sends
 * per-platform counts to the status listener. The counters and lists are shared by all these paths
 * without locking, so the code relies on callbacks and posted tasks arriving on one thread.
 */
package com.dc.angry.plugin_ad;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dc.angry.abstraction.InjectSer;
import com.dc.angry.abstraction.InjectUtil;
import com.dc.angry.abstraction.impl.log.operator.AdEventDelegate;
import com.dc.angry.api.service.external.IAdManagerService;
import com.dc.angry.api.service.external.IAdService;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.tuple.Tuple3;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.utils.common.NetworkUtils;
import com.dc.angry.utils.common.UIHandler;
import com.dc.angry.utils.log.Agl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 广告内部加载、缓存与展示实现
 */
public class AdInnerService {

    /**
     * Wait after a failed or errored load before the next attempt, for both dianchu and
     * third-party chains.
     */
    private static final int RETRY_DELAY_MS = 20 * 1000;
    /**
     * Period of the repeating third-party expiry check.
     */
    private static final int CHECK_PERIOD_MS = 60 * 1000;
    private static final String DIANCHU = "dianchu";
    private static final String GOOGLE = "google";
    private static final String FACEBOOK = "facebook";
    private static final String PANGOLIN = "pangolin";
    private static final String TOPON = "topon";
    private static final String TRADPLUS = "tradplus";
    private static final String HUAWEI = "huawei";
    private static final String VIVO = "vivo";
    private static final String OPPO = "oppo";
    private static final String XIAOMI = "xiaomi";
    private static final String MOYU = "moyu";
    private static final String D4399 = "4399";

    /**
     * Static and never reset, so the expiry check is scheduled at most once per process, using the
     * expireChecker of whichever instance first caches a third-party ad.
     */
    private static final AtomicBoolean expireTaskScheduled = new AtomicBoolean(false);
    /**
     * Filled by InjectUtil in the constructor; any of these may remain null, and register leaves
     * null services out of platformServices.
     */
    @InjectSer(extra = DIANCHU)
    public IAdManagerService dianchuService;
    @InjectSer(extra = GOOGLE)
    public IAdManagerService googleService;
    @InjectSer(extra = FACEBOOK)
    public IAdManagerService facebookService;
    @InjectSer(extra = PANGOLIN)
    public IAdManagerService pangolinService;
    @InjectSer(extra = TOPON)
    public IAdManagerService toponService;
    @InjectSer(extra = TRADPLUS)
    public IAdManagerService tradplusService;
    @InjectSer(extra = HUAWEI)
    public IAdManagerService huaweiService;
    @InjectSer(extra = VIVO)
    public IAdManagerService vivoService;
    @InjectSer(extra = OPPO)
    public IAdManagerService oppoService;
    @InjectSer(extra = XIAOMI)
    public IAdManagerService xiaomiService;
    @InjectSer(extra = MOYU)
    public IAdManagerService moyuService;
    @InjectSer(extra = D4399)
    public IAdManagerService d4399Service;

    /**
     * Both config lists keep the input order, which decides load rotation and the order in which
     * show looks for third-party ads.
     */
    private final List<IAdService.AdConfig> dcAdConfigs = new ArrayList<>();
    private final List<IAdService.AdConfig> thirdAdConfigs = new ArrayList<>();
    /**
     * Each entry holds the config, the service ref and a time: the first load start for dianchu,
     * the load finish for third-party.
     */
    private final List<Tuple3<IAdService.AdConfig, String, Long>> cachedAds = new ArrayList<>();
    private final Map<String, IAdManagerService> platformServices = new HashMap<>();
    /**
     * Bound once so that the same Runnable is scheduled and also run directly after each
     * third-party show.
     */
    private final Runnable expireChecker = this::checkThirdAdExpire;

    private Action1<Map<String, Integer>> statusListener = null;

    /**
     * count is the number of ads still wanted; startPreload sets it and each successful show
     * lowers it.
     */
    private int count = 0;
    /**
     * Third-party slots whose retries ran out; it is never reset, so each one permanently lowers
     * the third-party cap.
     */
    private int thirdAdFailCount = 0;
    /**
     * Only ever incremented, so preloadDcAd starts load chains on its first effective call only.
     */
    private int currentDcAds = 0;
    /**
     * Third-party load chains in flight plus third-party ads held in cachedAds.
     */
    private int currentThirdAds = 0;
    private int loadTimeout = 30;
    private int maxThirdAds = 2;
    /**
     * Multiplied by the number of third-party configs to give each load slot its retry budget.
     */
    private int retriesPerConfig = 10;
    /**
     * Ref of the ad currently playing; while it is non-blank, show refuses to start another.
     */
    private String showingRef = null;

    /**
     * Injection must run before register reads the service fields. A null list returns early,
     * leaving every service unregistered and both config lists empty, so preloading and setEvent
     * then do nothing.
     */
    public AdInnerService(List<IAdService.AdConfig> adConfigs) {
        InjectUtil.Companion.inject(this);
        if (null == adConfigs) {
            return;
        }
        register(DIANCHU, dianchuService);
        register(GOOGLE, googleService);
        register(FACEBOOK, facebookService);
        register(PANGOLIN, pangolinService);
        register(TOPON, toponService);
        register(TRADPLUS, tradplusService);
        register(HUAWEI, huaweiService);
        register(VIVO, vivoService);
        register(OPPO, oppoService);
        register(XIAOMI, xiaomiService);
        register(MOYU, moyuService);
        register(D4399, d4399Service);
        for (IAdService.AdConfig adConfig : adConfigs) {
            // Configs naming a platform with no injected service are dropped.
            if (!platformServices.containsKey(adConfig.platform)) {
                continue;
            }
            if (DIANCHU.equals(adConfig.platform)) {
                dcAdConfigs.add(adConfig);
            } else {
                // One huawei config switches the whole instance to a 60 timeout, a single
                // third-party slot and one retry per config, whatever its position in the list.
                if (HUAWEI.equals(adConfig.platform)) {
                    loadTimeout = 60;
                    maxThirdAds = 1;
                    retriesPerConfig = 1;
                }
                thirdAdConfigs.add(adConfig);
            }
        }
    }

    private void register(String key, IAdManagerService val) {
        if (val != null) {
            platformServices.put(key, val);
        }
    }

    /**
     * Entries whose service no longer reports them ready are logged with their cached time,
     * removed and their slot freed. Removal goes through the iterator because the list is being
     * walked. A refill runs only if something was removed.
     */
    private void checkThirdAdExpire() {
        Agl.d("AdInnerService.checkThirdAdExpire: cachedAds.size() = " + cachedAds.size());
        if (cachedAds.size() == 0) {
            return;
        }
        boolean removedAny = false;
        for (Iterator<Tuple3<IAdService.AdConfig, String, Long>> iterator = cachedAds.iterator(); iterator.hasNext(); ) {
            final Tuple3<IAdService.AdConfig, String, Long> adCache = iterator.next();
            final IAdService.AdConfig adConfig = adCache.getItem1();
            if (DIANCHU.equals(adConfig.platform)) {
                continue;
            }
            final IAdManagerService service = platformServices.get(adConfig.platform);
            if (service != null) {
                if (!service.getStatus(adCache.getItem2())) {
                    AdEventDelegate.logAdCheckExpired(adCache.getItem3(), adConfig.group, adConfig.type, adConfig.platform, adConfig.placementId);
                    currentThirdAds--;
                    iterator.remove();
                    removedAny = true;
                }
            }
        }
        if (removedAny) {
            callbackStatus();
            preloadThirdAd();
        }
    }

    /**
     * Not personalized means true is passed for all three regulation flags of every service. The
     * preload calls that follow read the new count.
     */
    public void startPreload(int count, boolean isPersonalized) {
        AdEventDelegate.logStartPreload(count, isPersonalized);
        Agl.d("AdInnerService.startPreload: count = " + count + ", isPersonalized = " + isPersonalized);
        this.count = count;

        for (Map.Entry<String, IAdManagerService> entry : platformServices.entrySet()) {
            entry.getValue().setRegulationsStatus(!isPersonalized, !isPersonalized, !isPersonalized);
        }

        preloadDcAd();
        preloadThirdAd();
    }

    private void preloadDcAd() {
        Agl.d("AdInnerService.preloadDcAd: dcAdConfigs.size() = " + dcAdConfigs.size() + ", currentDcAds = " + currentDcAds);
        // The currentDcAds guard allows only one round of dianchu load chains.
        if (dcAdConfigs.size() == 0 || currentDcAds > 0) {
            return;
        }

        boolean next = true;
        List<IAdService.AdConfig> toLoadConfigs;
        // On Wi-Fi every dianchu config loads in parallel and retries itself (next is false).
        // Otherwise one random config loads, and retries walk the list: with [A, B, C] and B
        // picked, failures move to C, then A.
        if (NetworkUtils.isWifiConnected()) {
            toLoadConfigs = dcAdConfigs;
            next = false;

        } else {
            IAdService.AdConfig adConfig = dcAdConfigs.get(new Random().nextInt(dcAdConfigs.size()));
            toLoadConfigs = Collections.singletonList(adConfig);
        }
        for (final IAdService.AdConfig adConfig : toLoadConfigs) {
            currentDcAds++;
            loadDcAd(adConfig, next, System.currentTimeMillis());
        }
    }

    /**
     * Retries with no limit every RETRY_DELAY_MS until a load succeeds. startTime stays that of
     * the first attempt, so logged times include the retries. Only dianchu configs reach here, and
     * they exist only when dianchuService was registered.
     */
    private void loadDcAd(final IAdService.AdConfig config, final boolean next, final long startTime) {
        Agl.d("AdInnerService.loadDcAd: config = " + config + ", next = " + next);
        if (null == config) {
            return;
        }
        Agl.d("AdInnerService.loadDcAd: config.platform = " + config.platform + ", config.placementId = " + config.placementId);
        final String ref = dianchuService.createWithType(config.placementId, config.type);
        dianchuService.load(ref, loadTimeout).await(new Tasker.StubAwait<IAdManagerService.AdLoadResult>() {
            @Override
            public void onSuccess(IAdManagerService.AdLoadResult data) {
                AdEventDelegate.logAdCache(
                        startTime, config.group, config.type, config.platform, config.placementId,
                        data.flag && dianchuService.getStatus(ref), data.code, data.msg);
                // Success needs both the load flag and a ready status for the ref. Otherwise the
                // ref is destroyed before the retry makes a new one.
                if (data.flag && dianchuService.getStatus(ref)) {
                    cachedAds.add(new Tuple3<>(config, ref, startTime));
                    callbackStatus();
                } else {
                    dianchuService.destroy(ref);
                    UIHandler.INSTANCE.postDelay(() -> {
                        loadDcAd(next ? findNextConfig(dcAdConfigs, config) : config, next, startTime);
                    }, RETRY_DELAY_MS);
                }
            }

            @Override
            public void onError(Throwable tr) {
                AdEventDelegate.logAdCache(
                        startTime, config.group, config.type, config.platform, config.placementId,
                        false, null, tr != null ? tr.getMessage() : null);
                dianchuService.destroy(ref);
                UIHandler.INSTANCE.postDelay(() -> {
                    loadDcAd(next ? findNextConfig(dcAdConfigs, config) : config, next, startTime);
                }, RETRY_DELAY_MS);
            }
        });
    }

    // 返回列表中该元素的下一个，到末尾时回到第一个
    private <T> T findNextConfig(List<T> list, T adConfig) {
        // Matches by identity (==), so an equal but distinct object is not found. It returns null,
        // which ends a dianchu chain at the null check and frees a third-party slot. With [A, B,
        // C], C wraps to A.
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == adConfig) {
                int j = i + 1;
                return (j < list.size()) ? list.get(j) : list.get(0);
            }
        }
        return null;
    }

    private void preloadThirdAd() {
        Agl.d("AdInnerService.preloadThirdAd: "
                + "count = " + count
                + ", currentThirdAds = " + currentThirdAds
                + ", thirdAdConfigs.size() = " + thirdAdConfigs.size());
        // Stops when nothing is wanted, when the cap (maxThirdAds minus failed slots) or count is
        // already reached, or when there are no third-party configs.
        if (count <= 0 || currentThirdAds >= maxThirdAds - thirdAdFailCount || currentThirdAds >= count || thirdAdConfigs.size() == 0) {
            Agl.d("AdInnerService.preloadThirdAd: 检查到不需要预加载真广告");
            return;
        }
        // Example: count 3, maxThirdAds 2, nothing in flight and no failures gives min(3, 2) = 2
        // new slots.
        int n = Math.min(count - currentThirdAds, (maxThirdAds - currentThirdAds - thirdAdFailCount));
        for (int i = 0; i < n; i++) {
            // Every new slot starts at the first config; only retries move on to later ones.
            IAdService.AdConfig config = thirdAdConfigs.get(0);
            currentThirdAds++;
            // Retry budget: 3 configs with unit 10 give 30 attempts; on huawei (unit 1) 3 configs
            // give 3.
            loadThirdAd(config, System.currentTimeMillis(), thirdAdConfigs.size() * retriesPerConfig);
        }
    }

    private void loadThirdAd(final IAdService.AdConfig config, final long startTime, final int leftRetries) {
        Agl.d("AdInnerService.loadThirdAd: count = " + count + ", currentThirdAds = " + currentThirdAds + ", config = " + config + ", leftRetries = " + leftRetries);
        // Budget spent: the slot counts as failed and is freed, and preloadThirdAd runs again,
        // which opens a slot only if the lowered cap still allows one.
        if (leftRetries <= 0) {
            thirdAdFailCount++;
            currentThirdAds--;
            preloadThirdAd();
            return;
        }
        // A drop of count below the slots in use, after shows, abandons this chain.
        if (null == config || count < currentThirdAds) {
            currentThirdAds--;
            return;
        }
        Agl.d("AdInnerService.loadThirdAd: config.platform = " + config.platform + ", config.placementId = " + config.placementId);
        final IAdManagerService service = platformServices.get(config.platform);
        if (null == service) {
            currentThirdAds--;
            return;
        }

        final String ref = service.createWithType(config.placementId, config.type);
        // An empty ref cannot be loaded, so the slot is freed with no retry.
        if (TextUtils.isEmpty(ref)) {
            Agl.d("AdInnerService.loadThirdAd: ref为空");
            currentThirdAds--;
            return;
        }

        IAwait<IAdManagerService.AdLoadResult> await = new Tasker.StubAwait<IAdManagerService.AdLoadResult>() {
            @Override
            public void onSuccess(IAdManagerService.AdLoadResult data) {
                AdEventDelegate.logAdCache(
                        startTime, config.group, config.type, config.platform, config.placementId,
                        data.flag, data.code, data.msg);
                if (data.flag) {
                    Agl.d("AdInnerService.loadThirdAd: 加载成功 ref:%s", ref);
                    // Third-party entries store the finish time, which is reported when the ad
                    // later expires.
                    cachedAds.add(new Tuple3<>(config, ref, System.currentTimeMillis()));
                    callbackStatus();
                    // The first cached third-party ad starts the repeating expiry check.
                    if (!expireTaskScheduled.get()) {
                        expireTaskScheduled.set(true);
                        UIHandler.INSTANCE.scheduledWithFixDelay(expireChecker, CHECK_PERIOD_MS, TimeUnit.MILLISECONDS);
                    }

                } else {
                    Agl.d("AdInnerService.loadThirdAd: 加载失败 ref:%s", ref);
                    service.destroy(ref);
                    // The retry uses the next config in rotation with one fewer attempt left; the
                    // failed ref is destroyed first.
                    UIHandler.INSTANCE.postDelay(() -> {
                        loadThirdAd(findNextConfig(thirdAdConfigs, config), startTime, leftRetries - 1);
                    }, RETRY_DELAY_MS);
                }
            }

            @Override
            public void onError(Throwable tr) {
                Agl.d("AdInnerService.loadThirdAd: 加载失败 ref:%s; errMsg: %s", ref, tr.getMessage());
                AdEventDelegate.logAdCache(
                        startTime, config.group, config.type, config.platform, config.placementId,
                        false, null, tr != null ? tr.getMessage() : null);
                service.destroy(ref);
                UIHandler.INSTANCE.postDelay(() -> {
                    loadThirdAd(findNextConfig(thirdAdConfigs, config), startTime, leftRetries - 1);
                }, RETRY_DELAY_MS);
            }
        };
        service.load(ref, loadTimeout).await(await);
    }

    /**
     * Replaces any earlier listener and sends it the current counts at once. The returned action
     * sets the listener field to null, whichever listener is then set.
     */
    public Action0 registerStatusListener(Action1<Map<String, Integer>> statusListener) {
        Agl.d("AdInnerService.registerStatusListener");
        this.statusListener = statusListener;
        callbackStatus();
        return this::clearStatusListener;
    }

    private void clearStatusListener() {
        this.statusListener = null;
    }

    public ITask<String> show() {
        Agl.d("AdInnerService.show: cachedAds.size() = " + cachedAds.size() + ", count = " + count);
        // The failures returned here are lazy tasks that report their error only when awaited.
        if (cachedAds.size() == 0) {
            AdEventDelegate.logAdNoCached(count);
            return AdInnerService::failNotCached;
        }

        if (null != showingRef && !showingRef.trim().isEmpty()) {
            return this::failPlaying;
        }

        // Search order: third-party configs in list order first, then dianchu configs shuffled so
        // repeated shows spread across them.
        List<IAdService.AdConfig> configs = new ArrayList<>(dcAdConfigs);
        Collections.shuffle(configs);
        configs.addAll(0, thirdAdConfigs);

        for (final IAdService.AdConfig adConfig : configs) {
            for (final Tuple3<IAdService.AdConfig, String, Long> adCache : cachedAds) {
                final IAdManagerService service = platformServices.get(adConfig.platform);
                if (service == null) {
                    continue;
                }
                // The first cached entry holding the same config object wins; entries whose
                // platform has no service are skipped.
                if (adCache.getItem1() == adConfig) {

                    final boolean isThird = !DIANCHU.equals(adConfig.platform);

                    // Held in an AtomicLong so startShow can reset it from inside the lambda when
                    // the task actually runs, not when show returns it.
                    final AtomicLong startTime = new AtomicLong(System.currentTimeMillis());

                    return Tasker.empty()
                            .taskMap((data) -> startShow(adCache, startTime, adConfig, service, data))
                            .map(data -> {
                                // Clearing showingRef lets the next show proceed. Only third-party
                                // entries are destroyed and removed here, followed by a refill, an
                                // immediate expiry pass and a status update.
                                showingRef = null;
                                count--;
                                AdEventDelegate.logAdShowResult(
                                        startTime.get(), count, adConfig.group, adConfig.type, adConfig.platform, adConfig.placementId,
                                        adCache.getItem2(), true, null);
                                if (isThird) {
                                    Agl.d("AdInnerService.show 展示第三方广告成功 开始销毁广告");
                                    service.destroy(adCache.getItem2());
                                    // remove returns false if the expiry check already dropped
                                    // this entry, which keeps currentThirdAds from being lowered
                                    // twice.
                                    if (cachedAds.remove(adCache)) {
                                        currentThirdAds--;
                                    }
                                    preloadThirdAd();
                                    expireChecker.run();
                                    callbackStatus();
                                }
                                return adConfig.platform;
                            })
                            .doOnError(ex -> {
                                // Same cleanup as on success, but count is not lowered, since no
                                // ad was shown.
                                showingRef = null;
                                Agl.d("AdInnerService.show 展示广告失败 errMsg: %s", ex.getMessage());
                                AdEventDelegate.logAdShowResult(
                                        startTime.get(), count, adConfig.group, adConfig.type, adConfig.platform, adConfig.placementId,
                                        adCache.getItem2(), false, Log.getStackTraceString(ex));
                                if (isThird) {
                                    service.destroy(adCache.getItem2());
                                    if (cachedAds.remove(adCache)) {
                                        currentThirdAds--;
                                    }
                                    preloadThirdAd();
                                    expireChecker.run();
                                    callbackStatus();
                                }
                                // The error is passed on so the caller's task fails with the
                                // original exception.
                                return Tasker.error(ex);
                            })
                            .toTask();
                }
            }
        }

        // Ads are cached, but none of them matches a config with a registered service.
        AdEventDelegate.logAdNoCached(count);
        return AdInnerService::failNoMatch;
    }

    private static void failNotCached(IAwait<String> await) {
        await.onError(IAdManagerService.AdExFactory.AD_NOT_READY.create(null, 813001, "本地不存在缓存的广告"));
    }

    /**
     * The message carries the ref being played when the error is delivered.
     */
    private void failPlaying(IAwait<String> await) {
        await.onError(IAdManagerService.AdExFactory.AD_PLAYBACK_FAILED.create(null, 899001, "正在播放其他广告: '" + this.showingRef + "'"));
    }

    /**
     * Marks the ad as playing and restarts the show timer before handing playback to the platform
     * service.
     */
    private ITask startShow(Tuple3<IAdService.AdConfig, String, Long> adCache, AtomicLong startTime, IAdService.AdConfig adConfig, IAdManagerService service, Object data) {
        this.showingRef = adCache.getItem2();
        startTime.set(System.currentTimeMillis());
        AdEventDelegate.logAdShowStart(
                startTime.get(), count, adConfig.group, adConfig.type, adConfig.platform, adConfig.placementId,
                adCache.getItem2());
        return service.show(adCache.getItem2());
    }

    private static void failNoMatch(IAwait<String> await) {
        await.onError(IAdManagerService.AdExFactory.AD_NOT_READY.create(null, 813002, "不存在与本地缓存广告版位号相匹配的广告"));
    }

    /**
     * Counts cached ads per platform: two google and one dianchu give {google=2, dianchu=1}.
     * Platforms with none are absent rather than 0. The counts are logged even when no listener is
     * set.
     */
    private void callbackStatus() {
        Agl.d("AdInnerService.callbackStatus: cachedAds.size() = " + cachedAds.size() + ", count = " + count + ", currentThirdAds = " + currentThirdAds);
        Map<String, Integer> status = new HashMap<>();
        for (Tuple3<IAdService.AdConfig, String, Long> adCache : cachedAds) {
            String platform = adCache.getItem1().platform;
            Integer num = status.get(platform);
            num = num == null ? 1 : (num + 1);
            status.put(platform, num);
        }
        Agl.dLazy(() -> "AdInnerService.callbackStatus: status = " + JSON.toJSONString(status));
        AdEventDelegate.logAdChangeStatus(status);
        if (null != statusListener) {
            statusListener.call(status);
        }
    }

    /**
     * Sends the event to every registered service, dianchu included.
     */
    public void setEvent(String eventName, Map<String, Object> data) {
        for (IAdManagerService s : platformServices.values()) {
            s.setEvent(eventName, data);
        }
    }
}
