/*
 * Builds the share choices for one mime type: every other app whose activity accepts ACTION_SEND
 * for that type, then, when permitted, an ibon entry last. The list is built at construction and
 * rebuilt on refresh. Positions given to share and getView index that same list. Choosing an app
 * sends the uris to its exact activity. Choosing ibon opens the ibon page in the app's web viewer.
 */
package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;

import ibon.IbonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a result can be shared to: the apps on the device that take its mime type, and, when
 * offered and allowed, ibon printing. share hands the media to the chosen one; refresh rebuilds the
 * list (after the ibon setting has come).
 */
public class ShareItemAdapter extends BaseAdapter {

    /** One share target: an app (its activity), or ibon (no app). */
    static final class Target {
        final CharSequence label;
        /**
         * Null marks the ibon entry; share and getView branch on it.
         */
        final ResolveInfo app;

        Target(CharSequence label, ResolveInfo app) {
            this.label = label;
            this.app = app;
        }
    }

    private final Activity activity;
    private final String mimeType;
    private final boolean ibonAllowed;
    private final List<Target> targets = new ArrayList<>();

    public ShareItemAdapter(Activity activity, String mimeType, boolean ibonAllowed) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.ibonAllowed = ibonAllowed;
        loadTargets();
    }

    private void loadTargets() {
        // Cleared before the null check, so a null activity leaves an empty list: getCount returns
        // 0 and share returns early.
        targets.clear();
        if (activity == null) {
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType);
        for (ResolveInfo info : packageManager.queryIntentActivities(send, 0)) {
            // The app's own activities are left out, so the user cannot share back into this app.
            if (!activity.getPackageName().equals(info.activityInfo.packageName)) {
                targets.add(new Target(info.loadLabel(packageManager), info));
            }
        }
        // All four conditions must hold. For example, "image/jpeg" adds the ibon entry, while
        // "video/mp4" or a null type does not.
        if (ibonAllowed && IbonUtils.isEnabled() && mimeType != null && mimeType.startsWith("image/")) {
            targets.add(new Target(activity.getString(R.string.share_ibon), null));
        }
    }

    /** Rebuilds the list of targets. */
    public void refresh() {
        loadTargets();
        notifyDataSetChanged();
    }

    /** Hands the media to the target at the position. */
    public void share(int position, List<Uri> uris) {
        if (activity == null || position < 0 || position >= targets.size() || uris.isEmpty()) {
            return;
        }
        Target target = targets.get(position);
        // The ibon entry sends no intent to another app; it opens IbonUtils.getPageUrl() in
        // WebViewerExActivity and stops.
        if (target.app == null) {
            activity.startActivity(new Intent(activity, WebViewerExActivity.class)
                    .putExtra(WebViewerExActivity.EXTRA_URL, IbonUtils.getPageUrl()));
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        }
        // setClassName targets the exact activity that was listed. The read-permission flag lets
        // that app open content uris it would not otherwise be allowed to read.
        intent.setType(mimeType)
                .setClassName(target.app.activityInfo.packageName, target.app.activityInfo.name)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareItemAdapter", "share target gone: " + target.label, e);
        }
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is reused, since every row inflates the same item_share_target layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false);
        Target target = targets.get(position);
        ((TextView) row.findViewById(R.id.shareTargetName)).setText(target.label);
        ImageView icon = row.findViewById(R.id.shareTargetIcon);
        if (target.app != null) {
            // App icons are loaded from the package manager on each bind. The ibon entry has no
            // app and uses a bundled drawable instead.
            icon.setImageDrawable(target.app.loadIcon(parent.getContext().getPackageManager()));
        } else {
            icon.setImageResource(R.drawable.share_ibon_icon);
        }
        return row;
    }
}
