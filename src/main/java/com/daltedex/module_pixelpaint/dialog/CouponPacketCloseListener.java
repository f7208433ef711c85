/*
 * Handles taps on the coupon packet dialog's close icon by passing them through the
 * AutoTrackAspect click tracer, which receives a closure that runs onCloseClicked. onCloseClicked
 * records a close stat when the dialog's source is 17, dismisses the dialog, and then calls its
 * mOnClickListener.onBack if one is set.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import com.daltedex.module_pixelpaint.framework.stat.StatRec;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CouponPacketCloseListener implements View.OnClickListener {

  static final void onCloseClicked(CouponPacketCloseListener listener, View view, JoinPoint joinPoint) {
    if(listener.dialog.mSource == 17) {
      StatRec.record("path_kuaishou","kuaishou_red_packet_dialog_close_click");
    }

    // Dismiss runs before onBack, so the back listener sees a dialog whose animation, pending
    // requests and ad presenter are already torn down.
    listener.dialog.dismiss();
    if(listener.dialog.mOnClickListener != null) {
      listener.dialog.mOnClickListener.onBack();
    }

  }
  private static JoinPoint.StaticPart clickJoinPoint;
  static {
    preClinit();
  }

  /**
   * Runs once at class initialization; every join point made in onClick shares this static part,
   * which describes an onClick(View) method execution.
   */
  private static void preClinit() {
    Factory factory = new Factory("CouponPacketDialog.java",CouponPacketCloseListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_pixelpaint.dialog.CouponPacketDialog$1", "android.view.View", "v", "", "void"), 79);
  }

  final CouponPacketDialog dialog;

  CouponPacketCloseListener(CouponPacketDialog dialog) {
    this.dialog = dialog;
  }
  @Override
  public void onClick(final View v) {
    // onClick does not run the body directly. It wraps this, v and the join point in
    // CouponPacketCloseClosure, whose run calls onCloseClicked.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    AutoTrackAspect tracer = AutoTrackAspect.aspectOf();
    tracer.aroundClick(new CouponPacketCloseClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
  }
 }
