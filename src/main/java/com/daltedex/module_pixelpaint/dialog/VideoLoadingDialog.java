/*
 * Shows a dark loading label that, once shown, schedules its own dismissal on the window's decor
 * view.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * Shown while a video ad loads; it closes itself after maxWaitSeconds at the latest.
 */
public class VideoLoadingDialog extends BaseDialog {
    private final int mMaxWaitSeconds;

    public VideoLoadingDialog(Context context, int maxWaitSeconds) {
        super(context);
        mMaxWaitSeconds = maxWaitSeconds;
        TextView text = new TextView(context);
        text.setText("视频加载中…");
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(48, 32, 48, 32);
        text.setBackgroundColor(0xCC000000);
        setContentView(text);
    }

    @Override
    public void show() {
        super.show();
        // The delay is computed as a long, so 5 gives 5000 ms; the isShowing check makes the timer
        // do nothing if the dialog was already closed.
        getWindow().getDecorView().postDelayed(() -> {
            if (isShowing()) dismiss();
        }, mMaxWaitSeconds * 1000L);
    }
}
