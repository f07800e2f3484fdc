/*
 * One row of the camera's look list: the look's thumbnail and name, with its download state (a
 * download icon, a progress count, or a lock), the favourite mark, the new and badge marks, the
 * edit-mode tick and, in consultation mode, the how-to steps. Views a row's layout lacks are
 * skipped.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import ws.FlexibleItem;

/**
 * Every setter looks its view up by id on each call and skips views the row's layout lacks, so one
 * holder serves rows built from different layouts.
 */
public class LookViewHolder extends RecyclerView.ViewHolder {
    public final FlexibleAdapter<FlexibleItem> adapter;
    @Nullable
    public LookEffectItem.BaseItem item;
    /**
     * Holds the list position given to setItemId; stays RecyclerView.NO_POSITION until then.
     */
    public int itemId = RecyclerView.NO_POSITION;

    public LookViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter) {
        super(view);
        this.adapter = adapter;
    }

    /**
     * Hidden views are set to GONE rather than INVISIBLE, so they take no space in the row.
     */
    private void show(@IdRes int id, boolean visible) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only a TextView takes the text; a view of another type under the id is left as it is.
     */
    private void setText(@IdRes int id, @Nullable CharSequence text) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * The item is stored even when the row has no thumbnail, but a null item fails here when the
     * layout has an ImageView thumbnail.
     */
    public void setItem(LookEffectItem.BaseItem item) {
        this.item = item;
        View thumbnail = itemView.findViewById(R.id.lookThumbnail);
        if (thumbnail instanceof ImageView) {
            item.loadImage((ImageView) thumbnail);
        }
    }

    public void setItemId(int position) {
        itemId = position;
    }

    public void setName(String name) {
        setText(R.id.lookName, name);
    }

    public void showEditLayout() {
        show(R.id.lookEditCheck, true);
    }

    public void showNormalLayout() {
        show(R.id.lookEditCheck, false);
    }

    /** A selectable row can be ticked in edit mode. */
    public void setSelectable(boolean selectable) {
        // Only the enabled state changes; whether the tick shows is left to showEditLayout and
        // showNormalLayout.
        View check = itemView.findViewById(R.id.lookEditCheck);
        if (check != null) {
            check.setEnabled(selectable);
        }
    }

    public void setNewItemHintVisible(boolean visible) {
        show(R.id.lookNewItemHint, visible);
    }

    /**
     * Each handled state sets all three of the lock icon, download icon and progress, so the last
     * call decides the row; for example, LOCKED after DOWNLOADING hides the progress and shows the
     * lock. UNKNOWN leaves the three views as they were.
     */
    public void setDownloadState(LookEffectItem.InPlaceDownloadState state) {
        switch (state) {
            case LOCKED:
                show(R.id.lookLockIcon, true);
                show(R.id.lookDownloadIcon, false);
                show(R.id.lookDownloadProgress, false);
                break;
            case CAN_DOWNLOAD:
                showCanDownload();
                break;
            case DOWNLOADING:
                showDownloading();
                break;
            case DOWNLOAD_COMPLETED:
                showDownloadCompleted();
                break;
            case UNKNOWN:
            default:
                break;
        }
    }

    public void showCanDownload() {
        show(R.id.lookLockIcon, false);
        show(R.id.lookDownloadIcon, true);
        show(R.id.lookDownloadProgress, false);
    }

    public void showDownloading() {
        show(R.id.lookLockIcon, false);
        show(R.id.lookDownloadIcon, false);
        show(R.id.lookDownloadProgress, true);
    }

    /**
     * Unlike showDownloading, this shows the progress without hiding the lock or download icon.
     */
    public void showDownloadProgress() {
        show(R.id.lookDownloadProgress, true);
    }

    /**
     * A finished download hides all three, leaving the thumbnail bare.
     */
    public void showDownloadCompleted() {
        show(R.id.lookLockIcon, false);
        show(R.id.lookDownloadIcon, false);
        show(R.id.lookDownloadProgress, false);
    }

    /** percent: 0 to 100. */
    public void setProgress(int percent) {
        // The percent is formatted through the look_download_percent string, so 42 yields whatever
        // that resource makes of 42. Visibility is untouched, so the text only appears once
        // showDownloading or showDownloadProgress has shown the view.
        setText(R.id.lookDownloadProgress, itemView.getResources().getString(R.string.look_download_percent, percent));
    }

    public void setFavoriteVisible(boolean visible) {
        show(R.id.lookFavoriteIcon, visible);
    }

    /** label: what the button says; null for its usual word. */
    public void showDownloadButton(@Nullable String label) {
        show(R.id.lookDownloadButton, true);
        // A null label falls back to the look_download string.
        setText(R.id.lookDownloadButton, label != null ? label : itemView.getResources().getString(R.string.look_download));
    }

    public void hideDownloadButton() {
        show(R.id.lookDownloadButton, false);
    }

    public void setNewTipVisible(boolean visible) {
        show(R.id.lookNewTip, visible);
    }

    public void setBadgeVisible(boolean visible) {
        show(R.id.lookBadge, visible);
    }

    public void showHowTo(String howTo) {
        // The consultation container and the how-to view are both shown before the text is set, so
        // a how-to text is never left inside a hidden container.
        setConsultationVisible(true);
        setHowToVisible(true);
        setText(R.id.lookHowTo, howTo);
    }

    public void setConsultationVisible(boolean visible) {
        show(R.id.lookConsultation, visible);
    }

    public void setHowToVisible(boolean visible) {
        show(R.id.lookHowTo, visible);
    }

    public void setDivider(boolean divider) {
        show(R.id.lookDivider, divider);
    }

    /**
     * Takes a raw View visibility constant, so INVISIBLE is possible here, unlike the boolean
     * setters, which only use VISIBLE or GONE.
     */
    public void setCollectionIconVisibility(int visibility) {
        View icon = itemView.findViewById(R.id.lookCollectionIcon);
        if (icon != null) {
            icon.setVisibility(visibility);
        }
    }
}
