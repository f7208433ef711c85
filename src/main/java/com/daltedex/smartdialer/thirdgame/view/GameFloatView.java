package com.daltedex.smartdialer.thirdgame.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.gamecenter.model.GamePrizeBean;
import com.daltedex.smartdialer.gamecenter.view.CircleCountdownView;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus;
import com.game.idiomhero.model.ReceivedReward;
import com.game.matrix_crazygame.R;

import java.util.List;
import java.util.Locale;

/**
 * The float over a third-party game: a logo that can be dragged and docks to the nearer screen
 * edge, and a menu beside it that a tap on the logo opens and closes (the left menu when docked
 * left, the right one when docked right). Logo and menus come from the subclass's layouts. It runs
 * the game's reward countdown, shows progress on the CircleCountdownViews, and its back button
 * finishes the game.
 */
public abstract class GameFloatView extends BaseGameFloatView {
    protected int mCurrLevel = GameFloatManager.gameLevel();
    /** 0: docked at the left edge, 1: at the right edge. */
    protected int mHintLocation;
    protected int mScreenWidth;
    protected CountDownTimer mCountDownTimer;
    /** Seconds of the current countdown already played (kept across sessions). */
    protected long singlePlaySec;
    /** Seconds counted in this session. */
    protected long currSinglePlaySec;
    /** Length of the current countdown in seconds. */
    protected int mCurrDuration;

    private GameFloatFrame mLogoView;
    private GameFloatFrame mLeftView;
    private GameFloatFrame mRightView;
    private boolean mExpanded;
    private boolean mAnimating;
    private boolean mDragging;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;

