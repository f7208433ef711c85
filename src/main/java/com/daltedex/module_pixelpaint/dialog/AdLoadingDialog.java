/*
 * Shows a non-cancelable spinner; showLoading and dismissLoading check isShowing first, so
 * repeated or unmatched calls do nothing rather than showing or dismissing twice.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request is under way.
 */
public class AdLoadingDialog extends BaseDialog {

    public AdLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public void showLoading() {
        if (!isShowing()) show();
    }

    public void dismissLoading() {
        if (isShowing()) dismiss();
    }
}
