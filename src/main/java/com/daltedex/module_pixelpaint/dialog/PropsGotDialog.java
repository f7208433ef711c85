/*
 * Confirms that the player got a number of one prop type, showing that prop's image and a count
 * label, and waits for one button tap. The type and count come in through newInstance's arguments
 * and are read in onCreate. onCreateView picks the image and text by the PropsDialog type
 * constants. The button reports onClose and then dismisses, and the back key or an outside tap
 * cannot close the dialog.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.project.R;
import com.daltedex.module_pixelpaint.benefit.fragment.AdDialogFragment;

/**
 * Reuses the ad dialog base only for its window and presenter setup, and hands it 0 as its ad id.
 */
public class PropsGotDialog extends AdDialogFragment {

    public interface OnActionCallback{
        void onClose();
    }

    private OnActionCallback mOnActionCallback;
    private int mType;
    private int mPropNum;

    public static PropsGotDialog newInstance(int type, int propNum) {

        Bundle args = new Bundle();

        PropsGotDialog fragment = new PropsGotDialog();
        args.putInt("type", type);
        args.putInt("propNum", propNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button is then the only way out.
        setCancelable(false);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
            mPropNum = args.getInt("propNum");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setDimAmount(0.75f);
        // Only the loading dialog is set, and there is no auto-coupon flag as in PropsDialog.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, 3));
        }
    }

    @SuppressLint("DefaultLocale")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_prop_got_dialog, container);
        ImageView propIv = rootView.findViewById(R.id.iv_prop);
        TextView tipTv = rootView.findViewById(R.id.tv_tip);
        ImageView getTv = rootView.findViewById(R.id.iv_get);
        // The label is a fixed prefix, then "*", then the count, e.g. propNum 3 gives the prefix
        // followed by "*3"; both hint types share one prefix, and an unknown type keeps the
        // layout's defaults.
        if (mType == PropsDialog.TYPE_PUZZLE_HINT) {
            propIv.setImageResource(R.drawable.ic_prop_hint);
            tipTv.setText(String.format("\u63d0\u793a*%d", mPropNum));
        } else if (mType == PropsDialog.TYPE_PUZZLE_GLASS) {
            propIv.setImageResource(R.drawable.ic_prop_glass);
            tipTv.setText(String.format("\u900f\u89c6*%d", mPropNum));
        } else if (mType == PropsDialog.TYPE_IDIOM_HINT) {
            propIv.setImageResource(R.drawable.ic_prop_idiom_hint);
            tipTv.setText(String.format("\u63d0\u793a*%d", mPropNum));
        }
        // The callback runs before the dismiss, the reverse of PropsDialog's order.
        getTv.setOnClickListener(v -> {
            if (mOnActionCallback != null) {
                mOnActionCallback.onClose();
            }
            dismissAllowingStateLoss();
        });
        return rootView;
    }


    public void setOnActionCallback(OnActionCallback mOnActionCallback) {
        this.mOnActionCallback = mOnActionCallback;
    }

    @Override
    protected int getTu() {
        return 0;
    }

}
