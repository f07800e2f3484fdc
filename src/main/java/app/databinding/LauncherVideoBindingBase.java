/*
 * The views and bindable variables of the launcher's video card (item_launcher_video): the card,
 * its title, the still image, a guideline and the video player view, bound to a look and a click
 * listener.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Abstract binding for the video card. It holds the five views the concrete binding passes in,
 * plus the bindable item and listener, and it routes setVariable to the abstract setters that the
 * concrete binding implements.
 */
public abstract class LauncherVideoBindingBase extends ViewDataBinding {
  @NonNull
  public final CardView cardImage;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Guideline verticalGuideline90;

  @NonNull
  public final PlayerView video;

  /**
   * getItem reads this field directly, and setVariable fills it through setItem with id 2.
   */
  @Bindable
  public model.PellaLia mItem;

  @Bindable
  public app.helpers.ItemListener mListener;

  /**
   * Views are taken in declaration order and stored without checks; the local field count goes on
   * to ViewDataBinding.
   */
  public LauncherVideoBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardImage, AppCompatTextView title, ImageView image, Guideline verticalGuideline90,
      PlayerView video) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardImage = cardImage;
    this.title = title;
    this.image = image;
    this.verticalGuideline90 = verticalGuideline90;
    this.video = video;
  }

  /**
   * The concrete binding implements this setter and setListener. getItem and getListener return
   * mItem and mListener, so an implementation has to store into those fields for the getters to
   * see the values.
   */
  public abstract void setItem(@Nullable model.PellaLia Item);

  @Nullable
  public model.PellaLia getItem() {
    return mItem;
  }

  public abstract void setListener(@Nullable app.helpers.ItemListener Listener);

  @Nullable
  public app.helpers.ItemListener getListener() {
    return mListener;
  }


  @NonNull
  public static LauncherVideoBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates item_launcher_video with the default binding component. attachToRoot false keeps
    // the view out of root, which a RecyclerView adapter needs for its item views.
    return ViewDataBinding.<LauncherVideoBindingBase>inflateInternal(inflater,
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.item_launcher_video, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /** Sets a variable by the id the binding notifies it under: 1 the listener, 2 the item. */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ids 1 and 2 match the ids under which the live-show binding notifies its listener and its
    // item. An unknown id returns false, and a value of the wrong type throws at the cast.
    if (variableId == 1) {
      setListener((app.helpers.ItemListener) variable);
      return true;
    }
    if (variableId == 2) {
      setItem((model.PellaLia) variable);
      return true;
    }
    return false;
  }
}
