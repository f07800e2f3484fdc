/*
 * Binds one look tile in a list: its photo, name, vendor, badge icons, cart or free-sample button
 * and a download indicator. Download status lives in a small state machine of inner LookState
 * classes. Building a state updates the download icon and progress views itself, so assigning
 * state also refreshes the tile. updateDownloadState picks the starting state from purchase and
 * download flags. advanceState then steps it: only "can download" and "downloading" switch back
 * and forth, while "locked" and "completed" stay put. Checked status is mapped onto the item
 * view's selected flag.
 */
package app.pellalia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.helpers.MakeupItemLoader;

import com.bumptech.glide.Glide;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationLookHowToUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.io.File;

import looks.LookItem;

import utils.ActivityUtils;
import utils.DimenUtils;

import viewholders.AdapterViewHolder;

public class LookImageViewHolder extends AdapterViewHolder implements Checkable {
    private static final String TAG = "LookImageViewHolder";

    /**
     * Stays null until updateDownloadState or resetToDownloading assigns it; advanceState must not
     * be called before then.
     */
    public LookState state;
    public Context context;

    public ImageView lookPhoto;
    public View shoppingCartButton;
    public View freeSampleButton;

    public TextView itemNameView;
    public TextView vendorNameView;
    public View itemContainer;
    public View moreButtonContainer;
    public View noneContainer;
    public View newIcon;
    public View downloadIcon;
    public View downloadProgressContainer;
    public ProgressBar downloadProgress;
    public ImageView hotSaleIcon;
    public ImageView favoriteIcon;
    public View deleteIcon;
    public View lockIcon;
    public View editMoreRedIcon;
    public View.OnClickListener deleteClickListener = null;

    public LookImageViewHolder(Context context, View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        this.context = context;
        bindViews(itemView);
    }

    /**
     * Each state's next() returns the state to move to and, where needed, adjusts the icon and
     * progress views for it; a state that returns this ends the chain.
     */
    public abstract class LookState {
        public abstract LookState next();
    }

    public class StateLocked extends LookState {
        public StateLocked() {
            // The static accessors reach the outer holder's views through
            // LookImageViewHolder.this, so a state only works for the holder that created it.
            getDownloadIcon(LookImageViewHolder.this).setBackgroundResource(R.drawable.lock_icon);
            getDownloadIcon(LookImageViewHolder.this).setVisibility(View.VISIBLE);
            getDownloadProgressContainer(LookImageViewHolder.this).setVisibility(View.GONE);
        }

        @Override
        public LookState next() {
            Log.d(TAG, "from StateLocked to StateLocked");
            return this;
        }
    }

    public class StateCanDownload extends LookState {
        public StateCanDownload() {
            getDownloadIcon(LookImageViewHolder.this).setBackgroundResource(R.drawable.btn_icon_inplace_download);
            getDownloadIcon(LookImageViewHolder.this).setVisibility(View.VISIBLE);
            getDownloadProgressContainer(LookImageViewHolder.this).setVisibility(View.GONE);
        }

        @Override
        public LookState next() {
            Log.d(TAG, "from StateCanDownload to StateDownloading");
            downloadProgress.setProgress(0);
            getDownloadIcon(LookImageViewHolder.this).setVisibility(View.INVISIBLE);
            getDownloadProgressContainer(LookImageViewHolder.this).setVisibility(View.VISIBLE);
            // Going from "can download" to "downloading" hides the icon with INVISIBLE (keeping
            // its space) and shows the progress container.
            return new StateDownloading();
        }
    }

    public class StateDownloading extends LookState {
        /**
         * This constructor leaves the views as they are; the icon and progress layout come from
         * whichever transition or caller created it.
         */
        public StateDownloading() {
        }

        @Override
        public LookState next() {
            // Cancelling a download returns to "can download": the bar is reset to 0 while this
            // state is still current, then the icon comes back and the progress container is
            // hidden.
            Log.d(TAG, "from StateDownloading to StateCanDownload");
            setDownloadProgress(0);
            getDownloadIcon(LookImageViewHolder.this).setVisibility(View.VISIBLE);
            getDownloadProgressContainer(LookImageViewHolder.this).setVisibility(View.GONE);
            return new StateCanDownload();
        }
    }

    public class StateDownloadCompleted extends LookState {
        public StateDownloadCompleted() {
            getDownloadIcon(LookImageViewHolder.this).setVisibility(View.INVISIBLE);
            getDownloadProgressContainer(LookImageViewHolder.this).setVisibility(View.GONE);
        }

        @Override
        public LookState next() {
            Log.d(TAG, "from StateDownloadCompleted to StateDownloadCompleted");
            return this;
        }
    }

