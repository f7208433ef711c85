/*
 * Closure for the music switch. Running it unpacks the listener, the button, the boxed checked
 * flag and the join point from its state. It unboxes the flag with Conversions.booleanValue and
 * applies the new music setting.
 */
package com.game.idiomhero.crosswords.dialog;

import android.widget.CompoundButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MusicToggleClosure extends AroundClosure {
   public MusicToggleClosure(Object[] sArgs) {
      super(sArgs);
   }

   @Override
   public Object run(Object[] args) {
      MusicToggleListener.onMusicSwitchChanged((MusicToggleListener) this.state[0], (CompoundButton) this.state[1], Conversions.booleanValue(this.state[2]), (JoinPoint) this.state[3]);
      return null;
   }
}
