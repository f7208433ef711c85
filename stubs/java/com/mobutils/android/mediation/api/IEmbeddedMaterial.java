package com.mobutils.android.mediation.api;

import android.view.View;

/**
 * Stand-in for the ad mediation SDK (no real ads): an embedded (native) ad that advertises an app.
 */
public interface IEmbeddedMaterial extends IMaterial {

    String getTitle();

    String getIconUrl();

    String getPackageName();

    /** True when the ad asks to install its app, false when it asks to open it. */
    boolean isInstallType();

    int getZgSSPId();

    /** The ad's action: opens the advertised app where it is installed. */
    void callToAction(View view);
}
