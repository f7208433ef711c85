package com.daltedex.smartdialer.utils.channelcodefast.helper;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads a channel written into the installed APK's zip comment as "channel=CODE"; null where none is.
 */
public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment != null && comment.startsWith("channel=")) {
                return comment.substring("channel=".length()).trim();
            }
        } catch (Exception e) {
            // no readable APK: no channel
        }
        return null;
    }
}
