/*
 * Binds a featured launcher card to a FeaturedItem and an ItemListener. Setters record a dirty bit
 * and request a rebind. executeBindings copies the title, plus the two URLs from the item's
 * ItemImage, into the title and two image views. On a full refresh (0x4) it also attaches the root
 * click handler. Clicks pass the current item to the current listener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class LauncherFeaturedBindingImpl extends LauncherFeaturedBinding implements callback.ClickHandler.ClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Six views are mapped by id to slots 4 to 9. Slots 0 to 3 hold the root, two images and
        // the title, whose tags the constructor clears.
        sViewsWithIds.put(R.id.cardImage, 4);
        sViewsWithIds.put(R.id.video, 5);
        sViewsWithIds.put(R.id.premiumIcon, 6);
        sViewsWithIds.put(R.id.button, 7);
        sViewsWithIds.put(R.id.tryNowText, 8);
        sViewsWithIds.put(R.id.tryNowIcon, 9);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public LauncherFeaturedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, indices 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public LauncherFeaturedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example wiring: slot 2 becomes image, which gets the main URL, and slot 1 becomes
        // image3, which gets the secondary URL. Slot 7, mapped from a button id, becomes the base
        // class's root field, while slot 0 is kept here as rootLayout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[5]
            );
        this.title.setTag(null);
        this.image.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.image3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new callback.ClickHandler(this, 1);
        // Runs after mCallback1 exists, so the first pass can attach it.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 both refreshes the item views (0x4 & 0x6 is nonzero) and attaches the click
                // handler.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void setListener(@Nullable app.helpers.ItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x1 alone skips every update in executeBindings; the listener only matters at click
            // time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable model.FeaturedItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: after setItem the flags are 0x2, which refreshes title and both images but
            // leaves the click handler alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String imageMainUrl = null;
        java.lang.String imageSecondaryUrl = null;
        model.ItemImage image = null;
        model.FeaturedItem item = this.mItem;

        if ((dirtyFlags & 0x6L) != 0) {

                // Nested null checks: a null item leaves image null, and a null image leaves both
                // URLs null. Title and both images are then set from null values instead of
                // throwing.
                if (item != null) {
                    itemTitle = item.getTitle();
                    image = item.getImage();
                }

                if (image != null) {
                    imageMainUrl = image.getMainUrl();
                    imageSecondaryUrl = image.getSecondaryUrl();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
            launcher.BindingAdapters.setVisibleIfNotEmpty(this.title, itemTitle);
            launcher.BindingAdapters.loadImage(this.image, imageMainUrl);
            launcher.BindingAdapters.loadImage(this.image3, imageSecondaryUrl);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Only on a full refresh. Item and listener changes keep the handler attached earlier.
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        app.helpers.ItemListener listener = this.mListener;
        model.FeaturedItem item = this.mItem;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            // Both fields are read at click time, so the latest setItem and setListener apply
            // without a rebind. A null item is passed through.
            listener.onItemClick(item);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

}
