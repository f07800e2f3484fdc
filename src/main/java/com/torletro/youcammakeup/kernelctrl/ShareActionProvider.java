package com.torletro.youcammakeup.kernelctrl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The share targets of a result, for photos (ImageProvider) or videos (VideoProvider): whether the
 * app of a share type takes the file, and its name and icon. The provider made last is the share
 * in progress (g); an export records the edited state it shares there (c).
 */
public abstract class ShareActionProvider {

    /** The share in progress: the provider made last, or null before any. */
    public static volatile ShareActionProvider g;

    /** The apps a result can go to; OTHERS is the system's share sheet. */
    public enum ShareActionType {
        FACEBOOK("com.facebook.katana"),
        INSTAGRAM("com.instagram.android"),
        WHATSAPP("com.whatsapp"),
        LINE("jp.naver.line.android"),
        WECHAT("com.tencent.mm"),
        OTHERS(null);

        public final String packageName;

        ShareActionType(String packageName) {
            this.packageName = packageName;
        }

        /** Whether the app is installed and takes the provider's file; the share sheet always is. */
        public boolean isAvailable(ShareActionProvider provider) {
            return packageName == null || provider.resolve(this) != null;
        }

        public String getLabel(ShareActionProvider provider) {
            ResolveInfo info = packageName == null ? null : provider.resolve(this);
            return info != null ? info.loadLabel(provider.packageManager()).toString()
                    : provider.activity.getString(R.string.save_result_share);
        }

        /** Hands the files to the app; the share sheet lets the user pick one. */
        public void share(ShareActionProvider provider, List<Uri> uris) {
            if (uris.isEmpty()) {
                return;
            }
            Intent send = uris.size() == 1
                    ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                    : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
            send.setType(provider.mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                send.setPackage(packageName);
            }
            try {
                provider.activity.startActivity(packageName != null ? send : Intent.createChooser(send, getLabel(provider)));
            } catch (ActivityNotFoundException e) {
                Log.w("ShareActionProvider", "no app takes the share: " + this, e);
            }
        }

        /** The app's icon; null for the share sheet, which has none. */
        public Drawable getIcon(ShareActionProvider provider) {
            ResolveInfo info = packageName == null ? null : provider.resolve(this);
            return info != null ? info.loadIcon(provider.packageManager()) : null;
        }
    }

    /** The targets of a photo. */
    public static final class ImageProvider extends ShareActionProvider {
        public ImageProvider(Activity activity) {
            super(activity, "image/*");
        }
    }

    /** The targets of a video. */
    public static final class VideoProvider extends ShareActionProvider {
        public VideoProvider(Activity activity) {
            super(activity, "video/*");
        }
    }

    private final Activity activity;
    private final String mimeType;
    private MakeupState sharedState;

    protected ShareActionProvider(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
        g = this;
    }

    /** Records the edited state that the share's file was exported with. */
    public void c(MakeupState state) {
        sharedState = state;
    }

    private PackageManager packageManager() {
        return activity.getPackageManager();
    }

    /** The app's activity that takes the provider's file, or null when there is none. */
    ResolveInfo resolve(ShareActionType type) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType).setPackage(type.packageName);
        List<ResolveInfo> found = packageManager().queryIntentActivities(send, 0);
        return found.isEmpty() ? null : found.get(0);
    }
}
