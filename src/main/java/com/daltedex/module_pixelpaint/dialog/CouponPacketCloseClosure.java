package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CouponPacketDialog$1$AjcClosure1 extends AroundClosure {

  public CouponPacketDialog$1$AjcClosure1(Object[] args) {
    super(args);
  }


  @Override
  public Object run(Object[] args) {
    // state order matches the array built in CouponPacketDialog$1.onClick: listener, view, join
    // point.
    Object[] state = this.state;
    CouponPacketDialog$1.onClick_aroundBody0((CouponPacketDialog$1) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
