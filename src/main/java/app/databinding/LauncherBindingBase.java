/*
 * The views and the bindable view model of the launcher screen (launcher_fragment2): the pull-to-
 * refresh frame and its scroll view, the top row with the camera card and three top buttons, the
 * banner pager and tiles, and the featured, look, how-to, live-show, editor's-choice, retouch and
 * social kit sections with their titles and lists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torletro.beautycircle.view.widgetpool.common.BiDirectionSwipeRefreshLayout;
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LiveViewPager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.customview.NestedScrollableHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherViewModel;

import widget.AutoResizeTextView;
import widget.HorizontalScrollView;
import widget.IndicatorView;

/**
 * Abstract data binding for the launcher layout. It holds one final reference for each view the
 * constructor receives, plus the bindable view model, and leaves setViewModel and the binding
 * passes to the concrete binding that inflate returns. The camera card and the three top buttons
 * are held as child bindings rather than as views, so their views are reached through those
 * bindings.
 */
public abstract class LauncherBindingBase extends ViewDataBinding {
  /**
   * The binding looks this slot up under an id that is not one of this layout's, so the layout
   * holds no such view and the field stays null.
   */
  @Nullable
  public final RelativeLayout centerAdContainer;

  /**
   * Unlike centerAdContainer, this ad slot is marked non-null, so the concrete binding has to pass
   * a view from the layout for it.
   */
  @NonNull
  public final RelativeLayout SimpleNativeAdContainer;

  @NonNull
  public final View backgroundColor;

  @NonNull
  public final RecyclerView bannerItemList;

  /**
   * One of five NestedScrollableHost fields (editor's choice, feature, how-to, look and retouch).
   * The editor's-choice and how-to lists have no field in this class and are looked up by id
   * through the extension properties in LauncherBindingViews.
   */
  @NonNull
  public final NestedScrollableHost editorChoiceItemsHost;

  @NonNull
  public final RecyclerView fakeItems;

  @NonNull
  public final NestedScrollableHost featureItemsHost;

  @NonNull
  public final RecyclerView featuredItemList;

  @NonNull
  public final ConstraintLayout fourCardContainer;

  @NonNull
  public final RecyclerView header;

  @NonNull
  public final NestedScrollableHost howToItemsHost;

  @NonNull
  public final RelativeLayout igLayout;

  @NonNull
  public final TextView igText;

  @NonNull
  public final ImageView imageViewEditorChoiceSeeAll;

  @NonNull
  public final ImageView imageViewHowToSeeAll;

  @NonNull
  public final ImageView imageViewLauncherLiveShowSeeAll;

  @NonNull
  public final ImageView imageViewLauncherLookSeeAll;

  @NonNull
  public final RoundedImageView inServiceHoursIcon;

  @NonNull
  public final ImageView launcherBadge;

  @NonNull
  public final RoundedImageView launcherAdCloseBtn;

  /**
   * Eight fields share the ObservableRelativeLayout type: the aging, DFP parent, native-ad, two
   * promote and skin-care tiles, and both one-on-one tiles. This class treats them alike and only
   * holds each one for the caller.
   */
  @NonNull
  public final ObservableRelativeLayout launcherAgingTile;

  @NonNull
  public final RoundedImageView launcherBannerTile;

  /**
   * Nothing in this class links the banner pager to its indicator, so the caller has to keep the
   * indicator in step with the pager's pages.
   */
  @NonNull
  public final ViewPager launcherBannerViewpager;

  @NonNull
  public final IndicatorView launcherBannerViewpagerIndicator;

  @NonNull
  public final ObservableRelativeLayout launcherDfpParent;

  @NonNull
  public final AppCompatTextView launcherIapDiscountToast;

  @NonNull
  public final RelativeLayout launcherInstagramEntry;

  @NonNull
  public final AppCompatTextView launcherLiveShow;

  @NonNull
  public final ImageView launcherLogo;

  @NonNull
  public final RecyclerView launcherLookItems;

  @NonNull
  public final NestedScrollableHost launcherLookItemsHost;

  @NonNull
  public final AppCompatTextView launcherLookTitle;

  @NonNull
  public final ConstraintLayout launcherMainArea;