    public GameFloatView(Context context) {
        super(context);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    // ------------------------------ what the subclass gives ------------------------------

    protected abstract int leftLayoutResId();

    protected abstract int rightLayoutResId();

    protected abstract int logoLayoutResId();

    protected abstract int minTop();

    protected abstract float expandHeight();

    protected abstract void onShow(boolean hadPlayed);

    protected abstract void checkStartTime(List<? extends GamePrizeBean> beanList);

    protected abstract void onPickUpLeft(boolean isAnim, String statusAnim);

    protected abstract void onPickUpRight(boolean isAnim, String statusAnim);

    protected abstract void firstReward();

    protected abstract void onCountDownFinish();

    protected abstract void gotoWithdrawActivity();

    protected abstract void updateCash(GameFloatFrame view, int coins);

    protected abstract void updateAvatar();

    protected abstract void bindAvatar(ImageView ivAvatarLogo);

    protected abstract void bindRewardContentIcon(ImageView ivIcon, GamePrizeBean bean, boolean isHighLight);

    protected abstract void bindRewardContentText(TextView textView, GamePrizeBean bean);

    // ------------------------------ show ------------------------------

    /** Builds the logo and both menus, docks at the left edge below minTop() and starts. */
    public void show() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mLeftView = new GameFloatFrame(inflater.inflate(leftLayoutResId(), this, false));
        mRightView = new GameFloatFrame(inflater.inflate(rightLayoutResId(), this, false));
        mLogoView = new GameFloatFrame(inflater.inflate(logoLayoutResId(), this, false));
        addView(mLeftView.getView(), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) expandHeight()));
        addView(mRightView.getView(), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) expandHeight()));
        addView(mLogoView.getView());
        mLeftView.getView().setVisibility(GONE);
        mRightView.getView().setVisibility(GONE);
        bindLeft(mLeftView);
        bindRight(mRightView);
        bindLogo(mLogoView);
        setY(minTop());
        dockLeft(false);
        boolean hadPlayed = GameFloatManager.hadPlayed();
        onShow(hadPlayed);
        if (!hadPlayed) {
            firstReward();
            GameFloatManager.setHadPlayed();
        }
        updateAvatar();
        checkStartTime(GameFloatManager.gamePrizeBeans());
    }

    public GameFloatFrame getLogoView() {
        return mLogoView;
    }

    public GameFloatFrame getLeftView() {
        return mLeftView;
    }

    public GameFloatFrame getRightView() {
        return mRightView;
    }

    protected void bindLeft(GameFloatFrame leftView) {
        bindMenu(leftView);
    }

    protected void bindRight(GameFloatFrame rightView) {
        bindMenu(rightView);
    }

    private void bindMenu(GameFloatFrame menu) {
        View back = menu.getView(R.id.game_float_back);
        if (back != null) back.setOnClickListener(v -> finishActivity());
        View withdraw = menu.getView(R.id.tvToWithdraw);
        if (withdraw != null) withdraw.setOnClickListener(v -> gotoWithdrawActivity());
    }

    protected void bindLogo(GameFloatFrame logoView) {
        bindAvatar(logoView.getView(R.id.ivAvatarLogo));
        logoView.getView().setOnClickListener(v -> toggle());
    }

    // ------------------------------ expand, dock, drag ------------------------------

    public boolean isExpanded() {
        return mExpanded;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void toggle() {
        if (mExpanded) collapse(true);
        else expand(true);
    }

    /** Opens the menu on the side the float is docked at. */
    public void expand(boolean isAnim) {
        mExpanded = true;
        View menu = (mHintLocation == 0 ? mLeftView : mRightView).getView();
        (mHintLocation == 0 ? mRightView : mLeftView).getView().setVisibility(GONE);
        menu.setVisibility(VISIBLE);
        if (isAnim) {
            menu.setAlpha(0f);
            menu.animate().alpha(1f).setDuration(200).start();
        }
        keepAtEdge();
    }

    public void collapse(boolean isAnim) {
        mExpanded = false;
        mLeftView.getView().setVisibility(GONE);
        mRightView.getView().setVisibility(GONE);
        keepAtEdge();
    }

    public void dockLeft(boolean isAnim) {
        dock(0, 0f, isAnim);
    }

    public void dockRight(boolean isAnim) {
        dock(1, mScreenWidth - floatWidth(), isAnim);
    }

    private int floatWidth() {
        View logo = mLogoView.getView();
        return getWidth() > 0 ? getWidth() : Math.max(logo.getWidth(), logo.getLayoutParams() == null ? 0 : logo.getLayoutParams().width);
    }

    /** The logo stays at the docked edge, with the menu opening away from it. */
    private void keepAtEdge() {
        ((FrameLayout.LayoutParams) mLogoView.getView().getLayoutParams()).gravity = mHintLocation == 0 ? Gravity.START : Gravity.END;
        mLogoView.getView().requestLayout();
        if (mHintLocation == 1) post(() -> setX(mScreenWidth - floatWidth()));
    }

    private void dock(int location, float x, boolean isAnim) {
        mHintLocation = location;
        if (mExpanded) expand(false);
        else keepAtEdge();
        if (!isAnim) {
            setX(x);
            pickUp(false, "end");
            return;
        }
        mAnimating = true;
        pickUp(true, "start");
        animate().x(x).setDuration(200).withEndAction(() -> {
            mAnimating = false;
            pickUp(true, "end");
        }).start();
    }

    private void pickUp(boolean isAnim, String status) {
        if (mHintLocation == 0) onPickUpLeft(isAnim, status);
        else onPickUpRight(isAnim, status);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            floatEventDown(event);
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && movedBeyondSlop(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                floatEventDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || movedBeyondSlop(event)) floatEventMove(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (getX() + getWidth() / 2f < mScreenWidth / 2f) dockLeft(true);
                    else dockRight(true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    toggle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean movedBeyondSlop(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return Math.abs(event.getRawX() - mDownRawX) > slop || Math.abs(event.getRawY() - mDownRawY) > slop;
    }

    protected void floatEventDown(MotionEvent event) {
        mDownRawX = event.getRawX();
        mDownRawY = event.getRawY();
        mDownX = getX();
        mDownY = getY();
    }

    /** Follows the finger, never above minTop(); the menu closes while dragging. */
    protected void floatEventMove(MotionEvent event) {
        if (!mDragging) {
            mDragging = true;
            if (mExpanded) collapse(false);
        }
        setX(mDownX + event.getRawX() - mDownRawX);
        setY(Math.max(minTop(), mDownY + event.getRawY() - mDownRawY));
    }

    // ------------------------------ countdown and progress ------------------------------

    /** Milliseconds left of the current countdown. */
    protected long getCountDownMills() {
        return Math.max(0, mCurrDuration - singlePlaySec) * 1000L;
    }

    /** Stops the countdown and takes up the progress kept for this game. */
    protected void resetParams() {
        cancelCountDown();
        singlePlaySec = GameFloatManager.getSinglePlaySec4Coupon(GameFloatManager.gameId());
        currSinglePlaySec = 0;
    }

    /** Counts down the given milliseconds in seconds: refreshTime on each tick, then onCountDownFinish. */
    protected void startCountDownTime(long mills) {
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(mills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                singlePlaySec = mCurrDuration - (millisUntilFinished + 999) / 1000;
                GameFloatManager.setSinglePlaySec4Coupon(GameFloatManager.gameId(), singlePlaySec);
                refreshTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mCountDownTimer = null;
                refreshTime(0);
                onCountDownFinish();
                GameFloatManager.setSinglePlaySec4Coupon(GameFloatManager.gameId(), singlePlaySec);
            }
        }.start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /** A countdown tick: time is the milliseconds left. */
    protected void refreshTime(long time) {
    }

    protected String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows the time left and the progress in both menus. */
    protected void updateTime(String time, float progress, int type) {
        for (GameFloatFrame menu : new GameFloatFrame[]{mLeftView, mRightView}) {
            if (menu == null) continue;
            TextView timeView = menu.getView(R.id.tvToWithdraw);
            if (timeView != null) timeView.setText(time);
            setProgress(menu.getView(R.id.cct), progress);
        }
    }

    protected void setLogoTime(TextView textView, String time) {
        if (textView != null) textView.setText(time);
    }

    protected void setProgress(CircleCountdownView view, float progress) {
        if (view != null) view.setProgress(progress);
    }

    /** A reward came in while playing. */
    public void showRewardTips(ReceivedReward result) {
    }

    // ------------------------------ the game ------------------------------

    /** Leaving the game pauses the countdown; its progress is kept. */
    @Override
    public void onGaming(GamingStatus status) {
        if (status == GamingStatus.LEFT_GAME && mCountDownTimer != null) {
            cancelCountDown();
            GameFloatManager.setSinglePlaySec4Coupon(GameFloatManager.gameId(), singlePlaySec);
        }
    }

    @Override
    public void onTouchScreen(GamingStatus status) {
    }

    /** Back in the game: a paused countdown goes on. */
    @Override
    public void onGameResumed(Activity activity, String gameId) {
        if (mCountDownTimer == null && mCurrDuration > 0 && getCountDownMills() > 0) {
            startCountDownTime(getCountDownMills());
        }
    }

    /** The game ended: the countdown stops, its progress is kept, and the float stops listening. */
    @Override
    public void onGameExited(Activity activity, String gameId) {
        cancelCountDown();
        GameFloatManager.setSinglePlaySec4Coupon(gameId, singlePlaySec);
        GameFloatManager.INSTANCE.removeGameListener(this);
    }

    /** The back button: finishes the game. */
    protected void finishActivity() {
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : GameFloatManager.INSTANCE.activity();
        if (activity != null) activity.finish();
    }
}
