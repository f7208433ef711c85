/*
 * Applies changes to the sound switch, with each change routed through AutoTrackAspect's
 * aroundCheckedChange. A static join-point description for a two-argument handler is created once
 * when the class loads. Each change builds a JoinPoint carrying the button and the boxed flag, and
 * packs it with this listener into a SoundToggleClosure. The aspect runs the closure, which calls
 * onSoundSwitchChanged to update AudioManager and record a stat.
 */
package com.game.idiomhero.crosswords.dialog;

import android.widget.CompoundButton;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.idiomhero.StatConst;
import com.game.idiomhero.manager.AudioManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
    private static JoinPoint.StaticPart checkedJoinPoint = null;
    private final SettingDialog dialog;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("SettingDialog.java", SoundToggleListener.class);
        checkedJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCheckedChanged", "com.game.idiomhero.crosswords.dialog.SettingDialog$6",
                        "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 114);
    }

    SoundToggleListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    static final void onSoundSwitchChanged(SoundToggleListener listener, CompoundButton buttonView, boolean isChecked, JoinPoint joinPoint) {
        // The new state is saved first, and refresh is called only when sound is switched on.
        // Switching off therefore relies on setSoundEnabled alone. The stat records "on" or "off"
        // either way.
        AudioManager.getInstance().setSoundEnabled(isChecked);
        if (isChecked) {
            AudioManager.getInstance().refresh();
        }
        StatRecorder.record(StatConst.MODULE_NAME, "key_click_sound_switch", isChecked ? "on" : "off");
    }

    // Runs the change handler through the auto-track aspect.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        JoinPoint joinPoint = Factory.makeJP(checkedJoinPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
        AutoTrackAspect aspect = AutoTrackAspect.aspectOf();
        Object[] state = {this, buttonView, Conversions.booleanObject(isChecked), joinPoint};
        // This uses aroundCheckedChange rather than aroundClick, because the handler takes a
        // button and a boolean instead of a single view.
        aspect.aroundCheckedChange(new SoundToggleClosure(state).linkClosureAndJoinPoint(69648));
    }
}
