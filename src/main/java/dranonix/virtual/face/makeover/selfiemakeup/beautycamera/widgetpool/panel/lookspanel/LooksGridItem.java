/*
 * A FrameLayout grid cell that shows one look. The one-argument constructor inflates one of two
 * layouts, depending on whether the consultation quick-launch preference is enabled. bindViews
 * then stores the child views in public fields, which the owner configures through the setters.
 * Images arrive in one of four ways: as bitmaps, as resource ids, as asset or file paths that are
 * decoded off the main thread, or, for the hot-sale badge, as URIs loaded with Glide. Checked
 * state is mapped onto selected state. The stored position and click listener let the owner tell
 * which item's delete icon was tapped.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.lookspanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Objects;

import app.utils.ActivityUtils;

// Grid item view that shows a look.
public class LooksGridItem extends FrameLayout implements Checkable {

    public ImageView photo;
    public View shoppingCartButton;
    public View freeSampleButton;
    public TextView nameText;
    public TextView vendorText;
    public View moreButtonContainer;
    public View itemContainer;

    public View newIcon;
    public View editRedIcon;
    public View noneContainer;

    public View downloadContainer;
    public ProgressBar downloadProgress;
    public View downloadIcon;

    public View deleteIcon;
    public ImageView favoriteIcon;
    public ImageView hotSaleIcon;
    public Context context;
    /**
     * Stored only for the owner to read back through getPosition, typically inside clickListener
     * after a delete tap.
     */
    public int position;
    /**
     * Receives this whole item, not the tapped icon, when the delete icon is clicked.
     * onDeleteIconClick calls it directly, so it must be set before a delete click can happen.
     */
    public OnClickListener clickListener = null;

    public LooksGridItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater);
        // With this item passed as root, the layout is attached to the FrameLayout and inflate
        // returns the root. transView is therefore this item, so lookups through view and through
        // this reach the same children.
        View transView = inflater.inflate(QuickLaunchPreferenceHelper.Consultation.isEnabled() ? R.layout.view_item_look_consultation : R.layout.view_item_look, this);
        bindViews(transView);
    }

    /**
     * This constructor neither inflates nor calls bindViews, so every view field stays null until
     * bindViews is called on a hierarchy.
     */
    public LooksGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Disabled clicks are dropped. Otherwise the icon is hidden first, and then the item itself is
     * reported so the listener can use getPosition.
     */
    private void onDeleteIconClick(View v) {
        if (!deleteIcon.isEnabled()) {
            return;
        }
        setDeleteIconVisible(false);
        clickListener.onClick(LooksGridItem.this);
    }

    /**
     * Ids that the inflated layout lacks leave their field null; setEditRedIconVisible, setHotSale
     * and setPreviewImage check for this. photo and deleteIcon are dereferenced here, so both
     * layouts must contain them.
     */
    public final void bindViews(View view) {
        photo = view.findViewById(R.id.lookPhoto);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shoppingCartButton = view.findViewById(R.id.item_shopping_cart_button);
        freeSampleButton = view.findViewById(R.id.item_free_sample_button);
        nameText = view.findViewById(R.id.pellaLiaName);
        vendorText = view.findViewById(R.id.lookVendorName);
        itemContainer = view.findViewById(R.id.pellaLiaContainer);
        moreButtonContainer = view.findViewById(R.id.lookMoreBtnContainer);
        noneContainer = view.findViewById(R.id.lookNoneContainer);
        newIcon = view.findViewById(R.id.pellaLiaNewIcon);
        editRedIcon = view.findViewById(R.id.editLookMoreBtnRedIcon);
        downloadIcon = view.findViewById(R.id.pellaLiaDownloadIcon);
        downloadContainer = view.findViewById(R.id.pellaLiaDownloadProgressContainer);
        downloadProgress = view.findViewById(R.id.pellaLiaDownloadProgress);

        hotSaleIcon = view.findViewById(R.id.lookHotSaleIcon);
        favoriteIcon = findViewById(R.id.lookFavoriteIcon);

        deleteIcon = findViewById(R.id.effectDeleteIcon);
        deleteIcon.setOnClickListener(v -> {
            onDeleteIconClick(v);
        });
    }

    public void showPlaceholder() {
        photo.setImageResource(R.drawable.preloading_preset_s);
    }

    /**
     * Update the item to display more button or item content.
     *
     * @param isMore boolean value, true if display more button, false otherwise
     */
    public void setMoreVisible(boolean isMore) {
        if (isMore) {
            moreButtonContainer.setVisibility(View.VISIBLE);
            itemContainer.setVisibility(View.GONE);
        } else {
            moreButtonContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the edit red icon or not.
     *
     * @param visible boolean value, true if it will be visible, false otherwise.
     */
    public void setEditRedIconVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (editRedIcon != null)
            editRedIcon.setVisibility(visibility);
    }

    /**
     * This method is used to display HotSale image on looks
     **/
    public void setHotSale(Uri uri) {
        // Glide loads only while the context is a live Activity and the badge view exists.
        // Otherwise the method returns and any earlier image stays. A null uri shows the bundled
        // icon_hotsale instead.
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (!ActivityUtils.of(activity).isAlive()) {
            return;
        }
        if (hotSaleIcon == null) {
            return;
        }

        if (uri == null) {
            Glide.with(context).load(R.drawable.icon_hotsale).into(hotSaleIcon);
        } else {
            Glide.with(context).load(uri).into(hotSaleIcon);
        }
    }

    public void setImage(Bitmap bitmap) {
        photo.setImageBitmap(bitmap);
    }

    public void setImage(int resId) {
        photo.setImageResource(resId);
    }

    public void setPreviewImage(Bitmap bitmap) {
        if (photo != null)
            photo.setImageBitmap(bitmap);
    }

    public void setImage(final String path) {
        // The placeholder is shown at once, so the previous image does not stay visible while the
        // new one decodes, or when path is null.
        showPlaceholder();
        if (path == null) {
            return;
        }

        // Decoding runs on the serial executor, one request at a time in submission order. A null
        // result, from a failed decode or an IOException, falls back to the placeholder in
        // onPostExecute.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... voids) {
                Bitmap result = null;
                if (path.indexOf("assets://") == 0) {
                    try (BufferedInputStream in = new BufferedInputStream(context.getAssets().open(path.substring("assets://".length())))) {
                        result = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    result = BitmapFactory.decodeFile(path);
                }
                return result;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    photo.setImageBitmap(bitmap);
                } else {
                    showPlaceholder();
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public boolean isProgressAllowed() {
        return false;
    }

    public void setName(CharSequence name) {
        nameText.setText(name);
    }

    public void setVendorName(CharSequence name) {
        // An empty or null name uses INVISIBLE rather than GONE, so the label keeps its space and
        // rows stay aligned, and the stale text is cleared.
        if (name != null && name.length() > 0) {
            vendorText.setVisibility(View.VISIBLE);
            vendorText.setText(name);
        } else {
            vendorText.setVisibility(View.INVISIBLE);
            vendorText.setText("");
        }
    }

    /**
     * Acts only when isProgressAllowed returns true. Values outside 0..100, such as -1 or 150, are
     * ignored, and the first accepted value reveals the download container.
     */
    public void setProgress(int progress) {
        if (!isProgressAllowed()) {
            return;
        }

        if (progress < 0 || progress > 100) {
            return;
        } else {
            if (downloadContainer.getVisibility() != View.VISIBLE) {
                downloadContainer.setVisibility(View.VISIBLE);
            }
            downloadProgress.setProgress(progress);
            return;
        }
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDeleteIconVisible(boolean visible) {
        // GONE frees the icon's layout space rather than just hiding it.
        int visibility = visible ? View.VISIBLE : View.GONE;
        deleteIcon.setVisibility(visibility);
    }

    @Override
    public boolean isChecked() {
        // Checkable state lives entirely in the view's selected flag, so setChecked(true) has the
        // same effect as setSelected(true).
        return isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    @Override
    public void toggle() {
    }

}