    public final void bindViews(final View itemView) {
        lookPhoto = itemView.findViewById(R.id.lookPhoto);
        lookPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shoppingCartButton = itemView.findViewById(R.id.item_shopping_cart_button);
        freeSampleButton = itemView.findViewById(R.id.item_free_sample_button);
        itemNameView = itemView.findViewById(R.id.pellaLiaName);
        vendorNameView = itemView.findViewById(R.id.lookVendorName);
        itemContainer = itemView.findViewById(R.id.pellaLiaContainer);
        moreButtonContainer = itemView.findViewById(R.id.lookMoreBtnContainer);
        noneContainer = itemView.findViewById(R.id.lookNoneContainer);
        newIcon = itemView.findViewById(R.id.pellaLiaNewIcon);
        editMoreRedIcon = itemView.findViewById(R.id.editLookMoreBtnRedIcon);
        downloadIcon = itemView.findViewById(R.id.pellaLiaDownloadIcon);
        downloadProgressContainer = itemView.findViewById(R.id.pellaLiaDownloadProgressContainer);
        downloadProgress = itemView.findViewById(R.id.pellaLiaDownloadProgress);
        hotSaleIcon = itemView.findViewById(R.id.lookHotSaleIcon);
        favoriteIcon = itemView.findViewById(R.id.lookFavoriteIcon);

        {
            deleteIcon = itemView.findViewById(R.id.effectDeleteIcon);
            // The click goes through onDeleteClicked, which first checks that the icon is enabled.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClicked(itemView, v);
                }
            });
        }

        lockIcon = itemView.findViewById(R.id.lockIcon);
    }

    public boolean isCompletedState() {
        return state instanceof StateDownloadCompleted;
    }

    public boolean isDownloadingState() {
        return state instanceof StateDownloading;
    }

    public void advanceState() {
        this.state = state.next();
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void resetToDownloading() {
        // Sets the state directly, without running any transition, so the icon and progress views
        // keep whatever they showed before.
        this.state = new StateDownloading();
    }

    public void setVendorName(CharSequence vendorName) {
        // Null or empty text hides the view with INVISIBLE and clears it, so the row keeps its
        // height whether or not there is a vendor.
        if (vendorName != null && vendorName.length() > 0) {
            vendorNameView.setVisibility(View.VISIBLE);
            vendorNameView.setText(vendorName);
        } else {
            vendorNameView.setVisibility(View.INVISIBLE);
            vendorNameView.setText("");
        }
    }

    public void setItemNameVisibility(int visibility) {
        itemNameView.setVisibility(visibility);
    }

    public void setNewIconVisible(boolean isNewIconVisible) {
        newIcon.setVisibility(isNewIconVisible ? View.VISIBLE : View.GONE);
    }

    public void setDownloadIconVisible(boolean isVisible) {
        downloadIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setDeleteIconVisible(boolean isDeleteIconVisible) {
        deleteIcon.setVisibility(isDeleteIconVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChecked() {
        // Checked status is stored only as the item view's selected flag, and toggle does nothing,
        // so only setChecked changes it.
        return itemView.isSelected();
    }

    @Override
    public void setChecked(boolean isChecked) {
        itemView.setSelected(isChecked);
    }

    @Override
    public void toggle() {

    }

    public void loadMetadataImage(MakeupItemMetadata item, PanelDataCenter.ImageType thumb_or_displayImage) {
        if (lookPhoto != null) {
            MakeupItemLoader.loadMetadataImage(item, lookPhoto, thumb_or_displayImage, R.drawable.store_natural_default);
        }
    }

    public void setFavoriteVisible(boolean isFavorite) {
        // INVISIBLE rather than GONE keeps the favorite icon's space, unlike the new and delete
        // icons, which use GONE.
        int visibility = (isFavorite) ? View.VISIBLE : View.INVISIBLE;
        favoriteIcon.setVisibility(visibility);
    }

    public void setHotSaleVisible(boolean isFree) {
        // hotSaleIcon and lockIcon may be absent from some layouts, so these setters do nothing
        // when the view is null.
        if (hotSaleIcon == null) {
            return;
        }

        int visibility = (isFree) ? View.VISIBLE : View.INVISIBLE;
        hotSaleIcon.setVisibility(visibility);
    }

    public void setLockVisible(boolean isFree) {
        if (lockIcon == null) {
            return;
        }

        int visibility = (isFree) ? View.VISIBLE : View.INVISIBLE;
        lockIcon.setVisibility(visibility);
    }

    public void setMoreButtonVisible(boolean b) {
        if (b) {
            moreButtonContainer.setVisibility(View.VISIBLE);
            itemContainer.setVisibility(View.GONE);
        } else {
            moreButtonContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showNoneState() {
        noneContainer.setVisibility(View.VISIBLE);
        itemContainer.setVisibility(View.GONE);
    }

    public void loadImageFromPath(LookItem item, String imagePath) {
        if (lookPhoto != null) {
            // Clearing the bitmap first means a reused holder does not keep showing the previous
            // look while the new image loads.
            lookPhoto.setImageBitmap(null);
            if (imagePath.contains("assets://")){
                String newFilePath = imagePath.replace("assets://", "file:///android_asset/");
                Uri assetUri = Uri.parse(newFilePath);

                MakeupItemLoader.loadImageInto(assetUri, lookPhoto, R.drawable.store_natural_default);
            } else {
                File f = new File(imagePath);
                Uri fileUri = Uri.fromFile(f);

                MakeupItemLoader.loadImageInto(fileUri, lookPhoto, R.drawable.store_natural_default);
            }
        }
    }

    public void setItemName(CharSequence itemName) {
        itemNameView.setText(itemName);
    }

    public void setDownloadProgress(int progress) {
        // Progress is applied only in the downloading state and only within 0 to 100 inclusive, so
        // 101 or -1 leaves the bar unchanged. The container is shown again if something hid it.
        if (!isDownloadingState()) {
            return;
        }
        if (progress < 0 || progress > 100) {
            return;
        }
        if (downloadProgressContainer.getVisibility() != View.VISIBLE) {
            downloadProgressContainer.setVisibility(View.VISIBLE);
        }
        downloadProgress.setProgress(progress);
    }

    public void updateDownloadState(boolean purchased, boolean downloaded) {
        // Purchase is checked first, so an unpurchased look is locked even if downloaded is true;
        // purchased and downloaded gives completed, and purchased but not downloaded gives
        // can-download.
        if (!purchased) { // is locked
            this.state = new StateLocked();
        } else if (downloaded) {
            this.state = new StateDownloadCompleted();
        } else {
            this.state = new StateCanDownload();
        }
    }

    public void applyPinkStyle() {
        itemNameView.setBackgroundColor(Color.parseColor("#CCF675A0"));
        itemNameView.setTextColor(DimenUtils.getColor(R.color.white));
    }

    public void applyLightStyle() {
        itemNameView.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        this.itemNameView.setTextColor(Color.parseColor("#2D2D2D"));
    }

    public void showHotSaleImage(Uri url) {
        // Glide loads start only when the context is an Activity that ActivityUtils reports as
        // valid; otherwise the icon is left untouched.
        if (context instanceof Activity && ActivityUtils.from((Activity) context).isValid()) {
            if (hotSaleIcon == null) {
                return;
            }

            // A null url falls back to the bundled crown drawable.
            if (url == null) {
                Glide.with(context)
                        .load(R.drawable.icon_premium_small_crown)
                        .into(hotSaleIcon);
            } else {
                Glide.with(context)
                        .load(url)
                        .into(hotSaleIcon);
            }
        }
    }

    private void onDeleteClicked(View itemView, View v) {
        if (!deleteIcon.isEnabled()) {
            return;
        }
        // The icon is hidden before the listener runs. The listener receives the whole item view,
        // not the icon that was clicked.
        setDeleteIconVisible(false);
        deleteClickListener.onClick(itemView);
    }

    public void handleButtonType(ConsultationLookHowToUnit.LookButtonType buttonType) {
        // Only the cart and free-gift types change anything; any other type leaves both buttons as
        // they were.
        switch (buttonType) {
            case SHOPPING_CART:
                setShoppingCartVisible(true);
                break;
            case FREE_GIFT:
                setFreeSampleVisible(true);
                break;
        }
    }

    public void setFreeSampleVisible(boolean isFreeSampleVisible) {
        // The cart and free-sample buttons exclude each other: showing one hides the other. The
        // recursion stops after one step because the false branch never calls back.
        if (isFreeSampleVisible) {
            freeSampleButton.setVisibility(View.VISIBLE);
            setShoppingCartVisible(false);
        } else {
            freeSampleButton.setVisibility(View.GONE);
        }
    }

    public void setShoppingCartVisible(boolean isShoppingCartVisible) {
        if (isShoppingCartVisible) {
            shoppingCartButton.setVisibility(View.VISIBLE);
            setFreeSampleVisible(false);
        } else {
            shoppingCartButton.setVisibility(View.GONE);
        }
    }

    public void clearHotSaleIcon() {
        if (hotSaleIcon != null) {
            // Setting a transparent color resource blanks the icon without changing its
            // visibility.
            hotSaleIcon.setImageResource(R.color.transparent);
        }
    }

    public static View getDownloadIcon(LookImageViewHolder holder) {
        return holder.downloadIcon;
    }

    public static View getDownloadProgressContainer(LookImageViewHolder holder) {
        return holder.downloadProgressContainer;
    }

}
