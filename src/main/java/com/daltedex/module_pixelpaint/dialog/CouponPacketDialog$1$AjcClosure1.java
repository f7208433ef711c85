package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import org.aspectj.a.a.a;

public class CouponPacketDialog$1$AjcClosure1 extends a {

  public CouponPacketDialog$1$AjcClosure1(Object[] args) {
    super(args);
  }


  @Override
  public Object run(Object[] args) {
    // state order matches the array built in CouponPacketDialog$1.onClick: listener, view, join
    // point.
    Object[] state = this.state;
    CouponPacketDialog$1.onClick_aroundBody0((CouponPacketDialog$1) state[0], (View) state[1], (org.aspectj.lang.a) state[2]);
    return null;
  }
}
