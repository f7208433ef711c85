/*
 * Renders one game-task row of a coupon list from a list bean and a task bean, and turns a tap on
 * its action button into a game launch. bind fills the title, icon, reward tag and button state.
 * It then hands both beans to the shared stat callback through setParams, so the touch listener
 * built around that callback can return them as arg items 0 and 1 in onSuc. onSuc checks again for
 * fast clicks, login and the coupon-limit flags before it records statistics and starts the game.
 * The game is cached and started only when a task action listener is set; without one, only the
 * click record and the reward-mode change happen.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.gamecenter.gamerecord.record.RecordGame;
import com.daltedex.module_pixelpaint.anti.CouponStatWithParamsCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.home.delivery.DeliveryActionHelper;
import com.daltedex.smartdialer.home.delivery.DeliveryGameDataManager;
import com.daltedex.smartdialer.listener.OnTaskActionListener;
import com.daltedex.smartdialer.login.LoginChecker;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.utils.GlideCircleTransform;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;

public class TaskGamePlayView extends ConstraintLayout {

    private Context mContext;

    /**
     * While this is null, a tap still records play_game_click and sets the reward mode, but
     * nothing is cached or started.
     */
    private OnTaskActionListener mOnTaskActionListener;

    public void setOnTaskActionListener(OnTaskActionListener onTaskActionListener) {
        mOnTaskActionListener = onTaskActionListener;
    }

    public TaskGamePlayView(Context context) {
        this(context, null);
    }

    public TaskGamePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskGamePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.layout_task_play_game_item, this);
    }

    /**
     * pos is this row's index in data.taskList. On the early return, the views keep whatever an
     * earlier bind put in them.
     */
    public void bind(int pos, CouponCenterDataBean data, CouponCenterTaskInfoBean infoBean) {
        if (data == null || data.taskList == null || infoBean == null) {
            return;
        }
        // Only the last row hides its divider; with three tasks, pos 2 does.
        if (pos == data.taskList.size() - 1) {
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvTitleSub = findViewById(R.id.tv_title_sub);
        TextView tvTag = findViewById(R.id.tv_tag);
        TextView tvAction = findViewById(R.id.tv_action);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        View trialIcon = findViewById(R.id.ivTrialGame);
        TextView tvUnlockBean = findViewById(com.game.matrix_crazygame.beta.R.id.axu);

        tvTitle.setText(infoBean.title);
        tvTitleSub.setText(infoBean.subTitle);
        // The icon, unlock label and tag are set only when the game cell exists. The icon is
        // cropped to a circle and cached on disk in every form Glide keeps.
        if (infoBean.detail != null && infoBean.detail.gameBodyCell != null) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(infoBean.detail.gameBodyCell.gameIcon).diskCacheStrategy(DiskCacheStrategy.ALL)).transform(new GlideCircleTransform())).into(ivIcon);
            tvUnlockBean.setVisibility((infoBean.isUnlockBean && infoBean.detail.gameBodyCell.isRewardBean) ? VISIBLE : GONE);
            // Both the task flag isUnlockBean and the cell flag isRewardBean must hold for the
            // cash tag, which shows nexCoins as formatted by RewardManager. Otherwise the tag
            // shows couponNum with a plus sign, so 5 becomes "5+".
            if (infoBean.isUnlockBean && infoBean.detail.gameBodyCell.isRewardBean) {
                tvTag.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.home_recommend_today_reward_redpacket), null, null, null);
                tvTag.setText(String.format("+%s元", RewardManager.formatCashShow(infoBean.detail.gameBodyCell.nexCoins)));
            } else {
                tvTag.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.ic_task_tag), null, null, null);
                tvTag.setText(String.format("%d+", infoBean.couponNum));
            }
        }
        // A limit on either the whole list or this task disables the button. onSuc repeats the
        // same test, so a tap on a capped row does nothing.
        boolean isNeedRetry = data.isCouponMax || infoBean.isCouponMax;
        if (isNeedRetry) {
            tvAction.setText("明日再试");
            tvAction.setBackgroundResource(R.drawable.task_item_btn_bg_disable);
            if (infoBean.detail != null && infoBean.detail.gameBodyCell != null) {
                // Tells GameFloatManager that this game code has hit its coupon limit.
                GameFloatManager.setCouponMax(infoBean.detail.gameBodyCell.code);
            }
        } else {
            tvAction.setText("领取");
            tvAction.setBackgroundResource(R.drawable.task_item_btn_bg);
        }

        // Trial games show a badge and log a show event on every bind, so rebinding the same row
        // logs it again.
        if (infoBean.detail != null && infoBean.detail.gameBodyCell != null && infoBean.detail.gameBodyCell.isTrialGame()) {
            trialIcon.setVisibility(VISIBLE);
            StatRec.record("path_delivery_game", "distribute_show", new Pair<>("scene", "play_game_coupon_center"), new Pair<>("game_name", infoBean.detail.gameBodyCell.apkTitle));
        } else {
            trialIcon.setVisibility(GONE);
        }
        // The callback is one field shared by every bind, so setParams must run before the
        // listener is attached. A later bind replaces the beans that a tap reports.
        mCouponStatCallback.setParams(data, infoBean);
        tvAction.setOnTouchListener(OnStatTouchListener.newInstance(124, tvAction.getContext(), mCouponStatCallback, null));
    }

    /**
     * onSuc reads arg item 0 as the list bean and item 1 as the task bean, which is the order in
     * which bind passes them to setParams.
     */
    private final CouponStatWithParamsCallback mCouponStatCallback = new CouponStatWithParamsCallback() {
        @Override
        public void onSuc(View view, int which, ArrayList<Object> arg) {
            if (getContext() == null || ClickUtils.isFastClick()) {
                return;
            }
            // A user who is not logged in only produces a stat event, and the game is not started.
            if (!LoginChecker.isNext(getContext())) {
                StatRec.record("path_welfare_page", "home_benefit_click_no_login");
                return;
            }
            CouponCenterDataBean data = (CouponCenterDataBean) arg.get(0);
            CouponCenterTaskInfoBean infoBean = (CouponCenterTaskInfoBean) arg.get(1);
            boolean isNeedRetry = data.isCouponMax || infoBean.isCouponMax;
            if (infoBean.detail == null || infoBean.detail.gameBodyCell == null || isNeedRetry) {
                return;
            }
            final GameBodyCell gameBodyCell = infoBean.detail.gameBodyCell;
            playClickRecord(gameBodyCell);
            // The reward mode is "coupon" for withdraw-coupon tasks and an empty string otherwise.
            // It is set before the listener check.
            GameFloatManager.rewardMode(infoBean.isWithdrawCoupon ? "coupon" : "");
            if (mOnTaskActionListener != null) {
                // The cell is cached, the item click is recorded, and the coupon tag for the touch
                // id is stored under the full package name, all before onStartGame is called.
                DeliveryGameDataManager.getInst().cacheData(gameBodyCell);
                DeliveryActionHelper.onItemClick(gameBodyCell.fullPackageName);
                DeliveryGameDataManager.getInst().storeCouponTag(gameBodyCell.fullPackageName, which);

                mOnTaskActionListener.onStartGame(infoBean, gameBodyCell);
                if (infoBean.isUnlockBean && gameBodyCell.isRewardBean) {
                    StatRec.record("path_shop", "happy_bean_entry_click", new Pair<>("game_name", gameBodyCell.code), new Pair<>("source", "coupon_center"));
                }
                RecordGame.click("coupon_center", "玩游戏领提现券", gameBodyCell);
            }
        }
    };

    // Maps a game code to the name used in the click statistics; unknown codes are reported as-is.
    private void playClickRecord(GameBodyCell item) {
        // For example, "doudizhu" is reported as "happy_landlord", while "puzzle" and "koala" map
        // to themselves.
        String gameName = item.code;
        if (TextUtils.equals("idiom_master", item.code)) {
            gameName = "idiomhero";
        } else if (TextUtils.equals("puzzle", item.code)) {
            gameName = "puzzle";
        } else if (TextUtils.equals("koala", item.code)) {
            gameName = "koala";
        } else if (TextUtils.equals("doudizhu", item.code)) {
            gameName = "happy_landlord";
        } else if (TextUtils.equals("archer", item.code)) {
            gameName = "shooter";
        } else if (TextUtils.equals("lianliankan", item.code)) {
            gameName = "matchit";
        }
        StatRec.record("path_coupon_center", "play_game_click", new Pair<>("source", gameName));
    }
}
