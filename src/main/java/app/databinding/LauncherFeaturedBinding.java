/*
 * Declares the views and bindable variables of the featured launcher item: a root container, a
 * card, title and subtitle texts, four images and a video player view. It also holds the item and
 * listener that a subclass binds to them. The static inflate methods create the binding from the
 * item_launcher_featured layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

public abstract class LauncherFeaturedBinding extends ViewDataBinding {
  // Named after its view id: a field named root would hide getRoot() from Kotlin callers.
  @NonNull
  public final ConstraintLayout button;

  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final AppCompatTextView subtitle;

  /**
   * The subclass's executeBindings never touches this view, so any playback setup is left to
   * whoever holds the binding.
   */
  @NonNull
  public final PlayerView video;

  @Bindable
  public model.FeaturedItem mItem;

  @Bindable
  public app.helpers.ItemListener mListener;

  public LauncherFeaturedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout button, CardView card, AppCompatTextView title, ImageView image,
      ImageView image2, ImageView image3, ImageView image4, AppCompatTextView subtitle,
      PlayerView video) {
    // Each view is stored as passed; which layout view lands in which field is decided by the
    // subclass's slot casts.
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.card = card;
    this.title = title;
    this.image = image;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.subtitle = subtitle;
    this.video = video;
  }

  public abstract void setItem(@Nullable model.FeaturedItem Item);

  public abstract void setListener(@Nullable app.helpers.ItemListener Listener);

  @NonNull
  public static LauncherFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LauncherFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_launcher_featured; the object returned is the concrete subclass for that
    // layout, cast to this type.
    return ViewDataBinding.<LauncherFeaturedBinding>inflateInternal(inflater, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.item_launcher_featured, root, attachToRoot, component);
  }

  @Nullable
  public model.FeaturedItem getItem() {
    return mItem;
  }

  @Nullable
  public app.helpers.ItemListener getListener() {
    return mListener;
  }

  /** The premium badge over the card (the premiumIcon view). */
  @NonNull
  public ImageView getPremiumBadge() {
    return image2;
  }

  /** The still picture of the card, shown until its video plays. */
  @NonNull
  public ImageView getStaticImage() {
    return image;
  }


  /** Sets a variable by the id the binding notifies it under: 1 the listener, 2 the item. */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 1) {
      setListener((app.helpers.ItemListener) variable);
      return true;
    }
    if (variableId == 2) {
      setItem((model.FeaturedItem) variable);
      return true;
    }
    return false;
  }
}
