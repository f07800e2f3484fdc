/*
 * The launcher's image card (item_launcher_image): a still picture and a title bound to a look;
 * a tap on the card hands the look to the listener.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binds one launcher card: the item supplies a title for the text view and an image for the
 * picture, and a tap on the root hands the item to the listener. setItem and invalidateAll mark
 * the binding dirty and ask for a rebind. executeBindings later clears the mark and pushes the
 * item's values through the binding adapters. The listener is read only when a click arrives, so
 * changing it needs no rebind.
 */
public class LauncherImageBinding extends ViewDataBinding implements callback.ClickHandler.ClickListener {

    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView title;

    @Nullable
    private model.PellaLia mItem;
    @Nullable
    private app.helpers.ItemListener mListener;
    private final View.OnClickListener mCallback1;
    /**
     * Starts true so the first binding pass runs. Reads and writes happen under this object's
     * lock.
     */
    private boolean mDirty = true;

    public LauncherImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of tagged views in the layout: the root at index 0, the image at 1 and
        // the title at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private LauncherImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        image = (ImageView) bindings[1];
        image.setTag(null);
        title = (TextView) bindings[2];
        title.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        mCallback1 = new callback.ClickHandler(this, 1);
        // The whole card, not just the image, is the click target. ClickHandler passes source id 1
        // back to _internalCallbackOnClick.
        root.setOnClickListener(mCallback1);
        invalidateAll();
    }

    @Nullable
    public model.PellaLia getItem() {
        return mItem;
    }

    public void setItem(@Nullable model.PellaLia item) {
        mItem = item;
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Nullable
    public app.helpers.ItemListener getListener() {
        return mListener;
    }

    public void setListener(@Nullable app.helpers.ItemListener listener) {
        // No rebind is requested, because no bound view depends on the listener.
        mListener = listener;
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Every variable is rejected, so the item and the listener can only be set through their
        // setters.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirty = false;
        }
        model.PellaLia item = mItem;
        // A null item passes null title and image to the adapters, which clears the card.
        String itemTitle = item != null ? item.getTitle() : null;
        String itemImage = item != null ? item.getImage() : null;
        androidx.databinding.adapters.TextViewBindingAdapter.setText(title, itemTitle);
        // Visibility follows the title text, so it is reapplied on every pass.
        launcher.BindingAdapters.setVisibleIfNotEmpty(title, itemTitle);
        launcher.BindingAdapters.loadImage(image, itemImage);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        app.helpers.ItemListener listener = mListener;
        if (listener != null) {
            // The current item goes to the listener as it is, null if none was set; a tap with no
            // listener does nothing.
            listener.onItemClick(mItem);
        }
    }

    @NonNull
    public static LauncherImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.item_launcher_image, root,
                attachToRoot);
    }
}
