// Stand-in for the app store's dynamic feature delivery: a module counts as installed when the
// app's package holds its split or its manifest lists it as built in (fused modules); there is no
// store to download from, so an install request reports an error to its listener and a deferred
// install does nothing.
package com.pf.common.dfm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class PfDFMManager {
    /** The error code that an install reports when no store can serve it. */
    public static final int ERROR_NO_STORE = -2;

    private static final PfDFMManager INSTANCE = new PfDFMManager();

    public enum DynamicFeatureModule {
        PFRTC("pfrtc");

        public final String splitName;

        DynamicFeatureModule(String splitName) {
            this.splitName = splitName;
        }
    }

    public interface InstallListener {
        void onError(int errorCode);

        void onDownloadProgress(long bytesDownloaded, long bytesTotal);

        void onSessionCreated(int sessionId);

        void onSucceed();
    }

    public static final class Request {
        final Activity activity;
        final int requestCode;
        final InstallListener listener;

        Request(RequestBuilder builder) {
            this.activity = builder.activity;
            this.requestCode = builder.requestCode;
            this.listener = builder.listener;
        }
    }

    public static final class RequestBuilder {
        private Activity activity;
        private int requestCode;
        private InstallListener listener;

        public RequestBuilder setActivity(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
            return this;
        }

        public RequestBuilder setListener(InstallListener listener) {
            this.listener = listener;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    private PfDFMManager() {
    }

    public static PfDFMManager getInstance() {
        return INSTANCE;
    }

    public boolean isInstalled(DynamicFeatureModule module) {
        Context context = Globals.getAppContext();
        try {
            PackageManager packages = context.getPackageManager();
            String[] splits = packages.getPackageInfo(context.getPackageName(), 0).splitNames;
            android.os.Bundle meta = packages.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String fused = meta == null ? null : meta.getString("com.android.dynamic.apk.fused.modules");
            return splits != null && Arrays.asList(splits).contains(module.splitName)
                    || fused != null && Arrays.asList(fused.split(",")).contains(module.splitName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void deferredInstall(List<DynamicFeatureModule> modules) {
    }

    public void startInstall(List<DynamicFeatureModule> modules, Request request) {
        if (request.listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> request.listener.onError(ERROR_NO_STORE));
        }
    }
}
