/*
 * Closure passed to the auto-track aspect for the privacy row. Running it unpacks the listener,
 * view and join point from its state and opens the privacy policy page.
 */
package com.game.idiomhero.crosswords.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrivacyClickClosure extends AroundClosure {
   public PrivacyClickClosure(Object[] sArgs) {
      super(sArgs);
   }

   @Override
   public Object run(Object[] args) {
      PrivacyListener.openPrivacyPolicy((PrivacyListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
      return null;
   }
}
