/*
 * Closure given to the auto-track aspect for the logout row. Running it unpacks the listener, view
 * and join point from its state and starts the logout flow.
 */
package com.game.idiomhero.crosswords.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoutClickClosure extends AroundClosure {
   public LogoutClickClosure(Object[] sArgs) {
      super(sArgs);
   }

   @Override
   public Object run(Object[] args) {
      LogoutListener.onLogoutClicked((LogoutListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
      return null;
   }
}
