/*
 * Decides whether ads may show by combining a comma-separated channel list from manifest meta-data
 * with a stored show-status preference that a server request can update. checkState either sets
 * the status open for channels outside the list or, for listed channels, calls net, whose
 * asynchronous result writes the preference. isAdOpen only reads that preference, so a listed
 * channel reads as closed until checkState has run and a status of "1" has been stored.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.retrofit.model.FateModuleStatusModel;
import com.daltedex.smartdialer.retrofit.service.AdService;
import com.daltedex.smartdialer.utils.commercial.ManifestMetaInfoUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdGateUtil {

    private static final String TAG = "AdGateUtil";

    //关闭广告的渠道，在Manifest中设置。
    private static Set<String> sAdForbiddenChannels = new HashSet<String>();

    private final static String KEY_HAS_AUTO_AD = "key_has_auto_ad";  //已标识 auto_ad 参数
    private final static String KEY_FIRST_GET_AD_STATUS_TIME = "key_first_get_ad_status_time";  // 第一次获取广告状态的时间


    static {
        // Runs once at class load. A missing meta-data entry leaves the set empty, so every
        // channel counts as allowed; values are split on commas only.
        Object channels = getInfoFromManifest(BaseUtil.getAppContext(), "ad_close_channels");
        if (channels != null) {
            String[] channelArray = String.valueOf(channels).split(",");
            Collections.addAll(sAdForbiddenChannels, channelArray);
        }
    }

    /**
     * Returns the raw meta-data value for field, or null when the package lookup fails; the caller
     * converts it with String.valueOf.
     */
    private static Object getInfoFromManifest(Context context, String field) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get(field);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAdOpen() {
        String channel = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        boolean isAdOpen = true;
        // The preference default differs by channel: an allowed channel reads as open ("1") until
        // another value is stored, while a listed one reads as closed ("0") until the server
        // stores "1".
        if (!sAdForbiddenChannels.contains(channel)) {
            isAdOpen = TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "1"), "1");
        } else {
            isAdOpen = TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "0"), "1");
        }
        TLog.i(TAG, "ad oepn state : " + isAdOpen);
        return isAdOpen;
    }

    public static void checkState() {
        String channel = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        // Listed channels defer to the server; any other channel has the stored status set to "1"
        // on every call, replacing an earlier value.
        if (sAdForbiddenChannels != null && sAdForbiddenChannels.contains(channel)) {  // 不可显示广告
            net();
        } else { // 可显示广告
            PrefUtil.setKey("matrix_ad_show_status", "1");
        }
    }

    private static void net() {
        final String versionCode = ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext());
        final String channel = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());


        // Keys carry the ad-gate version as a suffix, so each version has its own 48-hour window
        // and auto-ad flag. 2*24*3600*1000 is 172,800,000 ms, which fits in an int; for example, a
        // first response 49 hours ago opens ads with no request, and 0 means no response was
        // stored yet.
        long firstGetTime = PrefUtil.getKeyLong(KEY_FIRST_GET_AD_STATUS_TIME + versionCode, 0);
        if (firstGetTime > 0 && System.currentTimeMillis() - firstGetTime > 2 * 24 * 3600 * 1000) {  // 大于48小时
            TLog.i(TAG, "over 48 hours so set show status open.");
            PrefUtil.setKey("matrix_ad_show_status", "1");
            return;
        }

        boolean hasAuto = PrefUtil.getKeyBoolean(KEY_HAS_AUTO_AD + versionCode, false);
        // The first request for a version sends "1"; once any non-null result has arrived the flag
        // is set and later requests send an empty string.
        String autoAdValue = hasAuto ? "" : "1";

        TLog.i(TAG, "autoAdValue : " + autoAdValue + " versionCode : " + versionCode + " channelCode : " + channel);
        // The request runs on an IO thread and its result is handled on the main thread, so the
        // preference is written after net has returned; errors are only logged and leave the
        // stored status unchanged.
        NetHandler.createService(AdService.class)
                .getAdStatus(autoAdValue,
                        versionCode,
                        channel,
                        "show_ad",
                        ManifestMetaInfoUtil.getEdenActiveCode(TPApplication.getAppContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<FateModuleStatusModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e("AdGateController", "fate ad show gate error:" + e.getMessage());
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(BaseResponse<FateModuleStatusModel> baseResponse) {
                        FateModuleStatusModel fateModuleStatusModel = baseResponse.result;
                        if (fateModuleStatusModel != null) {
                            PrefUtil.setKey(KEY_HAS_AUTO_AD + versionCode, true);
                            // Only the first non-null response for a version records the start
                            // time, so later responses do not move the 48-hour window.
                            long firstGetTime = PrefUtil.getKeyLong(KEY_FIRST_GET_AD_STATUS_TIME + versionCode, 0);
                            if (firstGetTime == 0) {  //如果为0，标识第一次请求广告开关。
                                PrefUtil.setKey(KEY_FIRST_GET_AD_STATUS_TIME + versionCode, System.currentTimeMillis());
                            }
                            TLog.i("AdGateController", "current show_status is :" + fateModuleStatusModel.show_status);
                            // The server's status is stored as received; isAdOpen treats only "1"
                            // as open.
                            PrefUtil.setKey("matrix_ad_show_status", fateModuleStatusModel.show_status);
                        } else {
                            TLog.e("AdGateController", "FateModuleStatusModel is null,so do nothing");
                        }
                    }
                });
    }
}
