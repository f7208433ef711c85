/*
 * Wraps a game plugin's package calls to check, launch, install and remove games, plus a path
 * helper for a private folder of APK files. Each plugin call is skipped when
 * GamePlugin.getPlugin() returns null, and a RemoteException from the plugin is printed and turned
 * into false.
 */
package com.daltedex.smartdialer.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.plugin.GamePlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class ExternalGameUtil {

    /**
     * Path built lazily and cached by getWaijieTestDirectory; it ends with a slash.
     */
    private static String DEFAULT_FILE_DIR;

    /**
     * Asks the plugin for its installed packages and compares names exactly; a missing plugin or
     * an empty list gives false.
     */
    public boolean isGameInstalled(final String package_name) {
        try {
            List<PackageInfo> list = null;
            if (GamePlugin.getPlugin() != null) {
                list = GamePlugin.getPlugin().getInstalledPackages(0);
            }
            if (list == null || list.size() <= 0)
                return false;
            for (PackageInfo pi : list) {
                if (TextUtils.equals(pi.packageName, package_name)) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true once the activity starts; failures are only printed. NEW_TASK is needed because
     * this starts from the application context.
     */
    public boolean launchExternalGame(final String package_name, final String packagenameAndActivityName) {
        try {
            Intent intent = new Intent();
            intent.setPackage(package_name);
            // setClassName takes the package and the fully qualified activity class, so the second
            // argument must include the package prefix, such as a.b.MainActivity for package a.b.
            intent.setClassName(package_name, packagenameAndActivityName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TPApplication.getAppContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Installs the file named fileName from the app's private folder, if its name contains "apk". A
     * result of 1 or -1 counts as success and deletes the file. With no plugin the result stays 0
     * and no toast appears.
     */
    public static boolean installExternalGame(String fileName) {
        File dir = new File(getWaijieTestDirectory());
        // Creates the folder on first use so there is a directory for listFiles to read.
        if (!dir.exists()) dir.mkdir();
        File[] apks = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The filter keeps only an exact name match that also contains "apk", so at most
                // one file passes; for example, game.apk matches only when fileName is game.apk.
                if (name.contains("apk") && name.equals(fileName))
                    return true;
                else
                    return false;
            }
        });
        int ret = 0;
        if (apks != null && apks.length != 0) {
            File package_file = apks[0];

            try {
                if (GamePlugin.getPlugin() != null) {
                    ret = GamePlugin.getPlugin().installPackage(package_file.getAbsolutePath(), 0);
                }
                if (ret == 1 || ret == -1) {
                    package_file.delete();
                    ToastUtil.showMessage(TPApplication.getAppContext(), "安装成功");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // With no matching file, this shows a toast and returns false before any plugin call.
            ToastUtil.showMessage(TPApplication.getAppContext(), "没有发现apk");
            return false;
        }
        return (ret == 1 || ret == -1);
    }

    public boolean deleteExternalGame(final String package_name) {
        // Removal is attempted only for names the plugin reports as installed; otherwise false is
        // returned without a call.
        if (isGameInstalled(package_name)) {
            try {
                if (GamePlugin.getPlugin() != null) {
                    GamePlugin.getPlugin().deletePackage(package_name, 0);
                }
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static String getWaijieTestDirectory() {
        // Built from getFilesDir on the first call, giving <filesDir>/plugin_waijie/, and reused
        // after that.
        if (TextUtils.isEmpty(DEFAULT_FILE_DIR))
            DEFAULT_FILE_DIR = TPApplication.getAppContext().getFilesDir().getAbsolutePath() + "/plugin_waijie/";
        return DEFAULT_FILE_DIR;
    }

}
