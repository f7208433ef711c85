/*
 * Shows the coupon center's task list as a column of row views, one per entry whose cate string is
 * recognized, built from a CouponCenterDataBean that arrives through the arguments bundle and
 * later through refresh. onViewCreated reads the bean and finds the container and the child ad
 * fragment, then refresh rebuilds the rows through refreshTask and refreshes that child. Game and
 * TaskKuaiShouView rows turn clicks into a game launch or an activity start, and flag a hosting
 * CouponCenterActivity to refresh later. Subscriptions from the event bus and from game launches
 * share one CompositeSubscription, which onDestroyView clears. OnActionListener tells the caller
 * when rows are built and when base data should be reloaded.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.view.TaskGamePlayView;
import com.daltedex.smartdialer.gamecenter.view.TaskKuaiShouView;
import com.daltedex.smartdialer.gamecenter.view.TaskNoCouponView;
import com.daltedex.smartdialer.gamecenter.view.TaskRedPacketGroupView;
import com.daltedex.smartdialer.gamecenter.view.TaskVideoView;
import com.daltedex.smartdialer.gamelogic.GameStart;
import com.daltedex.smartdialer.kuaishou.KuaishouActivity;
import com.daltedex.smartdialer.listener.OnTaskActionListener;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

import java.io.Serializable;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WithdrawTaskFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the bean and onViewCreated reads it back.
     */
    public static final String KEY_COUPON_CENTER_DATA = "key_coupon_center_data";
    private static final String TAG = "WithdrawTaskTag";
    private View mView;
    private LinearLayout mTaskContainer;
    private TaskVideoView mTaskVideoView;
    private TaskRedPacketGroupView mTaskRedPacketGroupView;
    private TaskNoCouponView mTaskNoCouponView;
    private CouponCenterDataBean mCouponCenterDataBean;
    /**
     * Created with the fragment, set to null in onDestroyView, and created again by onCreateView
     * when the view is rebuilt.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private OnActionListener mOnActionListener;
    /**
     * Found only if the layout holds a CouponCenterZhuitouAdFragment at zhuitou_ad_fragment;
     * otherwise it stays null and refresh skips it.
     */
    private CouponCenterZhuitouAdFragment mZhuiTouFragment;

    public static WithdrawTaskFragment newInstance(CouponCenterDataBean data) {
        Bundle bundle = new Bundle();
        // The bean goes in as a Serializable, so it must be serializable for the arguments to be
        // saved with the fragment state.
        bundle.putSerializable(KEY_COUPON_CENTER_DATA, data);
        WithdrawTaskFragment withdrawTaskFragment = new WithdrawTaskFragment();
        withdrawTaskFragment.setArguments(bundle);
        return withdrawTaskFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_withdraw_task_fragment, container, false);
        // Each refresh event asks the listener to reload base data, and only while the activity is
        // alive. The subscription is cleared in onDestroyView, which also drops the container, so a
        // view made again gets a new one.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(RxBus.getIns().toObservable(ZhuitouRefreshEvent.class).subscribe(new Action1<ZhuitouRefreshEvent>() {
            @Override
            public void call(ZhuitouRefreshEvent refreshEvent) {
                Log.i("zhuitou", "receive ZhuitouRefreshEvent");
                if (Util.activityIsAlive(getActivity()) && mOnActionListener != null) {
                    Log.i("zhuitou", "receive ZhuitouRefreshEvent call refresh");
                    mOnActionListener.onRefreshBaseData();
                }
            }
        }));
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable obj = bundle.getSerializable(KEY_COUPON_CENTER_DATA);
            // The instanceof check leaves the field null when the argument is missing or of
            // another type, and refresh then returns without building rows.
            if (obj instanceof CouponCenterDataBean) {
                mCouponCenterDataBean = (CouponCenterDataBean) obj;
            }
        }

        // initView must run first, because refreshTask adds rows to mTaskContainer and refresh
        // forwards to the child fragment that initView looks up.
        initView(view);
        refresh(mCouponCenterDataBean);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refresh(CouponCenterDataBean data) {
        TLog.i(TAG, "WithdrawTaskFragment refresh");
        // A null bean is ignored rather than clearing the rows, so the last data shown stays on
        // screen.
        if (data == null) {
            return;
        }

        mCouponCenterDataBean = data;
        refreshTask(mCouponCenterDataBean);
        if (mZhuiTouFragment != null) {
            mZhuiTouFragment.refresh();
        }
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public LinearLayout getTaskContainer() {
        return mTaskContainer;
    }

    private void initView(View view) {
        mTaskContainer = view.findViewById(R.id.ll_task_container);

        // The child fragment manager is searched, so the ad fragment must be declared inside this
        // fragment's layout and not in the activity's.
        if (getChildFragmentManager().findFragmentById(R.id.zhuitou_ad_fragment) instanceof CouponCenterZhuitouAdFragment) {
            mZhuiTouFragment = (CouponCenterZhuitouAdFragment) getChildFragmentManager().findFragmentById(R.id.zhuitou_ad_fragment);
        }
    }

    public void refreshTask(CouponCenterDataBean couponCenterDataBean) {
        TLog.i(TAG, "refreshTask");

        // Returns before the field is assigned, so data passed while the activity is gone is
        // dropped entirely.
        if (!Util.activityIsAlive(getActivity())) {
            return;
        }

        mCouponCenterDataBean = couponCenterDataBean;

        // Rows are rebuilt from scratch on every call; this also detaches the reused red-packet
        // and no-coupon views so they can be added again below.
        if (mTaskContainer != null) {
            mTaskContainer.removeAllViews();
        }

        // Coming after removeAllViews, a null bean leaves the list empty, and onLayoutReady is not
        // called on this path or when taskList is null.
        if (mCouponCenterDataBean == null) {
            TLog.i(TAG, "data is null");
            return;
        }

        if (mCouponCenterDataBean.taskList == null) {
            return;
        }

        // The index i is the position in taskList, counting skipped entries, so in a list of
        // [null, video entry] the video row is bound with index 1.
        for (int i = 0; i < mCouponCenterDataBean.taskList.size(); i++) {
            CouponCenterTaskInfoBean bean = mCouponCenterDataBean.taskList.get(i);

            if (bean == null || TextUtils.isEmpty(bean.cate)) {
                continue;
            }

            // The string is first mapped to an index from 0 to 4, and unknown categories keep -1,
            // which falls through the second switch without adding a row.
            int typeIndex = -1;
            switch (bean.cate) {
                case "video":
                    typeIndex = 0;
                    break;
                case "game":
                    typeIndex = 1;
                    break;
                case "kuaishou":
                    typeIndex = 2;
                    break;
                case "no_coupon":
                    typeIndex = 3;
                    break;
                case "red_packet_group":
                    typeIndex = 4;
                    break;
                default:
                    break;
            }

            switch (typeIndex) {
                case 0:
                    updateVideoView(i, bean);
                    break;
                case 1:
                    updateGamePlayView(i, bean);
                    break;
                case 2:
                    updateKuaiShouView(i, bean);
                    break;
                case 3:
                    updateNoCouponView(i, bean);
                    break;
                case 4:
                    updateRedpacketGroup(i, bean);
                    break;
                default:
                    break;
            }
        }

        if (mOnActionListener != null) {
            mOnActionListener.onLayoutReady();
        }
    }

    private void updateVideoView(int i, CouponCenterTaskInfoBean bean) {
        // A new TaskVideoView is made each time, and the previous one is destroyed first; only the
        // newest is kept for clickAction and onDestroyView.
        if (mTaskVideoView != null) {
            mTaskVideoView.onDestroy();
        }
        mTaskVideoView = new TaskVideoView(getActivity());
        mTaskVideoView.bind(mCouponCenterDataBean, bean, i);
        mTaskContainer.addView(mTaskVideoView);
    }

    private void updateGamePlayView(int i, CouponCenterTaskInfoBean bean) {
        // Game rows are not kept; a new view is made on every refresh and its start callback is
        // routed to clickGame.
        TaskGamePlayView gamePlayView = new TaskGamePlayView(getActivity());
        gamePlayView.bind(i, mCouponCenterDataBean, bean);
        gamePlayView.setOnTaskActionListener(new OnTaskActionListener() {
            @Override
            public void onStartGame(CouponCenterTaskInfoBean bean, GameBodyCell gameBodyCell) {
                clickGame(bean, gameBodyCell);
            }
        });
        mTaskContainer.addView(gamePlayView);
    }

    private void updateKuaiShouView(int i, CouponCenterTaskInfoBean task) {
        TaskKuaiShouView kuaishouView = new TaskKuaiShouView(getActivity());
        kuaishouView.bind(i, mCouponCenterDataBean, task);
        kuaishouView.setOnTaskActionListener(new TaskKuaiShouView.OnActionListener() {
            @Override
            public void onClick(CouponCenterTaskInfoBean bean) {
                // The handler uses the task captured when the row was built, not the bean passed
                // to onClick.
                StatRec.record("path_kuaishou", "kuaishow_task_click");

                // When the coupon cap is reached, alreadyNum is set to dailyLimit on the shared
                // detail object before it is handed to KuaishouActivity, so the started screen
                // sees the daily limit as used up.
                if (task.isCouponMax && task.detail != null) {
                    task.detail.alreadyNum = task.detail.dailyLimit;
                }

                KuaishouActivity.start(getContext(), task.detail);

                setNeedRefresh();// 进入快手需要刷新
            }
        });
        mTaskContainer.addView(kuaishouView);
    }

    private void updateRedpacketGroup(int i, CouponCenterTaskInfoBean bean) {
        // One instance is kept and bound again on each refresh, unlike the video and game rows.
        if (mTaskRedPacketGroupView == null) {
            mTaskRedPacketGroupView = new TaskRedPacketGroupView(getActivity());
        }
        mTaskRedPacketGroupView.bind(mCouponCenterDataBean, bean, i);
        mTaskContainer.addView(mTaskRedPacketGroupView);
    }

    private void updateNoCouponView(int i, CouponCenterTaskInfoBean bean) {
        // One instance is kept and rebound like the red-packet group view; onDestroyView destroys
        // it and drops it.
        if (mTaskNoCouponView == null) {
            mTaskNoCouponView = new TaskNoCouponView(getActivity());
        }
        mTaskNoCouponView.bind(mCouponCenterDataBean, bean, i);
        mTaskContainer.addView(mTaskNoCouponView);
    }

    private String startMode(CouponCenterTaskInfoBean task) {
        // Maps the task to the start mode string given to GameStart.dispatch: "1" for a
        // withdraw-coupon task, "0" otherwise or when the task is null.
        if (task == null) {
            return "0";
        }
        return task.isWithdrawCoupon ? "1" : "0";
    }

    private void clickGame(CouponCenterTaskInfoBean task, GameBodyCell gameBodyCell) {
        FragmentActivity activity = getActivity();
        if (activity == null || task == null || gameBodyCell == null) {
            return;
        }

        // Launches the game with a fixed source tag and title; the callback may deliver a
        // Subscription as its first element, which is added to the same composite so that
        // onDestroyView also cancels it.
        Subscription subscription = GameStart.dispatch(activity,
                gameBodyCell,
                startMode(task),
                "coupon_center",
                "玩游戏领提现券", objects -> {
                    if (objects != null && objects.length > 0) {
                        if (objects[0] instanceof Subscription) {
                            mCompositeSubscription.add((Subscription) objects[0]);
                        }
                    }
                });

        // The returned subscription is tracked as well, so both the launch and any work it reports
        // are cleared together.
        if (subscription != null) {
            mCompositeSubscription.add(subscription);
        }

        // Flagged after the launch so the host reloads when the user comes back from the game.
        setNeedRefresh();
    }

    private void setNeedRefresh() {
        // Does nothing when the fragment is hosted by any other activity or is detached.
        if (getActivity() instanceof CouponCenterActivity) {
            ((CouponCenterActivity) getActivity()).setNeedRefresh(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing unsubscribes the event bus listener and any game launch work; setting the field
        // to null lets onCreateView build a fresh composite.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }

        // Only the newest video view is destroyed here; earlier ones were destroyed when they were
        // replaced in updateVideoView.
        if (mTaskVideoView != null) {
            mTaskVideoView.onDestroy();
        }

        if (mTaskNoCouponView != null) {
            mTaskNoCouponView.onDestroy();
        }
        // The kept rows belong to the old view, so a view made again builds its own.
        mTaskNoCouponView = null;
        mTaskRedPacketGroupView = null;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * onLayoutReady fires at the end of refreshTask once the rows are built; onRefreshBaseData
     * fires from the event bus subscription while the activity is alive.
     */
    public interface OnActionListener {
        void onLayoutReady();

        void onRefreshBaseData();
    }

    /**
     * Forwards the click to the newest video row and does nothing if no video entry has been
     * built.
     */
    public void clickAction() {
        if (mTaskVideoView != null) {
            mTaskVideoView.clickAction();
        }
    }
}
