/*
 * Applies changes to the music switch, with each change routed through AutoTrackAspect's
 * aroundCheckedChange. A static join-point description for a two-argument handler is built once at
 * class load. Each change creates a JoinPoint carrying the button and the boxed flag, and stores
 * both in a MusicToggleClosure along with this listener. When the aspect runs the closure, it
 * calls onMusicSwitchChanged, which updates AudioManager and records a stat.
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

class MusicToggleListener implements CompoundButton.OnCheckedChangeListener {
    private static JoinPoint.StaticPart checkedJoinPoint = null;
    private final SettingDialog dialog;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("SettingDialog.java", MusicToggleListener.class);
        checkedJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCheckedChanged", "com.game.idiomhero.crosswords.dialog.SettingDialog$5",
                        "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 95);
    }

    MusicToggleListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    static final void onMusicSwitchChanged(MusicToggleListener listener, CompoundButton buttonView, boolean isChecked, JoinPoint joinPoint) {
        // The new state is saved first, and refresh then runs whether music was turned on or off.
        // The sound handler differs: it refreshes only when sound is turned on. The stat value is
        // "on" or "off" to match isChecked.
        AudioManager.getInstance().setMusicEnabled(isChecked);
        AudioManager.getInstance().refresh();
        StatRecorder.record(StatConst.MODULE_NAME, "key_click_music_switch", isChecked ? "on" : "off");
    }

    // Runs the change handler through the auto-track aspect.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        JoinPoint joinPoint = Factory.makeJP(checkedJoinPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
        AutoTrackAspect aspect = AutoTrackAspect.aspectOf();
        // isChecked is boxed twice: once as the join point's argument and once into the closure
        // state, where the closure unboxes it again.
        Object[] state = {this, buttonView, Conversions.booleanObject(isChecked), joinPoint};
        aspect.aroundCheckedChange(new MusicToggleClosure(state).linkClosureAndJoinPoint(69648));
    }
}
