package com.daltedex.module_pixelpaint.dialog;

import com.daltedex.module_pixelpaint.framework.stat.StatRec;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CouponPacketDialog$1 implements android.view.View.OnClickListener {

  /**
   * Close-button body: source 17 records a stat, then the dialog is dismissed, then onBack is
   * called if a listener is set.
   */
  static final void onClick_aroundBody0(com.daltedex.module_pixelpaint.dialog.CouponPacketDialog$1 listener, android.view.View view, JoinPoint joinPoint) {
    if(listener.this$0.mSource == 17) {
      StatRec.record("path_kuaishou","kuaishou_red_packet_dialog_close_click");
    }

    listener.this$0.dismiss();
    if(listener.this$0.mOnClickListener != null) {
      listener.this$0.mOnClickListener.onBack();
    }

  }
  private static JoinPoint.StaticPart joinPoint0;
  static {
    ajc$preClinit();
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("CouponPacketDialog.java",CouponPacketDialog$1.class);
    joinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_pixelpaint.dialog.CouponPacketDialog$1", "android.view.View", "v", "", "void"), 79);
  }

  final com.daltedex.module_pixelpaint.dialog.CouponPacketDialog this$0;

  CouponPacketDialog$1(com.daltedex.module_pixelpaint.dialog.CouponPacketDialog dialog) {
    this.this$0 = dialog;
  }
  @Override
  public void onClick(final android.view.View v) {
    // onClick does not run the body directly. It wraps this, v and the join point in
    // CouponPacketDialog$1$AjcClosure1, whose run calls onClick_aroundBody0.
    JoinPoint joinPoint = Factory.makeJP(joinPoint0, this, this, v);
    AutoTrackAspect tracer = AutoTrackAspect.aspectOf();
    tracer.aroundClick(new CouponPacketDialog$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
  }
 }
