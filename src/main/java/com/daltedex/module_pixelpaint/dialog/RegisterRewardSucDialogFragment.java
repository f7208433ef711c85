/*
 * Tells the user that a registration reward was granted for the named app, and records stats for
 * the dialog being shown and for each button. newInstance stores the app name in the arguments,
 * onCreate reads it back, and onViewCreated formats it into an HTML string resource and wires the
 * two buttons. Either button records its own event and dismisses, and repeated taps that are too
 * fast are dropped.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.project.R;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;

public class RegisterRewardSucDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    public static final String EXTRA_APP_NAME = "extra_app_name";

    private String appName;

    public static RegisterRewardSucDialogFragment newInstance(String appName) {
        RegisterRewardSucDialogFragment dialogFragment = new RegisterRewardSucDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_APP_NAME, appName);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getArguments().getString(EXTRA_APP_NAME);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_register_reward_suc_dialog, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView rewardView = view.findViewById(R.id.reward_tv);
        // The app name is formatted into the resource first, and the result is then parsed as
        // HTML, so markup in the resource styles the text.
        rewardView.setText(Html.fromHtml(getString(R.string.dlg_rrs_reward_text, appName)));
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.tv_action).setOnClickListener(this);
        // Recorded each time the view is created, so a recreated dialog logs a second show event.
        StatRecorder.recordEvent("path_coupon_center", "taobao_register_suc_dialog_show");
    }

    @Override
    public void onClick(View v) {
        // Dropping a tap that ClickUtils judges too close to the previous one stops a double tap
        // from logging two events or dismissing twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Close and the action button differ only in the event they record; both just dismiss.
        if (id == R.id.close) {
            StatRecorder.recordEvent("path_coupon_center", "taobao_register_suc_dialog_close");
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_action) {
            StatRecorder.recordEvent("path_coupon_center", "taobao_register_suc_dialog_action_btn_click");
            dismissAllowingStateLoss();
        }
    }
}
