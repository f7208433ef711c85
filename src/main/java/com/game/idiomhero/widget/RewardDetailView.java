/*
 * Shows one level's reward beside the player's avatar and total cash, and inflates
 * view_reward_detail into this ConstraintLayout. setReward fills the level and reward texts from a
 * GameRewardBean. Each attach to a window starts a network refresh of the user profile, and its
 * callback loads the avatar with Glide and sets the cash text. Detaching clears any pending
 * subscriptions. Tapping the avatar opens the withdraw screen, records a stat event and sets a
 * flag. isWithdrawn reports that flag until the next profile load resets it.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.utils.IntentManager;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.net.BaseResponse2;
import com.game.idiomhero.net.IdiomNetwork;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class RewardDetailView extends ConstraintLayout {

    private TextView rewardText;
    private ImageView rewardIcon;
    private TextView levelText;
    private TextView totalCashText;
    private ImageView avatarView;

    private Context context;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public RewardDetailView(Context context) {
        this(context, null);
    }

    public RewardDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RewardDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls below must come after it.
        inflate(context, R.layout.view_reward_detail, this);

        this.context = context;

        rewardText = findViewById(R.id.tv_coin);
        rewardIcon = findViewById(R.id.iv_coin);
        levelText = findViewById(R.id.tv_level);
        // The same iv_total_coin view is both the withdraw button and, as avatarView, the target
        // of the avatar image.
        findViewById(R.id.iv_total_coin).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    IntentManager.withdraw(v.getContext());
                                                                    // The flag is set as soon as the withdraw screen is
                                                                    // opened, whether or not a withdrawal completes.
                                                                    hasWithdrawn = true;

                                                                    Map<String, Object> map = new HashMap<>();
                                                                    map.put("event", "withdraw_cash_button_click");
                                                                    map.put("game", "idiomhero");
                                                                    StatRecorder.record("path_game_page", map);
                                                                }
                                                            }
        );
        totalCashText = findViewById(R.id.tv_total_coin);
        avatarView = findViewById(R.id.iv_total_coin);
    }

    /**
     * 设置奖励
     */
    public void setReward(int level, GameRewardBean rewardBean) {
        // A null bean leaves the previous level and reward texts unchanged.
        if (rewardBean == null) {
            return;
        }
        // With level 3 this gives "第3关\n奖励", which shows on two lines.
        levelText.setText(String.format("第%s关\n奖励", level));
        // The checks run in order: coupon first, then red packet, then coins. A bean reporting
        // both coupon and red packet shows as a coupon.
        if (rewardBean.isCoupon()) {
            rewardIcon.setImageResource(R.drawable.ic_reward_coupon);
            rewardText.setText(String.format("提现券+%s", rewardBean.getCouponValue()));
        } else if (rewardBean.isRedPacket()) {
            rewardIcon.setImageResource(R.drawable.ic_reward_red_packet);
            rewardText.setText(String.format("%s元", MoneyFormatter.format(rewardBean.getAmount())));
        } else {
            rewardIcon.setImageResource(R.drawable.ic_reward_coin);
            // Coin amounts are shown as the raw number. Only red packet amounts go through
            // MoneyFormatter.
            rewardText.setText(String.format("%s", rewardBean.getAmount()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadUserProfile();
    }

    boolean hasWithdrawn = false;

    public boolean isWithdrawn() {
        return hasWithdrawn;
    }

    public void loadUserProfile() {
        // Reset before each request, so a withdrawal flag from an earlier attach does not carry
        // over to the new profile.
        hasWithdrawn = false;
        subscriptions.add(IdiomNetwork.getInstance().refreshCoinInfo2(new IdiomNetwork.Callback<BaseResponse2<UserProfile>>() {
            @Override
            public void onSuccess(BaseResponse2<UserProfile> response) {
                // The callback returns early when ContextUtil.activityIsAlive reports false, so no
                // Glide load or toast is started for that context.
                if (!ContextUtil.activityIsAlive(context)) return;

                // Success needs result code 2000 and a non-null result. Any other response,
                // including null, shows the busy toast.
                if (response != null && (response.resultCode == 2000) && response.result != null) {
                    // Corners are rounded by 15dp converted to pixels. RESOURCE disk caching
                    // stores the transformed image, and the default head image shows while loading
                    // and on error.
                    Glide.with(getContext())
                            .load(response.result.profilePic)
                            .transform(new RoundedCorners(DimentionUtil.dp2px(15)))
                            .dontAnimate()
                            .placeholder(R.drawable.icon_default_head)
                            .error(R.drawable.icon_default_head)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(avatarView);

                    // cash is in fen. Above 10000 (100 yuan) the label is fixed. Otherwise it is
                    // formatted as yuan, e.g. 150 gives "1.5元".
                    if (response.result.cash > 10000) {
                        totalCashText.setText("100元+");
                    } else {
                        totalCashText.setText(String.format("%s元", MoneyFormatter.format(response.result.cash)));
                    }
                } else {
                    ToastUtil.showMessage(context, "服务器繁忙，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                // The toast uses the application context and, unlike onSuccess, does not check
                // whether the activity is still alive.
                ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍后重试");
            }
        }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear unsubscribes pending requests but keeps the CompositeSubscription usable, so the
        // next attach can add a new request. In RxJava 1, unsubscribe would make later additions
        // unsubscribe immediately.
        subscriptions.clear();
    }
}
