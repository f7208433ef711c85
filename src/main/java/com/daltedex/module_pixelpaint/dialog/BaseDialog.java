package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;

import com.daltedex.dialer.base.baseutil.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's dialogs: a borderless dialog whose subclass builds its content in init(), with
 * the requests it started (cleared on dismiss) and an optional listener for back and results.
 */
public class BaseDialog extends Dialog {

    public interface OnClickListener {
        void onBack();

        void onNext(Object result);
    }

    public Context mContext;
    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    protected OnClickListener mOnClickListener;

    public BaseDialog(Context context) {
        super(context, R.style.dialog_fullscreen);
        mContext = context;
    }

    protected void init() {
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mCompositeSubscription.clear();
    }
}
