/*
 * Reacts to taps on the dialog's logout row by routing the click through AutoTrackAspect, then
 * recording a stat and opening ClearDataTipsActivity. A static join-point description is built
 * once when the class loads. Each click turns it into a JoinPoint and packs this listener, the
 * view and the JoinPoint into a LogoutClickClosure for the aspect to run.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Intent;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.idiomhero.StatConst;
import com.game.idiomhero.crosswords.ClearDataTipsActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LogoutListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private final SettingDialog dialog;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("SettingDialog.java", LogoutListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.game.idiomhero.crosswords.dialog.SettingDialog$4", "android.view.View", "v",
                        "", "void"), 77);
    }

    LogoutListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    static final void onLogoutClicked(LogoutListener listener, View v, JoinPoint joinPoint) {
        // The stat is recorded before startActivity, so the click is logged even if starting the
        // activity throws. The activity is launched from the dialog's mContext rather than the
        // application context.
        StatRecorder.recordEvent(StatConst.MODULE_NAME, "click_setting_logout_btn");
        listener.dialog.mContext.startActivity(new Intent(listener.dialog.mContext, ClearDataTipsActivity.class));
    }

    // Runs the click handler through the auto-track aspect.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        AutoTrackAspect aspect = AutoTrackAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // Nothing is recorded or started unless the aspect runs this closure.
        aspect.aroundClick(new LogoutClickClosure(state).linkClosureAndJoinPoint(69648));
    }

}
