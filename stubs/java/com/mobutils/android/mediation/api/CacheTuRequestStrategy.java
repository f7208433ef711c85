package com.mobutils.android.mediation.api;

/**
 * Stand-in for the ad mediation SDK: how the SDK may request the cached ad units.
 */
public interface CacheTuRequestStrategy {

    boolean applyStrategy();

    int getMaxPidRequests();
}
