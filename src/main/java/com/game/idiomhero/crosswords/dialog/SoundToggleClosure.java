/*
 * Closure for the sound switch. Running it unpacks the listener, the button, the boxed checked
 * flag and the join point from its state. It unboxes the flag with Conversions.booleanValue and
 * applies the new sound setting.
 */
package com.game.idiomhero.crosswords.dialog;

import android.widget.CompoundButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SoundToggleClosure extends AroundClosure {
   public SoundToggleClosure(Object[] sArgs) {
      super(sArgs);
   }

   @Override
   public Object run(Object[] args) {
      SoundToggleListener.onSoundSwitchChanged((SoundToggleListener) this.state[0], (CompoundButton) this.state[1], Conversions.booleanValue(this.state[2]), (JoinPoint) this.state[3]);
      return null;
   }
}
