/*
 * Prize state codes in order: in progress, awaiting exchange, exchanged.
 */
package com.daltedex.gamecenter.constant;

public class PrizeStatus {
    public static final int STATUS_PRIZE_ING = 0;
    public static final int STATUS_PRIZE_WAIT_EXCHANGED = 1;
    public static final int STATUS_PRIZE_EXCHANGED_DONE = 2;
}
