/*
 * Shows short toasts built through ToastCompat. showToast is the same as showMessage.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.daltedex.dialer.base.ui.toast.ToastCompat;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message);
    }

    public static void showMessageInCenter(Context context, String message) {
        Toast toast = ToastCompat.makeText(context, message, Toast.LENGTH_SHORT);
        // Zero offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
