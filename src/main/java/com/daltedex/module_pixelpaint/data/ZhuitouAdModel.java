/*
 * Snapshot of an embedded ad's app. generateFromMaterial copies the install type, icon, package
 * and title and keeps the material; null input gives null.
 */
package com.daltedex.module_pixelpaint.data;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;

/**
 * The advertised app of a zhuitou (embedded) ad.
 */
public class ZhuitouAdModel {
    public boolean isInstall;
    public String iconUrl;
    public String pkgName;
    public String appName;
    private IEmbeddedMaterial mMaterial;

    public static ZhuitouAdModel generateFromMaterial(IEmbeddedMaterial material) {
        if (material == null) return null;
        ZhuitouAdModel model = new ZhuitouAdModel();
        model.mMaterial = material;
        model.isInstall = material.isInstallType();
        model.iconUrl = material.getIconUrl();
        model.pkgName = material.getPackageName();
        model.appName = material.getTitle();
        return model;
    }

    public void onDestroy() {
        // Drops only the material reference; the copied fields stay readable.
        mMaterial = null;
    }
}
