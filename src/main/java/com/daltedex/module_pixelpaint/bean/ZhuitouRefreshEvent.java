package com.daltedex.module_pixelpaint.bean;

/**
 * Posted on the RxBus when a zhuitou reward changed the user's coupons: pages reload.
 */
public class ZhuitouRefreshEvent {
}
