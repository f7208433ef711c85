/*
 * Renders a task row that plays a looping Lottie animation and shows a title with progress and a
 * coupon tag, then passes action taps to an OnActionListener. The animation starts in the
 * constructor when the layout has lottie_view and is cancelled in onDetachedFromWindow. Each bind
 * rebuilds the texts and replaces the click listener, whose lambda captures the bean from that
 * call.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

public class TaskKuaiShouView extends ConstraintLayout {

    /**
     * This is null when the layout has no lottie_view; both uses check for that.
     */
    LottieAnimationView lottieAnimationView;

    private OnActionListener onActionListener;

    public void setOnTaskActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public TaskKuaiShouView(Context context) {
        this(context, null);
    }

    public TaskKuaiShouView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskKuaiShouView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the same item layout as the game-play row, which is why the same view ids are
        // looked up in bind.
        inflate(context, R.layout.layout_task_play_game_item, this);
        lottieAnimationView = findViewById(R.id.lottie_view);
        if (lottieAnimationView != null) {
            LottieAnimUtils.startLottieAnim(lottieAnimationView, "lottie_animations/kuaishou_hot_json", true);
        }
    }

    /**
     * Uses the same early-return and last-row divider rules as the game-play row.
     */
    public void bind(int pos, CouponCenterDataBean data, CouponCenterTaskInfoBean infoBean) {
        if (data == null || data.taskList == null || infoBean == null) {
            return;
        }
        if (pos == data.taskList.size() - 1) {
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvTitleSub = findViewById(R.id.tv_title_sub);
        TextView tvTag = findViewById(R.id.tv_tag);
        TextView tvAction = findViewById(R.id.tv_action);
        ImageView ivIcon = findViewById(R.id.iv_icon);

        // Without detail, the title is shown plain with no progress.
        if (infoBean.detail != null) {
            // Appends the progress, so title "Watch" with alreadyNum 2 and dailyLimit 5 becomes
            // "Watch(2/5)", and only "2" is coloured. The span uses the last '(' and the last '/',
            // which belong to the appended progress even when the title holds either character.
            String finalTitle = infoBean.title + "(" + infoBean.detail.alreadyNum + "/" + infoBean.detail.dailyLimit + ")";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(finalTitle);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3F19"));
            spannableStringBuilder.setSpan(foregroundColorSpan, finalTitle.lastIndexOf('(') + 1, finalTitle.lastIndexOf('/'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableStringBuilder);
        } else {
            tvTitle.setText(infoBean.title);
        }
        tvTitleSub.setText(infoBean.subTitle);
        // The tag shows couponNum with a plus sign, so 3 becomes "3+". The icon is a fixed
        // drawable, not loaded from the bean.
        tvTag.setText(String.format("%d+", infoBean.couponNum));
        ivIcon.setImageResource(R.drawable.ic_task_kuaishou_icon);

        tvAction.setOnClickListener(view -> {
            // Taps are ignored when detail is null, even though the row still renders.
            if (getContext() == null || ClickUtils.isFastClick() || infoBean.detail == null) {
                return;
            }
            if (onActionListener != null) {
                onActionListener.onClick(infoBean);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
    }

    /**
     * Receives the task bean captured by the latest bind.
     */
    public interface OnActionListener {
        void onClick(CouponCenterTaskInfoBean infoBean);
    }

}
