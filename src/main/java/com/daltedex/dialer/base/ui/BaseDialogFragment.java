/*
 * Base dialog fragment that keeps a Context from whichever attach callback runs, makes the dialog
 * non-cancelable with a full-screen style, and once the activity is created dims the background
 * and sizes the window. Subclasses change sizing by overriding setLayout, which setDialogAttribute
 * calls only when both the dialog and its window exist. show and onDismiss log and swallow
 * exceptions instead of letting them propagate.
 */
package com.daltedex.dialer.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daltedex.dialer.base.baseutil.LazyLog;
import com.daltedex.dialer.base.baseutil.R;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Set by either onAttach overload; onViewCreated falls back to the view's context if neither
     * has set it.
     */
    public Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not dismiss the dialog, so subclasses must dismiss
        // it explicitly.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fullscreen);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = view.getContext();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDialogAttribute();
    }

    protected void setDialogAttribute() {
        if (getDialog() == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window != null) {
            // The area behind the dialog is darkened to 0.79 of full black.
            window.setDimAmount(0.79f);
            setLayout(window);
        }
    }

    protected void setLayout(@NonNull Window window) {
        // Default is full width with height wrapping the content; override for other sizes.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added after the host has saved its state,
            // where a plain commit would throw, but the dialog may then be missing after a state
            // restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LazyLog.print(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        try {
            // Failures from the framework dismiss path are logged and dropped rather than crashing
            // the app.
            super.onDismiss(dialog);
        } catch (Exception e) {
            LazyLog.print(e);
            e.printStackTrace();
        }
    }
}
