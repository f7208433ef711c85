package com.daltedex.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobutils.android.mediation.api.CacheTuRequestStrategy;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the business base of the ad mediation SDK: a plain ad service with no real ads.
 * Ad sources are created per ad unit (TU); requesting an ad for a TU gives a material at once
 * (posted to the main thread) and keeps it as the TU's cache until it is taken; a TU listed in the
 * system property "ad.nofill" (comma-separated) has no fill and reports a fetch failure. Embedded
 * materials advertise the app named by the system property "ad.embedded.package" (default: this
 * app), to open ("ad.embedded.install" = "true": to install).
 */
public class bbase {
    private static final bbase CARRACK = new bbase();
    private final MediationManager mMediationManager = new MediationManager();
    private final Map<Integer, IMaterial> mCache = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static bbase carrack() {
        return CARRACK;
    }

    public MediationManager getMediationManager() {
        return mMediationManager;
    }

    public synchronized boolean hasCache(int tu) {
        return mCache.containsKey(tu);
    }

    public interface LoadListener {
        void onLoaded(IMaterial material);

        void onFailed();
    }

    public class MediationManager {
        private final Map<Integer, String> mSources = new LinkedHashMap<>();
        private final List<Integer> mCacheTuList = new ArrayList<>();

        public void createIncentiveSource(int tu) {
            mSources.put(tu, "incentive");
        }

        public void createPopupSource(int tu) {
            mSources.put(tu, "popup");
        }

        public void createEmbeddedSource(int tu, int count) {
            mSources.put(tu, "embedded");
        }

        public Map<Integer, String> getSources() {
            return mSources;
        }

        public void setCacheTuList(List<Integer> tuList, CacheTuRequestStrategy strategy) {
            mCacheTuList.clear();
            mCacheTuList.addAll(tuList);
        }

        public List<Integer> getCacheTuList() {
            return mCacheTuList;
        }

        /** Gives the TU's cached material, or a new one; a TU without fill fails. */
        public void requestMaterial(Context context, int tu, LoadListener listener) {
            IMaterial material;
            synchronized (bbase.this) {
                material = mCache.remove(tu);
            }
            final IMaterial loaded = material != null ? material : noFill(tu) ? null : new Material(context, tu);
            mMain.post(() -> {
                if (loaded == null) listener.onFailed();
                else listener.onLoaded(loaded);
            });
        }

        /** Loads a material into the TU's cache. */
        public void cacheMaterial(Context context, int tu) {
            if (noFill(tu)) return;
            synchronized (bbase.this) {
                if (!mCache.containsKey(tu)) mCache.put(tu, new Material(context, tu));
            }
        }
    }

    private static boolean noFill(int tu) {
        for (String noFill : System.getProperty("ad.nofill", "").split(",")) {
            if (noFill.trim().equals(String.valueOf(tu))) return true;
        }
        return false;
    }

    private class Material implements IEmbeddedMaterial {
        private final Context mContext;
        private final int mTu;
        private boolean mDestroyed;

        Material(Context context, int tu) {
            mContext = context.getApplicationContext();
            mTu = tu;
        }

        @Override
        public int getEcpm() {
            return 0;
        }

        @Override
        public void show(ShowListener listener) {
            if (mDestroyed) return;
            mMain.post(listener::onShow);
            mMain.post(listener::onReward);
            mMain.post(listener::onClose);
        }

        @Override
        public void destroy() {
            mDestroyed = true;
        }

        @Override
        public String getTitle() {
            return "Ad " + mTu;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getPackageName() {
            return System.getProperty("ad.embedded.package", mContext.getPackageName());
        }

        @Override
        public boolean isInstallType() {
            return Boolean.getBoolean("ad.embedded.install");
        }

        @Override
        public int getZgSSPId() {
            return 0;
        }

        @Override
        public void callToAction(View view) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
