/*
 * Fills the shared task template as a red-packet group task row. The row has a fixed icon and
 * title icon, the bean's title, subtitle and coupon count, and a button that records a stat. The
 * button then opens ConversationActivity with source "coupon_center" and flags the hosting
 * CouponCenterActivity to refresh.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.chatreward.view.ConversationActivity;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

public class TaskRedPacketGroupView extends ConstraintLayout {

    public TaskRedPacketGroupView(Context context) {
        this(context, null);
    }

    public TaskRedPacketGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskRedPacketGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_task_template, this);
    }

    public void bind(CouponCenterDataBean data, CouponCenterTaskInfoBean infoBean, int pos) {
        if (data == null || infoBean == null) {
            return;
        }
        ImageView ivIcon = findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.icon_benefit_redpacket_task);

        TextView tvTitle = findViewById(R.id.tv_title);
        // Formatting with %s turns a null title into the text "null" rather than an empty view.
        tvTitle.setText(String.format("%s", infoBean.title));
        // An empty subtitle leaves the view's visibility unchanged, either as inflated or as set
        // by an earlier bind.
        if (!TextUtils.isEmpty(infoBean.subTitle)) {
            TextView tvTitleSub = findViewById(R.id.tv_title_sub);
            tvTitleSub.setText(String.format("%s", infoBean.subTitle));
            tvTitleSub.setVisibility(View.VISIBLE);
        }
        ImageView ivTitleIcon = findViewById(R.id.iv_title_icon);
        ivTitleIcon.setImageResource(R.drawable.icon_redpacket_small);
        ivTitleIcon.setVisibility(View.VISIBLE);

        TextView tvTag = findViewById(R.id.tv_tag);
        // The tag shows couponNum with a plus sign, so 8 becomes "8+".
        tvTag.setText(String.format("%d+", infoBean.couponNum));
        TextView tvAction = findViewById(R.id.tv_action);
        tvAction.setText("领取");
        // Each bind replaces this listener, and the tap does not depend on the bound bean.
        tvAction.setOnClickListener(view -> {
            StatRecorder.recordEvent("path_coupon_center", "reward_group_click");
            ConversationActivity.start(tvAction.getContext(), "coupon_center");
            setNeedRefresh();
        });
        View dividerLine = findViewById(R.id.divider);
        // The divider is hidden only on the last row and shown on every other row, so a reused
        // view is reset.
        if (pos == data.taskList.size() - 1) {
            dividerLine.setVisibility(View.INVISIBLE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    private void setNeedRefresh() {
        // The refresh flag is set only when the view's context is the coupon center activity
        // itself.
        if (getContext() instanceof CouponCenterActivity) {
            ((CouponCenterActivity) getContext()).setNeedRefresh(true);
        }
    }
}
