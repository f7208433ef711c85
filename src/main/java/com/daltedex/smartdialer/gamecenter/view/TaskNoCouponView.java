/*
 * Turns the shared task template into a fixed row shown when there is no coupon. The row has an
 * animated background, a fixed icon and an HTML title, with the tag, title icon and subtitle
 * hidden. Its button records a stat, opens NcActivity and flags the hosting CouponCenterActivity
 * to refresh. onDestroy stops the animation started by the latest bind and does nothing before any
 * bind.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;
import com.daltedex.smartdialer.nc.NcActivity;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

public class TaskNoCouponView extends ConstraintLayout {

    private LottieAnimationView mLottieAnimationBg;

    public TaskNoCouponView(Context context) {
        this(context, null);
    }

    public TaskNoCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskNoCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_task_template, this);
    }

    /**
     * Each bind restarts the looping background animation and replaces the click listener.
     */
    public void bind(CouponCenterDataBean data, CouponCenterTaskInfoBean infoBean, int pos) {
        if (data == null || infoBean == null) {
            return;
        }
        findViewById(R.id.v_bg).setBackgroundResource(R.drawable.shape_naga_task_item_bg);
        // Kept as a field so that onDestroy can cancel the animation.
        mLottieAnimationBg = findViewById(R.id.lottie_bg);
        mLottieAnimationBg.setVisibility(View.VISIBLE);
        LottieAnimUtils.startLottieAnim(mLottieAnimationBg, "lottie_animations/naga_task_item_bg_json", true);

        ImageView ivIcon = findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.icon_benefit_no_coupon_task);

        TextView tvTitle = findViewById(R.id.tv_title);
        // The string resource is parsed as HTML, so any markup in it styles the title.
        tvTitle.setText(Html.fromHtml(getResources().getString(R.string.coupon_center_no_coupon_tilte)));
        findViewById(R.id.iv_title_icon).setVisibility(View.GONE);
        findViewById(R.id.tv_tag).setVisibility(View.GONE);
        findViewById(R.id.tv_title_sub).setVisibility(View.GONE);
        TextView tvAction = findViewById(R.id.tv_action);
        tvAction.setText("去提现");
        tvAction.setOnClickListener(view -> {
            StatRecorder.recordEvent("path_coupon_center", "no_coupon_click");
            NcActivity.start(tvAction.getContext());
            setNeedRefresh();
        });
        View dividerLine = findViewById(R.id.divider);
        // The divider is set explicitly in both cases, so a reused view never keeps an earlier
        // row's state.
        if (pos == data.taskList.size() - 1) {
            dividerLine.setVisibility(View.INVISIBLE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    private void setNeedRefresh() {
        // The flag is set only when the view's own context is the activity; other contexts skip
        // it.
        if (getContext() instanceof CouponCenterActivity) {
            ((CouponCenterActivity) getContext()).setNeedRefresh(true);
        }
    }

    public void onDestroy() {
        if (mLottieAnimationBg != null) {
            mLottieAnimationBg.cancelAnimation();
        }
    }
}
