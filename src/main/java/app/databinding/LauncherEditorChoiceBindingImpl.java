/*
 * Binds an editor-choice card to an EditorChoiceItem and an ItemListener using three dirty bits:
 * 0x1 for the listener, 0x2 for the item, 0x4 for a full refresh. executeBindings pushes the
 * item's title and image URL into the views when the item bit or the full-refresh bit is set. It
 * attaches the root click handler only on a full refresh. That handler passes the current item to
 * the current listener.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class LauncherEditorChoiceBindingImpl extends LauncherEditorChoiceBinding implements callback.ClickHandler.ClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the card is mapped by id, at slot 3. The root, image and title fill slots 0, 1 and
        // 2.
        sViewsWithIds.put(R.id.cardImage, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public LauncherEditorChoiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, indices 0 to 3, covering every index used in the table and the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public LauncherEditorChoiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.title.setTag(null);
        this.image.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new callback.ClickHandler(this, 1);
        // Leaves the flags at 0x4, so the first pass binds title, image and click handler even
        // before any setter runs.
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
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no observable fields exist to report
        // changes.
        return false;
    }


    @Override
    public void setListener(@Nullable app.helpers.ItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Sets only 0x1, which neither mask in executeBindings tests. The new listener is used
            // on the next click because the click path reads mListener directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable model.EditorChoiceItem Item) {
        this.mItem = Item;
        synchronized(this) {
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
            // Clearing under the same lock as the read means a setter racing with this pass sets
            // its bit again and triggers another rebind.
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String itemImage = null;
        model.EditorChoiceItem item = this.mItem;

        if ((dirtyFlags & 0x6L) != 0) {

                // A null item leaves both values null, so the title text is cleared and loadImage
                // receives null.
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemImage = item.getImage();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
            launcher.BindingAdapters.loadImage(this.image, itemImage);
        }
        // True only after invalidateAll; the item and listener setters never reattach the click
        // handler.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        app.helpers.ItemListener listener = this.mListener;
        model.EditorChoiceItem item = this.mItem;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            // Called with whatever item is current, which may be null. A null listener means the
            // click is dropped.
            listener.onItemClick(item);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

}
