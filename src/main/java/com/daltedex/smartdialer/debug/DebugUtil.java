/*
 * Starts a game cell in debug mode, preferring a local plugin file whose name contains the cell's
 * code and falling back to a normal GameStart dispatch tagged "debug".
 */
package com.daltedex.smartdialer.debug;

import android.app.Activity;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamelogic.GameStart;
import com.daltedex.smartdialer.plugin.QiHuRePlugin;

import java.io.File;

public class DebugUtil {
    public static boolean startDebugGame(Activity activity, GameBodyCell cell) {
        if (installAndStartDebugGame(activity, cell))
            return true;
        GameStart.dispatch(activity, cell, "debug", "debug", null);
        // Returns false even after dispatching, so true means only that the local plugin file was
        // used.
        return false;
    }

    public static boolean installAndStartDebugGame(Activity activity, GameBodyCell cell) {
        // The app's private files, which another app cannot write.
        String dir = TPApplication.getAppContext().getFilesDir().getAbsolutePath() + "/pluginTest/";
        File debugPlugin = new File(dir);
        if (!debugPlugin.exists()) {
            return false;
        }
        File[] files = debugPlugin.listFiles();
        if (files == null)
            return false;
        String pluginPath = null;
        for (File file : files) {
            // This is a substring match, so a code of "ab" also matches "xab.apk". The first match
            // in listFiles order wins, and that order is not specified.
            if (file.isFile() && file.getName().contains(cell.code)) {
                pluginPath = file.getAbsolutePath();
                break;
            }
        }
        if (pluginPath == null)
            return false;
        if (QiHuRePlugin.getRePlugin() != null && QiHuRePlugin.getRePlugin().installAndPreload(pluginPath)) {
            GameCellUtil.doAction(activity, cell);
            return true;
        }
        return false;
    }
}
