package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import viewholders.AdapterViewHolder;

/**
 * One row of the background picker: the background's picture, its premium mark and hint, and its
 * download state (a download icon to start one, the percentage while it runs, nothing once it is
 * done). The original row comes first; the photo-pick row after it stands apart from the rest.
 */
public class BackgroundViewHolder extends AdapterViewHolder {
    public BackgroundItem item;
    public int itemId = RecyclerView.NO_POSITION;

    public BackgroundViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    private void show(@IdRes int id, boolean visible) {
        itemView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setStartGap(int dimenRes) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(
                    dimenRes == 0 ? 0 : itemView.getResources().getDimensionPixelSize(dimenRes));
            itemView.setLayoutParams(params);
        }
    }

    /** The first row has no gap before it; the others a small one. */
    public void setFirst(boolean first) {
        setStartGap(first ? 0 : R.dimen.t2dp);
    }

    /** The photo-pick row right after the original row has a wide gap before it. */
    public void setFirstPhotoPick(boolean firstPhotoPick) {
        if (firstPhotoPick) {
            setStartGap(R.dimen.t16dp);
        }
    }

    public void setItemId(int position) {
        itemId = position;
    }

    /** Shows the item's picture: its bitmap, else the server's thumbnail until it is downloaded, else its file. */
    public void setItem(BackgroundItem item) {
        this.item = item;
        ImageView thumbnail = itemView.findViewById(R.id.backgroundThumbnail);
        Bitmap bitmap = item.getBitmap();
        String path = item.getPath();
        if (bitmap != null) {
            Glide.with(thumbnail).clear(thumbnail);
            thumbnail.setImageBitmap(bitmap);
        } else if (item instanceof BackgroundItem.DownloadItem && !item.isReady()) {
            // not downloaded yet: its path is the folder that the download fills; the content server has its thumbnail
            Glide.with(thumbnail).load(IAPWebStoreHelper.getThumbnailUrlByGuid(item.getGuid(), true)).into(thumbnail);
        } else if (!TextUtils.isEmpty(path)) {
            Glide.with(thumbnail).load(new File(path)).into(thumbnail);
        } else {
            Glide.with(thumbnail).clear(thumbnail);
            thumbnail.setImageDrawable(null);
        }
    }

    public void setDownloadState(BackgroundItem.InPlaceDownloadState state) {
        switch (state) {
            case CAN_DOWNLOAD:
                showCanDownload();
                break;
            case DOWNLOADING:
                showDownloading();
                break;
            case DOWNLOAD_COMPLETED:
                showDownloaded();
                break;
            default:
                show(R.id.downloadIcon, false);
                show(R.id.downloadProgress, false);
                break;
        }
    }

    public void showCanDownload() {
        show(R.id.downloadIcon, true);
        show(R.id.downloadProgress, false);
    }

    public void showDownloading() {
        show(R.id.downloadIcon, false);
        showProgress();
    }

    public void showProgress() {
        show(R.id.downloadProgress, true);
    }

    /** percent: from 0 to 100. */
    public void setProgress(int percent) {
        ((TextView) itemView.findViewById(R.id.downloadProgress)).setText(percent + "%");
    }

    public void showDownloaded() {
        show(R.id.downloadIcon, false);
        show(R.id.downloadProgress, false);
    }

    public void setPremiumIconVisible(boolean visible) {
        show(R.id.premiumIcon, visible);
    }

    public void setPremiumHintVisible(boolean visible) {
        show(R.id.premiumHint, visible);
    }
}