  @NonNull
  public final ObservableRelativeLayout launcherNativeADTile;

  @NonNull
  public final ObservableRelativeLayout launcherPromoteTile1;

  @NonNull
  public final ObservableRelativeLayout launcherPromoteTile2;

  @NonNull
  public final ObservableRelativeLayout launcherSkinCareTile;

  @NonNull
  public final LinearLayout launcherTilesRegion;

  /**
   * The type is the app's widget.HorizontalScrollView, as the import shows, not
   * android.widget.HorizontalScrollView, so code that expects the platform class cannot take this
   * field without the app's type.
   */
  @NonNull
  public final HorizontalScrollView launcherTilesScrollView;

  @NonNull
  public final LinearLayout liveBrandScheduleCards;

  @NonNull
  public final LiveViewPager liveOverlayPager;

  @NonNull
  public final RecyclerView liveShowItems;

  /**
   * The camera card's own binding. LauncherCameraBinding accepts no variables and never reports
   * pending bindings, so it carries views and no data.
   */
  @NonNull
  public final LauncherCameraBinding launcherCamera;

  @NonNull
  public final View mainButtonDivideLine;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ObservableRelativeLayout oneOnOne;

  @NonNull
  public final ObservableRelativeLayout oneOnOneBa;

  @NonNull
  public final ImageView oneOnOneNewIcon;

  @NonNull
  public final ImageView oneOnOneTileBackground;

  @NonNull
  public final ImageView oneOnOneTileImageView;

  @NonNull
  public final AutoResizeTextView oneOnOneTileTitle;

  /**
   * First of the three top-button bindings. Each button takes its LauncherCardItem through setItem
   * and its tap handler through setClickListener, separately from the other two.
   */
  @NonNull
  public final LauncherTopButtonBinding topButtonA;

  @NonNull
  public final BiDirectionSwipeRefreshLayout refreshSwipeLayout;

  @NonNull
  public final RecyclerView retouchItemList;

  @NonNull
  public final NestedScrollableHost retouchItemsHost;

  /**
   * topButtonC is declared before topButtonB, and the constructor takes the buttons in the order
   * A, then the refresh layout and retouch fields, then C, then B. An implementation that passes
   * them as A, B, C swaps B and C without any compile error, because the types are the same.
   */
  @NonNull
  public final LauncherTopButtonBinding topButtonC;

  @NonNull
  public final LauncherTopButtonBinding topButtonB;

  @NonNull
  public final RecyclerView socialKitItems;

  @NonNull
  public final AppCompatTextView textViewEditorChoice;

  @NonNull
  public final AppCompatTextView textViewEditorChoiceSeeAll;

  @NonNull
  public final AppCompatTextView textViewFeatured;

  @NonNull
  public final AppCompatTextView textViewHowTo;

  @NonNull
  public final AppCompatTextView textViewHowToSeeAll;

  @NonNull
  public final AppCompatTextView textViewLauncherLiveShowSeeAll;

  /**
   * LauncherBindingViews also exposes this view as featuredSeeAllButton, which returns this same
   * field instead of looking the view up.
   */
  @NonNull
  public final AppCompatTextView textViewLauncherLookSeeAll;

  @NonNull
  public final AppCompatTextView textViewRetouch;

  @NonNull
  public final AppCompatTextView textViewSocialKit;

  /**
   * The three vertical guidelines are ConstraintLayout guides. They draw nothing and only place
   * the views constrained to them, so moving one shifts those views.
   */
  @NonNull
  public final Guideline verticalGuidelineEnd;

  @NonNull
  public final Guideline verticalGuidelineSixty;

  @NonNull
  public final Guideline verticalGuidelineStart;

  @Bindable
  public LauncherViewModel mViewModel;

