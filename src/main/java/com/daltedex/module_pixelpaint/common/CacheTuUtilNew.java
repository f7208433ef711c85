/*
 * Reads a JSON config of four ad-unit lists, falling back to a built-in default. Each unit is
 * registered with the mediation manager under the matching source type and kept in static lists
 * that the membership checks read. initCacheTu fills those lists and then calls startCacheAll.
 * startCacheAll orders every unit into one queue, hands the full set to the mediation manager, and
 * walks the queue in batches on a five-minute timer. Each unit in a batch goes to startCacheTu,
 * which gives it a 25-minute repeating request timer held in a shared CompositeSubscription and
 * keyed by unit in sRunningSubscription. All state is static, so one set of lists and timers
 * serves the whole process.
 */
package com.daltedex.module_pixelpaint.common;

import android.os.Build;
import android.text.TextUtils;

import com.daltedex.ad.TuReplace;
import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.CacheRewardAdPresenterNew;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.mobutils.android.mediation.api.CacheTuRequestStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CacheTuUtilNew {
    public static final String TAG = "CacheTuUtilNew";
    /**
     * Created on the first timer tick in startCacheTu and then shared by every unit's requests.
     */
    private static CacheRewardAdPresenterNew sCacheAdPresenter;
    /**
     * These four lists are filled once by the init*CacheList methods; the getters hand out these
     * same list objects, so changes made by callers show up in every membership check.
     */
    private static List<Integer> sCacheCommonTuList = new ArrayList<>();
    private static List<Integer> sCacheFullscreenTuList = new ArrayList<>();
    private static List<Integer> sCacheTableScreenTuList = new ArrayList<>();
    private static List<Integer> sCacheCommonStreamTuList = new ArrayList<>();
    private static final String KEY_CACHE_TU_LIST_ALL = "cache_tu_list_all";
    public static final String KEY_HAS_LOGIN_CACHE_TU = "KEY_HAS_LOGIN_CACHE_TU";
    /**
     * Fallback config used when no value is set under KEY_CACHE_TU_LIST_ALL; its four keys are the
     * ones initCacheTu reads.
     */
    private static final String CACHE_TU_DEFAULT = "{\"cache_reward_tu\":[754115,754124,754125,754143,754144,754170,754171],\"cache_fullscreen_tu\":[754214,754216],\"cache_table_screen_tu\":[754215,754218],\"cache_embedded_tu\":[754228,754229,754412]}";

    /**
     * Timer for the batched start-up walk in startCacheAll; cancelled and replaced on each new
     * call, and cleared once the walk reaches the end of its queue.
     */
    private static Subscription sInitSubscription;
    /**
     * Serves both as the queue position where popup units are inserted and as the default batch
     * size per walk tick.
     */
    private static final int CACHE_INIT_LENGTH = 5;
    /**
     * Queue position where the next walk tick resumes; static so it survives between ticks.
     */
    private static int sStartCacheIndex = 0;

    /**
     * 25 minutes in milliseconds (1,500,000) is the re-request period per unit; a fifth of it, 5
     * minutes, spaces the walk ticks.
     */
    private static final long INTERVAL = 25 * 60 * 1000L;
    /**
     * Holds every per-unit request timer; created on the first startCacheTu call.
     */
    private static CompositeSubscription sCompositeSubscription;
    /**
     * Latest timer per unit, so a repeated startCacheTu for the same unit can drop the old timer
     * before adding a new one.
     */
    private static Map<Integer, Subscription> sRunningSubscription = new HashMap<>();

    /**
     * Defaults used when the config has no value for the matching keys read at the bottom of the
     * class.
     */
    private static final int NO_CACHE_REQUEST_SIZE = 5;
    private static final int MAX_PID_REQUEST_SIZE = 30;

    /**
     * An empty config value stops here with nothing set up. A missing key gives a null list, which
     * the matching init method ignores, so that group simply stays empty. Malformed JSON throws
     * before any list is built and is only logged, and startCacheAll then does not run.
     */
    public static void initCacheTu() {
        String configStr = EzParamUtils.getStringValue(KEY_CACHE_TU_LIST_ALL, CACHE_TU_DEFAULT);
        TLog.i(TAG, "cache init config:" + configStr);
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(configStr);

            List<Integer> rewardList = presetCacheTus(jsonObject, "cache_reward_tu");
            if (rewardList != null) {
                TLog.d(TAG, "激励视频缓存广告TU：" + rewardList.toString());
            }
            // Only the first non-empty list is kept, so a second initCacheTu re-registers units
            // with the mediation manager and restarts the walk but leaves the stored lists
            // unchanged.
            initCommonCacheList(rewardList);

            List<Integer> fullscreenList = presetCacheScreenTus(jsonObject, "cache_fullscreen_tu");
            initFullscreenCacheList(fullscreenList);
            if (fullscreenList != null) {
                TLog.d(TAG, "全屏视频缓存广告TU：" + fullscreenList.toString());
            }

            List<Integer> tableScreenList = presetCacheScreenTus(jsonObject, "cache_table_screen_tu");
            initTableScreenCacheList(tableScreenList);
            if (tableScreenList != null) {
                TLog.d(TAG, "插屏缓存广告TU：" + tableScreenList.toString());
            }

            List<Integer> streamList = presetCacheStreamTus(jsonObject, "cache_embedded_tu");
            initCommonStreamCacheList(streamList);
            if (streamList != null) {
                TLog.d(TAG, "信息流缓存广告TU：" + streamList.toString());
            }
            // Runs only after all four lists are set, because the queue it builds is a snapshot of
            // them.
            startCacheAll();
            TLog.i(TAG, "cache init success");
        } catch (Exception e) {
            TLog.e(TAG, "cache init fail:" + e.getMessage());
        }

    }

    /**
     * Maps each configured id through TuReplace for this app, registers the result as an incentive
     * source, and collects it. A missing key or an entry that is not an Integer throws and yields
     * null; units registered before the bad entry stay registered.
     */
    private static List<Integer> presetCacheTus(JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                if (jsonArray != null) {
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int tu = ValueOf.toInt(TuReplace.replace(BaseUtil.getAdapter().getAppContext(), (Integer) jsonArray.get(i)));
                        bbase.carrack().getMediationManager().createIncentiveSource(tu);
                        list.add(tu);
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same walk as presetCacheTus, but each unit is registered as a popup source; used for both
     * the fullscreen and the table-screen keys.
     */
    private static List<Integer> presetCacheScreenTus(JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                if (jsonArray != null) {
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int tu = ValueOf.toInt(TuReplace.replace(BaseUtil.getAdapter().getAppContext(), (Integer) jsonArray.get(i)));
                        bbase.carrack().getMediationManager().createPopupSource(tu);
                        list.add(tu);
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same walk again, registering each unit as an embedded source with a second argument of 1.
     */
    private static List<Integer> presetCacheStreamTus(JSONObject jsonObject, String key) {
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                if (jsonArray != null) {
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int tu = ValueOf.toInt(TuReplace.replace(BaseUtil.getAdapter().getAppContext(), (Integer) jsonArray.get(i)));
                        bbase.carrack().getMediationManager().createEmbeddedSource(tu, 1);
                        list.add(tu);
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies the given units in only when the input is non-empty and the stored list is still
     * empty. The first non-empty call wins and later ones are ignored; the three methods below
     * keep the same rule for their own lists.
     */
    public static void initCommonCacheList(List<Integer> commonTuList) {
        if (commonTuList == null || commonTuList.size() == 0) {
            return;
        }
        if (sCacheCommonTuList != null && sCacheCommonTuList.size() > 0) {
            return;
        }
        if (sCacheCommonTuList == null) {
            sCacheCommonTuList = new ArrayList<>();
        }
        sCacheCommonTuList.addAll(commonTuList);
    }

    public static void initFullscreenCacheList(List<Integer> popupTuList) {
        if (popupTuList == null || popupTuList.size() == 0) {
            return;
        }
        if (sCacheFullscreenTuList != null && sCacheFullscreenTuList.size() > 0) {
            return;
        }
        if (sCacheFullscreenTuList == null) {
            sCacheFullscreenTuList = new ArrayList<>();
        }
        sCacheFullscreenTuList.addAll(popupTuList);
    }

    public static void initTableScreenCacheList(List<Integer> tuList) {
        if (tuList == null || tuList.size() == 0) {
            return;
        }
        if (sCacheTableScreenTuList != null && sCacheTableScreenTuList.size() > 0) {
            return;
        }
        if (sCacheTableScreenTuList == null) {
            sCacheTableScreenTuList = new ArrayList<>();
        }
        sCacheTableScreenTuList.addAll(tuList);
    }

    public static void initCommonStreamCacheList(List<Integer> commonStreamTuList) {
        if (commonStreamTuList == null || commonStreamTuList.size() == 0) {
            return;
        }
        if (sCacheCommonStreamTuList != null && sCacheCommonStreamTuList.size() > 0) {
            return;
        }
        if (sCacheCommonStreamTuList == null) {
            sCacheCommonStreamTuList = new ArrayList<>();
        }
        sCacheCommonStreamTuList.addAll(commonStreamTuList);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public static List<Integer> getCommonCacheTuList() {
        return sCacheCommonTuList;
    }

    public static List<Integer> getFullscreenTuList() {
        return sCacheFullscreenTuList;
    }

    public static List<Integer> getTableScreenTuList() {
        return sCacheTableScreenTuList;
    }

    public static List<Integer> getCommonStreamCacheTuList() {
        return sCacheCommonStreamTuList;
    }

    /**
     * A unit counts as popup if it is in either the fullscreen or the table-screen list.
     */
    public static boolean isPopupTu(int tu) {
        return sCacheFullscreenTuList.contains(tu) || sCacheTableScreenTuList.contains(tu);
    }

    public static boolean isCommonStreamTu(int tu) {
        return sCacheCommonStreamTuList.contains(tu);
    }

    /**
     * Builds the start-up queue: the stream app unit, the reward units, then the stream units,
     * with popups inserted at index CACHE_INIT_LENGTH when the queue is longer than that. With the
     * default config the head is 1 + 7 = 8 units, so the four popups land at indices 5–8. The
     * order is: app, four reward units, four popups, the last three reward units, then three
     * stream units, 15 in all.
     */
    public static void startCacheAll() {
        TLog.i(TAG, "startCacheAll ");
        final List<Integer> cacheList = new ArrayList<>();
        cacheList.add(AdsConstant.AD_CACHE_STREAM_AD_APP);
        cacheList.addAll(sCacheCommonTuList);
        final List<Integer> popupList = new ArrayList<>();
        popupList.addAll(sCacheFullscreenTuList);
        popupList.addAll(sCacheTableScreenTuList);
        if (cacheList.size() > CACHE_INIT_LENGTH) {
            cacheList.addAll(CACHE_INIT_LENGTH, popupList);
        } else {
            cacheList.addAll(popupList);
        }
        cacheList.addAll(sCacheCommonStreamTuList);
        // The list always holds at least the stream app unit, so this branch always runs.
        if (cacheList.size() > 0) {
            // The mediation manager gets the plain group order from getAllCacheTuList, not the
            // interleaved queue. Its strategy applies only below Android M (API 23) and caps
            // requests at the configured value, default 30.
            bbase.carrack().getMediationManager().setCacheTuList(getAllCacheTuList(), new CacheTuRequestStrategy() {
                @Override
                public boolean applyStrategy() {
                    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
                }

                @Override
                public int getMaxPidRequests() {
                    return getMaxPidRequestSize();
                }
            });
            // Cancelling the previous walk keeps two walks from sharing sStartCacheIndex.
            if (sInitSubscription != null && !sInitSubscription.isUnsubscribed()) {
                sInitSubscription.unsubscribe();
                sInitSubscription = null;
            }
            // Read once per call, so a config change takes effect only on the next startCacheAll.
            final int requestSize = getCacheTuRequestSize();
            // A new walk starts at the head of the new list.
            sStartCacheIndex = 0;
            // The first tick fires at once, then every 5 minutes, delivered on the main thread.
            sInitSubscription = Observable.interval(0, INTERVAL / 5, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        // Units already cached are skipped without using batch room. On a break,
                        // sStartCacheIndex holds the unit not yet looked at, so the next tick
                        // starts there. With 15 uncached units and batch size 5: tick 0 starts
                        // units 0–4 and stops at 5; tick 1 starts 5–9 and stops at 10. Tick 2
                        // starts 10–14, the loop runs out with the index at 14 and hasComplete
                        // true, and the walk ends.
                        @Override
                        public void onNext(Long aLong) {
                            TLog.i(TAG, "startCacheAll ing");
                            // Start at most requestSize uncached TUs per tick, resuming from the last index
                            List<Integer> list = new ArrayList<>();
                            int i = sStartCacheIndex;
                            boolean hasComplete = false;
                            for (; i < cacheList.size(); i++) {
                                sStartCacheIndex = i;
                                if (list.size() >= requestSize) {
                                    hasComplete = false;
                                    break;
                                }
                                if (!bbase.carrack().hasCache(cacheList.get(i))) {
                                    list.add(cacheList.get(i));
                                }
                                hasComplete = true;
                            }
                            if (list.size() > 0) {
                                TLog.d(TAG, "启动缓存TU:" + list.toString());
                                startCacheList(list);
                            }
                            // Ending needs both the last index and a loop that ran to the end. If
                            // the batch fills just before the last unit, the index is the last one
                            // but hasComplete is false, so one more tick handles it.
                            if (sStartCacheIndex == cacheList.size() - 1 && hasComplete) {
                                sInitSubscription.unsubscribe();
                                sInitSubscription = null;
                                TLog.d(TAG, "启动缓存TU结束");
                            }
                        }
                    });
        }
    }

    /**
     * Null or empty input does nothing; each unit gets its own timer through startCacheTu.
     */
    public static void startCacheList(List<Integer> listTu) {
        if (listTu != null && listTu.size() > 0) {
            for (Integer tu : listTu) {
                startCacheTu(tu);
            }
        }
    }

    /**
     * 循环刷新缓存广告
     */
    public static synchronized void startCacheTu(final int targetTu) {
        // The method is synchronized, which guards the shared composite and map. In RxJava 1,
        // removing the old subscription from the composite also unsubscribes it, so restarting a
        // unit replaces its timer rather than adding a second one.
        if (sCompositeSubscription != null) {
            if (sRunningSubscription.containsKey(targetTu)) {
                Subscription subscription = sRunningSubscription.get(targetTu);
                if (subscription != null) {
                    sCompositeSubscription.remove(subscription);
                }
            }
        } else {
            sCompositeSubscription = new CompositeSubscription();
        }

        TLog.i(TAG, "startCacheTu - " + targetTu);

        // Requests the unit at once, then again every 25 minutes for as long as the subscription
        // lives; tick 0 is logged as the first request and later ticks as refreshes.
        Subscription interval = Observable.interval(0, INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (aLong == 0) {
                            TLog.d(TAG, "初次请求广告TU是:" + targetTu);
                        } else {
                            TLog.d(TAG, "请求失效广告TU是:" + targetTu);
                        }
                        // The presenter is created lazily on the main thread and shared by all
                        // units.
                        if (sCacheAdPresenter == null) {
                            sCacheAdPresenter = new CacheRewardAdPresenterNew();
                        }
                        sCacheAdPresenter.requestAd(targetTu, null, null);
                    }
                });
        // Stored in both places: the composite owns the timer, and the map lets a later call for
        // the same unit find and remove it; put overwrites the old entry.
        sCompositeSubscription.add(interval);
        sRunningSubscription.put(targetTu, interval);
    }

    /**
     * Lists the groups in plain order, app unit first, skipping null or empty lists; unlike the
     * walk queue it does not move popups forward.
     */
    private static List<Integer> getAllCacheTuList() {
        List<Integer> allCacheList = new ArrayList<>();
        allCacheList.add(AdsConstant.AD_CACHE_STREAM_AD_APP);
        if (sCacheCommonTuList != null && sCacheCommonTuList.size() > 0) {
            allCacheList.addAll(sCacheCommonTuList);
        }
        if (sCacheFullscreenTuList != null && sCacheFullscreenTuList.size() > 0) {
            allCacheList.addAll(sCacheFullscreenTuList);
        }
        if (sCacheTableScreenTuList != null && sCacheTableScreenTuList.size() > 0) {
            allCacheList.addAll(sCacheTableScreenTuList);
        }
        if (sCacheCommonStreamTuList != null && sCacheCommonStreamTuList.size() > 0) {
            allCacheList.addAll(sCacheCommonStreamTuList);
        }
        return allCacheList;
    }

    /**
     * True for the stream app unit or any unit in the four lists.
     */
    public static boolean isCacheTu(int tu) {
        return tu == AdsConstant.AD_CACHE_STREAM_AD_APP
                || sCacheCommonTuList.contains(tu)
                || sCacheFullscreenTuList.contains(tu)
                || sCacheTableScreenTuList.contains(tu)
                || sCacheCommonStreamTuList.contains(tu);
    }

    /**
     * Batch size for each walk tick, read from config with CACHE_INIT_LENGTH as the default.
     */
    private static int getCacheTuRequestSize() {
        return EzParamUtils.getIntValue("cache_tu_request_size", CACHE_INIT_LENGTH);
    }

    /**
     * Read from config under its own key, with NO_CACHE_REQUEST_SIZE as the default.
     */
    public static int getNoCacheTuRequestSize() {
        return EzParamUtils.getIntValue("no_huancun_ad_requst", NO_CACHE_REQUEST_SIZE);
    }

    /**
     * Read on each call from the mediation strategy, so a config change applies to later requests;
     * the default is 30.
     */
    private static int getMaxPidRequestSize() {
        return EzParamUtils.getIntValue("cache_tu_max_pid_request_size", MAX_PID_REQUEST_SIZE);
    }
}
