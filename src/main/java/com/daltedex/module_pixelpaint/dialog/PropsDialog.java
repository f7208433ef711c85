/*
 * Shows an offer for one game prop (idiom hint, puzzle glass or puzzle hint) and lets the player
 * either watch one of two ads or give up. newInstance packs the type and two ad ids into
 * arguments; onCreate reads them and builds the popup ad presenter that the left button drives,
 * while the right button goes through a stat touch listener whose success callback starts the base
 * class's reward ad. Every outcome dismisses the dialog and reports to the OnActionCallback:
 * onLeftAdClose after the popup ad closes or is disabled, onRightAdClose with the coupon tag and
 * eCPM after the reward video closes or its ad is disabled, and onClose for the close icon.
 * onDestroyView releases the touch-listener subscriptions and the popup presenter.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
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

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.project.R;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.benefit.fragment.AdDialogFragment;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PropsDialog extends AdDialogFragment {

    /**
     * Type values for newInstance; only TYPE_IDIOM_HINT switches to its own layout, touch-listener
     * key and stat path, while the two puzzle types share the puzzle layout.
     */
    public static final int TYPE_IDIOM_HINT = 1;
    public static final int TYPE_PUZZLE_GLASS = 8;
    public static final int TYPE_PUZZLE_HINT = 9;

    /**
     * Receives exactly one call per way the dialog ends; the dialog dismisses itself before each
     * call.
     */
    public interface OnActionCallback{
        void onClose();

        void onLeftAdClose();

        /**
         * couponTag is whatever the last successful stat touch stored, and ecpm is read from the
         * reward presenter at the moment the video closes.
         */
        void onRightAdClose(int couponTag, int ecpm);
    }

    /**
     * Passed to every OnStatTouchListener built in onCreateView and cleared in onDestroyView so
     * their work does not outlive the view.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    int mType;
    OnActionCallback mOnActionCallback;
    PopupAdPresenter popupAdPresenter;

    /**
     * Runs when the right button's stat touch succeeds; it keeps the tag for the later
     * onRightAdClose call and starts the reward ad only if the network is up, otherwise it shows a
     * fixed toast.
     */
    private final CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int tag) {
            mCouponTag = tag;
            StatRec.record("path_puzzle", "prop_dialog_right_click");
            boolean netWorkConnect = NetworkUtil.isConnected(mContext);
            if (netWorkConnect) {
                if (rewardAdPresenter != null) {
                    rewardAdPresenter.startRewardAD(null);
                }
            } else {
                ToastUtil.showToast(BaseUtil.getAppContext(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        }
    };
    /**
     * Ad id handed to the popup presenter for the left button.
     */
    private int mFullTu;
    /**
     * Ad id returned to the base class through getTu().
     */
    private int mRewardTu;
    /**
     * Stays 0 until a stat touch succeeds.
     */
    private int mCouponTag;

    /**
     * Values go into the arguments Bundle so they survive the fragment being recreated; onCreate
     * reads them back by the same keys.
     */
    public static PropsDialog newInstance(int type, int fullTu, int rewardTu) {

        Bundle args = new Bundle();

        PropsDialog fragment = new PropsDialog();
        args.putInt("type", type);
        args.putInt("fullTu", fullTu);
        args.putInt("rewardTu", rewardTu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before anything below uses them, because the popup presenter is built
        // from mFullTu and the show stat from mType.
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt("type");
            mFullTu = args.getInt("fullTu");
            mRewardTu = args.getInt("rewardTu");
        }
        super.onCreate(savedInstanceState);
        // The dialog cannot be dismissed by back or an outside tap, so it ends only through the
        // close icon or an ad outcome, each of which fires a callback.
        setCancelable(false);
        // The presenter is built only once per instance; onAdClose and onAdDisable both end the
        // dialog the same way, as a left-side result.
        if (this.popupAdPresenter == null) {
            this.popupAdPresenter = new PopupAdPresenter(mContext, mFullTu, new IRewardPopListener() {
                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose(List<Object> extras) {
                    dismissAllowingStateLoss();
                    if (mOnActionCallback != null)
                        mOnActionCallback.onLeftAdClose();
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onReward(List<Object> extras) {

                }

                @Override
                public void onAdDisable() {
                    dismissAllowingStateLoss();
                    if (mOnActionCallback != null)
                        mOnActionCallback.onLeftAdClose();
                }

                @Override
                public void onFetchAdSuccess(IMaterial material) {

                }

                @Override
                public void onFetchAdFailed() {

                }
            });
            this.popupAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, 3));
        }
        // Idiom hint records under the idiom game path, and both puzzle types record under the
        // puzzle path, with the type as an extra value.
        StatRec.record(mType == TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_show", new Pair<>("type", mType));
    }

    @Override
    protected int getTu() {
        return mRewardTu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // There is no dialog or window when the fragment is not shown as a dialog, so the layout
        // setup is skipped.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Centred, full screen width, height fitted to the content, with the background dimmed to
        // 75 percent.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setDimAmount(0.75f);
        // The reward presenter is a base-class field, so it is set up here only if the base class
        // created it.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.setAutoGetCoupon(true);
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, 3));
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // Type 1 gets the idiom layout; 8, 9 or any other value gets the puzzle layout.
        if (mType == TYPE_IDIOM_HINT) {
            rootView = inflater.inflate(R.layout.layout_prop_dialog, container);
        } else {
            rootView = inflater.inflate(R.layout.layout_prop_dialog_puzzle, container);
        }
        ImageView propIv = rootView.findViewById(R.id.iv_prop);
        TextView tipTv = rootView.findViewById(R.id.tv_tip);
        ImageView getLeftTv = rootView.findViewById(R.id.tv_get_left);
        ImageView getRightTv = rootView.findViewById(R.id.tv_get_right);
        ImageView ivLeDouTag = rootView.findViewById(R.id.ivLeDouTag);
        // The tag is made INVISIBLE rather than GONE, so it still takes up its space in the
        // layout.
        if (EzParamUtils.canShowLeDou()) {
            ivLeDouTag.setVisibility(View.VISIBLE);
        } else {
            ivLeDouTag.setVisibility(View.INVISIBLE);
        }
        // A type other than the three constants keeps whatever image and tip the layout defines.
        if (mType == TYPE_PUZZLE_HINT) {
            propIv.setImageResource(R.drawable.ic_prop_hint);
            tipTv.setText(R.string.tip_prp_hint);
        } else if (mType == TYPE_PUZZLE_GLASS) {
            propIv.setImageResource(R.drawable.ic_prop_glass);
            tipTv.setText(R.string.tip_prop_glass);
        } else if (mType == TYPE_IDIOM_HINT) {
            propIv.setImageResource(R.drawable.ic_prop_idiom_hint);
            tipTv.setText(R.string.tip_prop_idiom_hint);
        }
        getLeftTv.setOnClickListener(onClickListener);
        // The right button uses a touch listener instead of the click listener; its key is built
        // by type, e.g. type 9 gives "2013_puzzle_daoju1", and type 8 or any other non-idiom type
        // gives "2013_puzzle_daoju2".
        if (mType == TYPE_IDIOM_HINT) {
            getRightTv.setOnTouchListener(OnStatTouchListener.newInstance("2013_idiom_master_daoju", getContext(), mCouponStatCallback, mSubscriptions));
        } else {
            getRightTv.setOnTouchListener(OnStatTouchListener.newInstance("2013_puzzle_daoju" + (mType == TYPE_PUZZLE_HINT ? "1" : "2"), getContext(), mCouponStatCallback, mSubscriptions));
        }
        rootView.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        return rootView;
    }

    /**
     * Shared by the left button and the close icon, and tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_get_left) {
                StatRec.record(mType == TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_left_click");
                // Both ad branches do nothing when there is no context, and show a fixed toast
                // instead of an ad when the network is down.
                if (mContext != null) {
                    boolean netWorkConnect = NetworkUtil.isConnected(mContext);
                    if (netWorkConnect) {
                        if (popupAdPresenter != null) {
                            popupAdPresenter.startPopupAD();
                        }
                    } else {
                        ToastUtil.showToast(BaseUtil.getAppContext(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }
                }
            } else if (id == R.id.tv_get_right) {
                StatRec.record(mType == TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_right_click");
                if (mContext != null) {
                    boolean netWorkConnect = NetworkUtil.isConnected(mContext);
                    if (netWorkConnect) {
                        if (rewardAdPresenter != null) {
                            rewardAdPresenter.startRewardAD(null);
                        }
                    } else {
                        ToastUtil.showToast(BaseUtil.getAppContext(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u4f73\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }
                }
            } else if (id == R.id.iv_close) {
                // Dismisses before calling onClose, so the caller gets control after the dialog is
                // on its way out.
                StatRec.record(mType == TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_give_up");
                dismissAllowingStateLoss();
                if (mOnActionCallback != null) {
                    mOnActionCallback.onClose();
                }
            }
        }
    };

    /**
     * The reward video has closed: the base class runs first, then the dialog ends with the stored
     * coupon tag and the presenter's current eCPM.
     */
    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
        dismissAllowingStateLoss();
        if (mOnActionCallback != null) {
            mOnActionCallback.onRightAdClose(mCouponTag, rewardAdPresenter.getEcpm());
        }
    }

    /**
     * Ends the same way as a closed video, so the caller sees a disabled reward ad as a right-side
     * result too.
     */
    @Override
    protected void onAdDisable() {
        super.onAdDisable();
        dismissAllowingStateLoss();
        if (mOnActionCallback != null) {
            mOnActionCallback.onRightAdClose(mCouponTag, rewardAdPresenter.getEcpm());
        }
    }

    public void setOnActionCallback(OnActionCallback mOnActionCallback) {
        this.mOnActionCallback = mOnActionCallback;
    }

    /**
     * The subscription set is only cleared, not unsubscribed, so it can take new subscriptions if
     * the view is built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSubscriptions.clear();
        if (popupAdPresenter != null) {
            popupAdPresenter.onDestroy();
        }
    }
}