  public LauncherBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout centerAdContainer,
      RelativeLayout SimpleNativeAdContainer,
      View backgroundColor,
      RecyclerView bannerItemList,
      NestedScrollableHost editorChoiceItemsHost,
      RecyclerView fakeItems,
      NestedScrollableHost featureItemsHost,
      RecyclerView featuredItemList,
      ConstraintLayout fourCardContainer,
      RecyclerView header,
      NestedScrollableHost howToItemsHost,
      RelativeLayout igLayout,
      TextView igText,
      ImageView imageViewEditorChoiceSeeAll,
      ImageView imageViewHowToSeeAll,
      ImageView imageViewLauncherLiveShowSeeAll,
      ImageView imageViewLauncherLookSeeAll,
      RoundedImageView inServiceHoursIcon,
      ImageView launcherBadge,
      RoundedImageView launcherAdCloseBtn,
      ObservableRelativeLayout launcherAgingTile,
      RoundedImageView launcherBannerTile,
      ViewPager launcherBannerViewpager,
      IndicatorView launcherBannerViewpagerIndicator,
      ObservableRelativeLayout launcherDfpParent,
      AppCompatTextView launcherIapDiscountToast,
      RelativeLayout launcherInstagramEntry,
      AppCompatTextView launcherLiveShow,
      ImageView launcherLogo,
      RecyclerView launcherLookItems,
      NestedScrollableHost launcherLookItemsHost,
      AppCompatTextView launcherLookTitle,
      ConstraintLayout launcherMainArea,
      ObservableRelativeLayout launcherNativeADTile,
      ObservableRelativeLayout launcherPromoteTile1,
      ObservableRelativeLayout launcherPromoteTile2,
      ObservableRelativeLayout launcherSkinCareTile,
      LinearLayout launcherTilesRegion,
      HorizontalScrollView launcherTilesScrollView,
      LinearLayout liveBrandScheduleCards,
      LiveViewPager liveOverlayPager,
      RecyclerView liveShowItems,
      LauncherCameraBinding launcherCamera,
      View mainButtonDivideLine,
      NestedScrollView nestedScrollView,
      ObservableRelativeLayout oneOnOne,
      ObservableRelativeLayout oneOnOneBa,
      ImageView oneOnOneNewIcon,
      ImageView oneOnOneTileBackground,
      ImageView oneOnOneTileImageView,
      AutoResizeTextView oneOnOneTileTitle,
      LauncherTopButtonBinding topButtonA,
      BiDirectionSwipeRefreshLayout refreshSwipeLayout,
      RecyclerView retouchItemList,
      NestedScrollableHost retouchItemsHost,
      LauncherTopButtonBinding topButtonC,
      LauncherTopButtonBinding topButtonB,
      RecyclerView socialKitItems,
      AppCompatTextView textViewEditorChoice,
      AppCompatTextView textViewEditorChoiceSeeAll,
      AppCompatTextView textViewFeatured,
      AppCompatTextView textViewHowTo,
      AppCompatTextView textViewHowToSeeAll,
      AppCompatTextView textViewLauncherLiveShowSeeAll,
      AppCompatTextView textViewLauncherLookSeeAll,
      AppCompatTextView textViewRetouch,
      AppCompatTextView textViewSocialKit,
      Guideline verticalGuidelineEnd,
      Guideline verticalGuidelineSixty,
      Guideline verticalGuidelineStart) {
    // Gives the binding component, root view and local field count to ViewDataBinding for the
    // concrete binding's passes; Java requires this call before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // centerAdContainer is the one view argument that is allowed to be null.
    this.centerAdContainer = centerAdContainer;
    this.SimpleNativeAdContainer = SimpleNativeAdContainer;
    this.backgroundColor = backgroundColor;
    this.bannerItemList = bannerItemList;
    this.editorChoiceItemsHost = editorChoiceItemsHost;
    this.fakeItems = fakeItems;
    this.featureItemsHost = featureItemsHost;
    this.featuredItemList = featuredItemList;
    this.fourCardContainer = fourCardContainer;
    this.header = header;
    this.howToItemsHost = howToItemsHost;
    this.igLayout = igLayout;
    this.igText = igText;
    this.imageViewEditorChoiceSeeAll = imageViewEditorChoiceSeeAll;
    this.imageViewHowToSeeAll = imageViewHowToSeeAll;
    this.imageViewLauncherLiveShowSeeAll = imageViewLauncherLiveShowSeeAll;
    this.imageViewLauncherLookSeeAll = imageViewLauncherLookSeeAll;
    this.inServiceHoursIcon = inServiceHoursIcon;
    this.launcherBadge = launcherBadge;
    this.launcherAdCloseBtn = launcherAdCloseBtn;
    this.launcherAgingTile = launcherAgingTile;
    this.launcherBannerTile = launcherBannerTile;
    this.launcherBannerViewpager = launcherBannerViewpager;
    this.launcherBannerViewpagerIndicator = launcherBannerViewpagerIndicator;
    this.launcherDfpParent = launcherDfpParent;
    this.launcherIapDiscountToast = launcherIapDiscountToast;
    this.launcherInstagramEntry = launcherInstagramEntry;
    this.launcherLiveShow = launcherLiveShow;
    this.launcherLogo = launcherLogo;
    this.launcherLookItems = launcherLookItems;
    this.launcherLookItemsHost = launcherLookItemsHost;
    this.launcherLookTitle = launcherLookTitle;
    this.launcherMainArea = launcherMainArea;
    this.launcherNativeADTile = launcherNativeADTile;
    this.launcherPromoteTile1 = launcherPromoteTile1;
    this.launcherPromoteTile2 = launcherPromoteTile2;
    this.launcherSkinCareTile = launcherSkinCareTile;
    this.launcherTilesRegion = launcherTilesRegion;
    this.launcherTilesScrollView = launcherTilesScrollView;
    this.liveBrandScheduleCards = liveBrandScheduleCards;
    this.liveOverlayPager = liveOverlayPager;
    this.liveShowItems = liveShowItems;
    this.launcherCamera = launcherCamera;
    this.mainButtonDivideLine = mainButtonDivideLine;
    this.nestedScrollView = nestedScrollView;
    this.oneOnOne = oneOnOne;
    this.oneOnOneBa = oneOnOneBa;
    this.oneOnOneNewIcon = oneOnOneNewIcon;
    this.oneOnOneTileBackground = oneOnOneTileBackground;
    this.oneOnOneTileImageView = oneOnOneTileImageView;
    this.oneOnOneTileTitle = oneOnOneTileTitle;
    this.topButtonA = topButtonA;
    this.refreshSwipeLayout = refreshSwipeLayout;
    this.retouchItemList = retouchItemList;
    this.retouchItemsHost = retouchItemsHost;
    this.topButtonC = topButtonC;
    this.topButtonB = topButtonB;
    this.socialKitItems = socialKitItems;
    this.textViewEditorChoice = textViewEditorChoice;
    this.textViewEditorChoiceSeeAll = textViewEditorChoiceSeeAll;
    this.textViewFeatured = textViewFeatured;
    this.textViewHowTo = textViewHowTo;
    this.textViewHowToSeeAll = textViewHowToSeeAll;
    this.textViewLauncherLiveShowSeeAll = textViewLauncherLiveShowSeeAll;
    this.textViewLauncherLookSeeAll = textViewLauncherLookSeeAll;
    this.textViewRetouch = textViewRetouch;
    this.textViewSocialKit = textViewSocialKit;
    this.verticalGuidelineEnd = verticalGuidelineEnd;
    this.verticalGuidelineSixty = verticalGuidelineSixty;
    this.verticalGuidelineStart = verticalGuidelineStart;
  }

  /**
   * The concrete binding implements this, and setVariable sends id 3 here. getViewModel returns
   * mViewModel, so an implementation has to store the value in mViewModel for the getter to return
   * it.
   */
  public abstract void setViewModel(@Nullable LauncherViewModel ViewModel);

  @Nullable
  public LauncherViewModel getViewModel() {
    // Returns the field directly, so the result is null while no view model has been stored.
    return mViewModel;
  }

  @NonNull
  public static LauncherBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates launcher_fragment2 through the data-binding runtime with the default binding
    // component and casts the result to this type. With attachToRoot false the view is not added
    // to root, and root, if given, only supplies layout parameters.
    return ViewDataBinding.<LauncherBindingBase>inflateInternal(inflater,
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.launcher_fragment2, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /** Sets a variable by the id the binding notifies it under: 3 the view model. */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other id returns false, which tells the caller this binding has no such variable. A
    // value that is not a LauncherViewModel fails the cast with a ClassCastException, while null
    // passes through to setViewModel.
    if (variableId == 3) {
      setViewModel((LauncherViewModel) variable);
      return true;
    }
    return false;
  }
}
