package com.mobutils.android.mediation.api;

/**
 * Stand-in for the ad mediation SDK (no real ads): a loaded ad of one ad unit (TU). Showing it
 * reports show, reward and close to the listener, each posted to the main thread in that order.
 */
public interface IMaterial {

    interface ShowListener {
        void onShow();

        void onReward();

        void onClose();
    }

    int getEcpm();

    void show(ShowListener listener);

    void destroy();
}
