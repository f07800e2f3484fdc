/*
 * One of the three buttons at the top of the launcher (item_launcher_top_button): an icon bound to
 * a card item's drawable. The launcher binding holds three of them and hands each its item.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import launcheritem.LauncherCardItem;

/**
 * Hand-written binding with one dirty flag. setItem and invalidateAll set the flag and request a
 * rebind, and executeBindings clears it and pushes the item's image resource to the icon.
 */
public class LauncherTopButtonBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @Nullable
    private LauncherCardItem mItem;
    private boolean mDirty = true;

    public LauncherTopButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots, the icon at 1 and the root at 0. The private constructor clears both tags
        // after reading them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private LauncherTopButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        icon = (ImageView) bindings[1];
        icon.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    /** A tap on the button hands its card to the listener. */
    public void setClickListener(@Nullable app.helpers.ItemListener<LauncherCardItem> listener) {
        // The lambda calls getItem when tapped, so it hands over the item current at that moment,
        // not the one set when the listener was attached. A null listener removes the root's click
        // handler.
        getRoot().setOnClickListener(listener == null ? null : v -> listener.onItemClick(getItem()));
    }

    public LauncherCardItem getItem() {
        return mItem;
    }

    public void setItem(@Nullable LauncherCardItem item) {
        mItem = item;
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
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
        // Only id 2, the item, is accepted; any other id returns false, and a value of another
        // type fails the cast.
        if (variableId == 2) {
            setItem((LauncherCardItem) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before mItem is read, so a setItem that arrives during the pass
            // sets it again and gets another pass.
            mDirty = false;
        }
        LauncherCardItem item = mItem;
        // With no item, resource 0 is passed to the adapter.
        adapters.IntBindingAdapter.bind(icon, item != null ? item.getImageRes() : 0);
    }
}
