/*
 * Gathers device identifiers and basic facts about this app's package from the platform.
 * generateImeiParams fills an ImeiParams with IMEI, MAC and Android ID plus a fixed app name. The
 * other methods query PackageManager and turn lookup failures into null or false.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.v6.utils.ImeiParams;

public class PackageUtil {

    private static final String TAG = "PackageUtil";

    public static ImeiParams generateImeiParams() {
        ImeiParams params = new ImeiParams();

        // Starts empty so that a thrown lookup leaves "" instead of null; the MAC comes straight
        // from WifiUtil.
        String imei = "";
        String mac;
        String androidId = "";

        //获取imei
        try {
            TelephonyManager tMgr = (TelephonyManager) TPApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Exceptions are swallowed, including the SecurityException thrown when phone-state
            // permission is missing, so imei stays empty in that case.
            imei = tMgr.getDeviceId();
        } catch (Exception e) {
        }

        //获取mac
        mac = WifiUtil.getMACAddress(TPApplication.getAppContext());

        //获取安卓ID
        try {
            androidId =
                    Settings.Secure.getString(TPApplication.getAppContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        TLog.i(TAG, "imei: %s, mac: %s, androidId: %s", imei, mac, androidId);

        params.imei = imei;
        params.mac = mac;
        params.androidId = androidId;
        params.appName = TPApplication.MATRIX_APP_NAME;
        return params;
    }

    //get current program package name
    public synchronized static String getPackageName(Context context) {
        // The name comes from PackageInfo for context.getPackageName(), so it equals that name
        // when the lookup succeeds and is null otherwise.
        String pkgName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            pkgName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    //get current program app name
    public synchronized static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // Uses the label resource id. A label given as plain text has id 0, so getString
            // throws and the method returns null.
            int resId = info.applicationInfo.labelRes;
            appName = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 判断程序是否安装
     *
     * @param packagename 程序的包名
     * @return true:安装了该应用，false为没有安装
     */
    public static boolean isPkgInstalled(String packagename) {
        android.content.pm.PackageInfo packageInfo = null;
        try {
            // NameNotFoundException means the package is not installed; other exceptions are not
            // caught here.
            packageInfo = BaseUtil.getAppContext().getPackageManager().getPackageInfo(packagename, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
