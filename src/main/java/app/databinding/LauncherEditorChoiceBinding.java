/*
 * Declares the views and bindable variables of the editor-choice launcher item, and the entry
 * points that inflate its layout. A subclass supplies setItem and setListener. Both inflate
 * helpers end in ViewDataBinding.inflateInternal with the item_launcher_editor_choice layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class LauncherEditorChoiceBinding extends ViewDataBinding {
  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ImageView image;

  @Bindable
  public model.EditorChoiceItem mItem;

  @Bindable
  public app.helpers.ItemListener mListener;

  public LauncherEditorChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView card, AppCompatTextView title, ImageView image) {
    // Views are stored as given; the subclass decides which mapped slot each field comes from.
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.title = title;
    this.image = image;
  }

  public abstract void setItem(@Nullable model.EditorChoiceItem Item);

  public abstract void setListener(@Nullable app.helpers.ItemListener Listener);

  @NonNull
  public static LauncherEditorChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same inflation as the four-argument overload, using DataBindingUtil's default binding
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LauncherEditorChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through unchanged. The object returned is the concrete binding class
    // for this layout, cast to this type.
    return ViewDataBinding.<LauncherEditorChoiceBinding>inflateInternal(inflater, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.item_launcher_editor_choice, root, attachToRoot, component);
  }

  /** Sets a variable by the id the binding notifies it under: 1 the listener, 2 the item. */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 1) {
      setListener((app.helpers.ItemListener) variable);
      return true;
    }
    if (variableId == 2) {
      setItem((model.EditorChoiceItem) variable);
      return true;
    }
    return false;
  }
}
