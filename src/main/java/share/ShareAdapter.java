/*
 * Builds a list of the installed activities that accept ACTION_SEND for one MIME type, sorted by
 * label, for use in a list dialog. share sends one or more uris straight to the chosen activity,
 * with read permission granted. The target list is filled at construction and again on refresh.
 */
package share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that take a file of the MIME type, one row each (icon and name); sharing a row hands
 * the files to that app.
 */
public class ShareAdapter extends BaseAdapter {

    private final Activity activity;
    private final String mimeType;
    private final List<ResolveInfo> targets = new ArrayList<>();

    public ShareAdapter(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
        load();
    }

    /** Lists the apps again. */
    public void refresh() {
        load();
        notifyDataSetChanged();
    }

    private void load() {
        PackageManager pm = activity.getPackageManager();
        // Cleared first so that refresh replaces the list instead of appending duplicates.
        targets.clear();
        targets.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType(mimeType), 0));
        targets.sort(new ResolveInfo.DisplayNameComparator(pm));
    }

    /** Hands the files to the app of the row. */
    public void share(int position, List<Uri> uris) {
        // An out-of-range position or no uris returns without sending anything.
        if (position < 0 || position >= targets.size() || uris.isEmpty()) {
            return;
        }
        ResolveInfo target = targets.get(position);
        // One uri goes as a single EXTRA_STREAM with ACTION_SEND. Two or more go as an ArrayList
        // with ACTION_SEND_MULTIPLE.
        Intent intent = uris.size() == 1
                ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        // The explicit component sends the intent to the listed activity without a system chooser.
        // The read-permission flag lets that app open content uris it could not otherwise read.
        intent.setType(mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        activity.startActivity(intent);
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only if it is a TextView, which is the root of
        // simple_list_item_1.
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ResolveInfo target = targets.get(position);
        PackageManager pm = activity.getPackageManager();
        row.setText(target.loadLabel(pm));
        // The relative variant puts the app's icon at the start edge, which is the left or right
        // side depending on layout direction.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(target.loadIcon(pm), null, null, null);
        return row;
    }
}
