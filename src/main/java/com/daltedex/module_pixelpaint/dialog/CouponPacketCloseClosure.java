package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CouponPacketCloseClosure extends AroundClosure {

  public CouponPacketCloseClosure(Object[] args) {
    super(args);
  }


  @Override
  public Object run(Object[] args) {
    // state order matches the array built in CouponPacketCloseListener.onClick: listener, view, join
    // point.
    CouponPacketCloseListener.onCloseClicked((CouponPacketCloseListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
