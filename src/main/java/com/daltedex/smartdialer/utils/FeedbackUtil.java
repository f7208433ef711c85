/*
 * Opens an email composer prefilled with a feedback address, a subject built from the app name,
 * and a block of device and account details from getAppInfo. sendEmail first targets a composer
 * activity chosen by device brand. It falls back to showSelector, a plain send intent with no
 * target, when that activity does not resolve or anything throws. Both paths show a toast with the
 * address; if no app can handle the intent, the toast is all the user gets.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.toast.ToastCompat;
import com.daltedex.smartdialer.TPApplication;
import com.qq.e.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackUtil {

    private static final String FEEDBACK_EMAIL = "feedback@support.example";
    /**
     * Read during class initialization, so TPApplication's context must already be available when
     * this class is first used.
     */
    public static final String APP_NAME = TPApplication.getAppContext().getString(R.string.app_name);

    public static void sendEmail(Context context) {
        if (context == null) {
            return;
        }
        String emailText = getAppInfo(context);
        // Each array holds a package name and an activity class name for Intent.setClassName.
        String[] emailCompose = {"com.android.email", "com.android.email.activity.MessageCompose"};
        String[] kingsoftCompose = {"com.android.email", "com.kingsoft.mail.compose.ComposeActivity"};
        String[] samsungCompose = {"com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose"};
        String[] em = {FEEDBACK_EMAIL};

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, em);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, emailText);
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("【%s】反馈邮件", APP_NAME));

            // The brand checks look for substrings in the uppercased Build.BRAND; a brand that
            // matches no branch keeps an untargeted intent, which any app handling text/plain
            // sends can take.
            if (Build.BRAND.toUpperCase().contains("HONOR") || Build.BRAND.toUpperCase().contains("HUAWEI") || Build.BRAND.toUpperCase().contains("NUBIA")) {
                intent.setClassName(emailCompose[0], emailCompose[1]);
            } else if (Build.BRAND.toUpperCase().contains("XIAOMI") || Build.BRAND.toUpperCase().contains("REDMI")) {
                intent.setClassName(kingsoftCompose[0], kingsoftCompose[1]);
                // This branch also switches the type to text/html and replaces the text extra with
                // the converted version.
                String html = emailText.replace("\n", "<\\br>");
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, html);
            } else if (Build.BRAND.toUpperCase().contains("SAMSUNG")) {
                intent.setClassName(samsungCompose[0], samsungCompose[1]);
            }
            // resolveActivity returns null when the targeted composer is not installed, which
            // sends the flow to showSelector instead of failing in startActivity.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                ToastCompat.makeText(context, String.format("请通过邮箱进行反馈：%s", FEEDBACK_EMAIL), Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            } else {
                showSelector(context, emailText, em);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by startActivity, retries with the untargeted
            // intent.
            showSelector(context, emailText, em);
        }
    }

    /**
     * Rebuilds the intent without a class name so the system can pick any matching app; if none
     * exists, only the toast is shown.
     */
    private static void showSelector(Context context, String emailText, String[] em) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, em);
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("【%s】反馈邮件", APP_NAME));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ToastCompat.makeText(context, String.format("请通过邮箱进行反馈：%s", FEEDBACK_EMAIL), Toast.LENGTH_SHORT).show();
            context.startActivity(intent);
        } else {
            ToastCompat.makeText(context, String.format("请通过邮箱进行反馈：%s", FEEDBACK_EMAIL), Toast.LENGTH_SHORT).show();
        }
    }


    @SuppressWarnings("deprecation")
    public static String getAppInfo(Context context) {
        PackageManager pm = null;
        PackageInfo packageInfo = null;
        String appName = null;
        String version = null;
        String channel = null;
        String appId = null;
        if (context == null) {
            return "";
        }
        pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            appName = (String) packageInfo.applicationInfo.loadLabel(pm);
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("EdenActiveCode");
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e("FeedbackDialog", "sendEmail: " + e);
            e.printStackTrace();
        }
        channel = ChannelCodeUtils.getChannelCode(context);
        // A missing first-startup time reads as 0 and is formatted as the epoch in the device time
        // zone, such as 1970.01.01 08:00:00 at UTC+8.
        long activate_time = PrefUtil.getKeyLong("tp_app_first_startup_time", 0);
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String time = df.format(new Date(activate_time));

        // Each entry starts on a new line with a dash; the auth token is written reversed, so a
        // token abc appears as cba.
        StringBuilder info = new StringBuilder()
            .append("为了方便客服人员帮您尽快定位问题，请保留以下内容")
                .append("\n-").append("ID：")
                .append(new StringBuffer(AccountUtil.getAuthToken()).reverse().toString())
                .append("\n-").append("appname：")
                .append(appId)
                .append("\n-").append("应用名：")
                .append(appName)
                .append("\n-").append("手机型号：")
                .append(Build.BRAND + " " + Build.MODEL)
                .append("\n-").append("手机系统：")
                .append(Build.VERSION.RELEASE)
                .append("\n-").append("客户端版本号：")
                .append(version)
                .append("\n-").append("channel_code：")
                .append(channel)
                .append("\n-")
                .append("激活时间：").append(time)
                .append("\n");
        return info.toString();
    }
}
