/*
 * Declares the views (a divider and a container frame) and the bindable item and listener of the
 * live-show launcher row, and how that row is inflated. Unlike the editor-choice and featured
 * bindings, it also offers getItem, which returns what was last stored in mItem.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import model.LauncherBadgeItem;

public abstract class LauncherLiveShowBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout container;

  @Bindable
  public LauncherBadgeItem mItem;

  @Bindable
  public app.helpers.ItemListener mListener;

  public LauncherLiveShowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.container = container;
  }

  public abstract void setItem(@Nullable LauncherBadgeItem Item);

  @Nullable
  public LauncherBadgeItem getItem() {
    // Returns the field directly. It is null until something assigns mItem, normally a subclass's
    // setItem.
    return mItem;
  }

  public abstract void setListener(@Nullable app.helpers.ItemListener Listener);

  @NonNull
  public static LauncherLiveShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LauncherLiveShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_launcher_live_show through ViewDataBinding.inflateInternal; attachToRoot and
    // component are passed on unchanged.
    return ViewDataBinding.<LauncherLiveShowBinding>inflateInternal(inflater, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.item_launcher_live_show, root, attachToRoot, component);
  }

  /** Sets a variable by the id the binding notifies it under: 1 the listener, 2 the item. */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 1) {
      setListener((app.helpers.ItemListener) variable);
      return true;
    }
    if (variableId == 2) {
      setItem((LauncherBadgeItem) variable);
      return true;
    }
    return false;
  }
}
