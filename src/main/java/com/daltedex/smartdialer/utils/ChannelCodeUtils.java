/*
 * Resolves the build's channel code and answers simple questions about it. getChannelCode prefers
 * the value from ChannelReaderUtil and caches it in a static field. When that value is null, or in
 * dev builds, it falls back to a manifest meta-data string, which shares the same cache. The
 * predicates compare the resolved code with constants, a pattern, or a set loaded at class init
 * from the ad_close_channels meta-data list.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.utils.channelcodefast.helper.ChannelReaderUtil;
import com.daltedex.smartdialer.utils.commercial.ManifestMetaInfoUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ChannelCodeUtils {

    public static final String[] CHANNLES_LENOVO = new String[]{"017006",
            "01000G"};
    public static final String CHANNEL_OPPO = "010017";
    public static final String CHANNEL_VIVO = "016101";
    public static final String CHANNEL_LENOVO = "017006";
    public static final String CHANNEL_BAIDU = "010018";
    public static final String CHANNEL_91 = "010009";
    public static final String CHANNEL_DOMOB = "01000X";
    public static final String CHANNEL_TENCENT = "01000P";
    public static final String CHANNEL_SAMSUNG = "01000R";
    public static final String CHANNEL_GOOGLE = "010008";
    public static final String CHANNEL_360 = "010007";
    public static final String CHANNEL_TEST = "010000";
    public static final String CHANNEL_DALTEDEX = "DALTEDEX";
    public static final String CHANNEL_ANZHI = "010004";
    public static final String CHANNEL_TOUCHPAL = "010001";
    /**
     * This is a regular expression, not a literal code: it matches exactly six characters starting
     * with 012, such as 012a3f, and is checked after lowercasing.
     */
    public static final String CHANNEL_CHINATELE = "^(012[0-9a-z]{3})$";
    public static final String CHANNEL_WANDOUJIA = "01000L"; // 豌豆荚
    public static final String CHANNEL_HIAPK = "010002";
    public static final String CHANNEL_HUAWEI = "01000F";
    public static final String[] NO_RECOMMENDER = new String[]{};
    public static final String[] LOGO_FAVORITE = new String[]{};
    public static final String[] SPECIAL_RECOMMEND_URL = new String[]{};
    public static final String[] SHARE_WEIBO_STATISTIC = new String[]{};
    public static final String DOMOB_APPID = "fc8001f8";
    public static final String[] INTERNATIONAL_CHANNEL = new String[]{CHANNEL_TOUCHPAL, CHANNEL_GOOGLE};
    /**
     * Cache shared by getChannelCode and the manifest fallback; once it is non-empty, the manifest
     * is not read again.
     */
    private static String channelCode = "";
    private static Set<String> marketChannels = new HashSet<String>();

    static {
        // Reads the ad_close_channels meta-data key, the same key AdGateUtil reads for its
        // forbidden set.
        Object channels = ManifestMetaInfoUtil
                .getInfoFromManifest(
                        BaseUtil.getAppContext(),
                        "ad_close_channels");
        if (channels != null) {
            String[] channelArray = String.valueOf(channels).split(",");
            Collections.addAll(marketChannels, channelArray);
        }
    }

    /**
     * @return 返回渠道号; 读取渠道号的时候考虑读取顺序
     */
    public static String getChannelCode(Context context) {
        // Dev builds skip the reader and always take the manifest path, which caches what it
        // reads.
        if (DaltedexUtils.isDev()) {
            //如果是开发和测试，永远返回配置下的渠道号
            return getChannelFromManiFest(context);
        }
        String channel = ChannelReaderUtil.getChannel(context);
        // A non-null reader value, even an empty one, replaces the cache on every call; only null
        // falls through to the manifest.
        if (channel != null) {
            channelCode = channel;
            return channelCode;
        } else {
            return getChannelFromManiFest(context);
        }
    }

    private static String getChannelFromManiFest(Context context) {
        // A cached code from either source skips the manifest lookup.
        if (!TextUtils.isEmpty(channelCode)) {
            return channelCode;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelCode = appInfo.metaData.getString("UMENG_CHANNEL");
            TLog.i("ChannelCodeUtils", "before trim : " + channelCode);
            if (!TextUtils.isEmpty(channelCode)) {
                channelCode = channelCode.trim();
            }
            TLog.i("ChannelCodeUtils", "after trim : " + channelCode);
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e(ChannelCodeUtils.class, "err: no online channelCode");
        } catch (NullPointerException e) {
            TLog.e(ChannelCodeUtils.class, "err: nullpoint");
        } catch (Exception e) {
        }

        // An empty or unreadable meta-data value, including a lookup that threw and was logged
        // above, falls back to the fixed code 010001 without caching it, so the next call tries
        // the lookup again.
        if (TextUtils.isEmpty(channelCode)) {
            return CHANNEL_TOUCHPAL;
        }
        return channelCode;
    }

    public static boolean isChinaTeleVersion(Context context) {
        String channel = getChannelCode(context);
        if (!TextUtils.isEmpty(channel)) {
            // Lowercasing with a fixed locale lets a code such as 012ABC match the lowercase
            // pattern whatever the device language.
            channel = channel.toLowerCase(Locale.ENGLISH);
            if (channel.matches(CHANNEL_CHINATELE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGoogleChannel() {
        return CHANNEL_GOOGLE.equalsIgnoreCase(getChannelCode(BaseUtil.getAppContext()));
    }

    public static boolean isVivoChannel() {
        return CHANNEL_VIVO.equalsIgnoreCase(getChannelCode(BaseUtil.getAppContext()));
    }

    /**
     * 判断当前渠道是否为应用市场包
     */
    public static boolean isMarketChannel() {
        // Trims the resolved code before the set lookup; the set entries come from a comma split
        // without trimming.
        String channelCode = ChannelCodeUtils.getChannelCode(BaseUtil.getAppContext()).trim();
        if (marketChannels.contains(channelCode)) {
            return true;
        }
        return false;
    }
}
