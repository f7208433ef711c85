/*
 * Handles taps on the dialog's agreement row by sending each click through AutoTrackAspect before
 * the user agreement page opens. One static join-point description is built when the class loads
 * and is shared by every instance. On each click, onClick wraps that description with this
 * listener and the view into a JoinPoint and packs all three into an AgreementClickClosure. The
 * aspect then runs the closure, which calls back into openUserAgreement.
 */
package com.game.idiomhero.crosswords.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;
import com.game.idiomhero.WebLinks;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AgreementListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private final SettingDialog dialog;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("SettingDialog.java", AgreementListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.game.idiomhero.crosswords.dialog.SettingDialog$2", "android.view.View", "v",
                        "", "void"), 54);
    }

    AgreementListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    static final void openUserAgreement(AgreementListener listener, View v, JoinPoint joinPoint) {
        listener.dialog.openWebPage(WebLinks.AGREEMENT_URL);
    }

    // Runs the click handler through the auto-track aspect.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        AutoTrackAspect aspect = AutoTrackAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The page opens only if the aspect runs this closure, since onClick never calls
        // openUserAgreement directly.
        aspect.aroundClick(new AgreementClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
