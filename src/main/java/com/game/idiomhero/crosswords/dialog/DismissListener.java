/*
 * Closes the settings dialog when its close icon is tapped, with the click routed through
 * AutoTrackAspect first. The static join-point description is created once at class load. Each
 * click builds a JoinPoint from it and stores this listener, the view and that JoinPoint in a
 * DismissClickClosure. The aspect then runs the closure, which reaches dismissDialog.
 */
package com.game.idiomhero.crosswords.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DismissListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private final SettingDialog dialog;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("SettingDialog.java", DismissListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.game.idiomhero.crosswords.dialog.SettingDialog$1", "android.view.View", "v",
                        "", "void"), 44);
    }

    DismissListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    static final void dismissDialog(DismissListener listener, View v, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }

    // Runs the click handler through the auto-track aspect.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        AutoTrackAspect aspect = AutoTrackAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The dialog is dismissed only if the aspect runs this closure.
        aspect.aroundClick(new DismissClickClosure(state).linkClosureAndJoinPoint(69648));
    }

}
