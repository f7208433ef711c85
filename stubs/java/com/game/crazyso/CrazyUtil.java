package com.game.crazyso;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * Stand-in for the request signer of the native library "crazyso", which cannot be had here. The
 * signature is a deterministic digest (SHA-256, hex) of the path, the flat key/value parameter
 * list, the account ticket and the timestamp; "ERROR" when no digest can be made.
 */
public class CrazyUtil {

    public static String a(String path, List<String> params, String ticket, int ts) {
        try {
            StringBuilder text = new StringBuilder(path);
            for (String param : params) {
                text.append('\n').append(param);
            }
            text.append('\n').append(ticket).append('\n').append(ts);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "ERROR";
        }
    }
}
