/*
 * Binds one launcher video card to a PellaLia and an ItemListener. Setters store the value, set a
 * dirty bit (0x1 for the listener, 0x2 for the item) and request a rebind. executeBindings takes
 * and clears the bits, copies title, image URL and badge from the item into the views, and
 * attaches the click handler only on the 0x4 pass that invalidateAll sets. Root clicks reach
 * _internalCallbackOnClick, which reads the listener and item at click time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class LauncherVideoBindingImpl extends LauncherVideoBindingBase implements callback.ClickHandler.ClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 6 are views found by id. Slots 0 to 3 (root, image, badge, title) are not
        // listed here, and the constructor clears their tags.
        sViewsWithIds.put(R.id.cardImage, 4);
        sViewsWithIds.put(R.id.video, 5);
        sViewsWithIds.put(R.id.verticalGuideline90, 6);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView badgeImage;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public LauncherVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public LauncherVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[5]
            );
        this.title.setTag(null);
        this.image.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.badgeImage = (android.widget.ImageView) bindings[2];
        this.badgeImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new callback.ClickHandler(this, 1);
        // mCallback1 is built just above, so the 0x4 pass scheduled here always has a non-null
        // handler to attach.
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
                // Bit 0x4 means everything. executeBindings tests 0x6 for the item views and 0x4
                // alone for the click handler, so this value refreshes both. Assigning rather than
                // OR-ing also drops the all-ones start value.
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
            // A listener change touches no view: 0x1 misses both the 0x6 and 0x4 masks. The new
            // listener still takes effect because clicks read mListener directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable model.PellaLia Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: flags 0x2 give 0x2 & 0x6 = 0x2, so title, image and badge refresh, while
            // 0x2 & 0x4 = 0 leaves the click handler as it was.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset happen under one lock. A setter running during this pass therefore
            // sets its bit on the fresh zero and schedules another pass, so its change is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String itemImage = null;
        model.PellaLia item = this.mItem;
        int itemBadgeVisibility = 0;
        int itemBadge = 0;

        if ((dirtyFlags & 0x6L) != 0) {

                // With a null item every value keeps its default: null title and image, badge 0,
                // and visibility 0. Zero is View.VISIBLE, so the badge view stays shown.
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemImage = item.getImage();
                    itemBadgeVisibility = item.getBadgeVisibility();
                    itemBadge = item.getBadge();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
            launcher.BindingAdapters.setVisibleIfNotEmpty(this.title, itemTitle);
            launcher.BindingAdapters.loadImage(this.image, itemImage);
            adapters.IntBindingAdapter.bind(this.badgeImage, itemBadge);
            // The visibility int comes straight from the item, so it has to be one of the View
            // visibility constants.
            this.badgeImage.setVisibility(itemBadgeVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        app.helpers.ItemListener listener = this.mListener;
        model.PellaLia item = this.mItem;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        // sourceId is never checked because mCallback1 is the only handler, created with id 1.
        // Only a null listener stops the call.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            // The item may be null; it is passed on unchanged.
            listener.onItemClick(item);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

}
