/*
 * Builds toasts on the application context, so a toast never holds the caller's activity.
 */
package com.daltedex.dialer.base.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
