/*
 * Binds a live-show card to a LauncherBadgeItem and an ItemListener: the show's picture and title
 * fill the card's container, and a tap on the container hands the item to the listener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Concrete binding for the live-show card. It records in mDirtyFlags which of the listener and the
 * item changed. On each pass it pushes the item's title and image to the views, and it attaches
 * the container's click callback only on a full pass.
 */
public class LauncherLiveShowBindingImpl extends LauncherLiveShowBinding implements callback.ClickHandler.ClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Fills slots 3 and 4 by id for the divider and the container. The constructor reads slots
        // 0 to 4, so the size 5 given to mapBindings has to cover them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.container, 4);
    }

    @NonNull
    public final android.widget.ImageView liveShowImage;
    @NonNull
    public final android.widget.TextView liveShowTitle;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public LauncherLiveShowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots are the root, image, title, divider and container, and this array feeds
        // the second constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public LauncherLiveShowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            );
        ((android.view.View) bindings[0]).setTag(null);
        this.liveShowImage = (android.widget.ImageView) bindings[1];
        this.liveShowImage.setTag(null);
        this.liveShowTitle = (android.widget.TextView) bindings[2];
        this.liveShowTitle.setTag(null);
        setRootTag(root);
        // ClickHandler gets this binding and the id 1. _internalCallbackOnClick does not look at
        // the id, because the container is the only view with a callback.
        mCallback1 = new callback.ClickHandler(this, 1);
        // Sets the full-pass flag 0x4, so the first pass binds the item fields and attaches the
        // click callback.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags instead of adding to them. 0x4 alone is enough, because
            // executeBindings treats it as covering both the item and the click callback.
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
        // The listener flag 0x1 is set and a rebind is requested, but executeBindings updates no
        // view for it. The click callback fetches mListener when tapped, so a new listener takes
        // effect on the next tap.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable model.LauncherBadgeItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reads and clears the flags under the lock, so a setter that runs during the pass
            // marks the binding dirty again and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        model.LauncherBadgeItem item = this.mItem;
        // 0x6 covers item (0x2) and full pass (0x4), so a new item or invalidateAll rebinds the
        // title and image, while a listener-only change (0x1) skips them. A null item binds a null
        // title and a null image.
        if ((dirtyFlags & 0x6L) != 0) {
            java.lang.String itemTitle = item != null ? item.getTitle() : null;
            java.lang.String itemImage = item != null ? item.getImage() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveShowTitle, itemTitle);
            launcher.BindingAdapters.setVisibleIfNotEmpty(this.liveShowTitle, itemTitle);
            launcher.BindingAdapters.loadImage(this.liveShowImage, itemImage);
        }
        // Only a full pass attaches the callback. The same mCallback1 stays attached through later
        // item changes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the listener and the item at tap time. With no listener the tap does nothing, and
        // the item passed on may be null.
        app.helpers.ItemListener listener = this.mListener;
        if (listener != null) {
            listener.onItemClick(this.mItem);
        }
    }

    /**
     * The initializer runs after the super constructor returns and sets every bit; invalidateAll
     * in the constructor then replaces it with 0x4.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
