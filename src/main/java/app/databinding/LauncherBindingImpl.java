/*
 * Binds the launcher screen layout to a LauncherViewModel. It looks up seventy view slots once,
 * four of them nested bindings, and then pushes view-model data into list views, a badge image and
 * three top buttons. Changes from observed LiveData and from the nested bindings arrive through
 * onFieldChange, which sends each local field id to a handler that sets one bit in mDirtyFlags.
 * executeBindings takes and clears those bits under the object lock, re-reads and re-registers
 * only the sources whose masks match, and hands the values to binding adapters before running the
 * nested bindings. setViewModel and invalidateAll set high bits that refresh every section at
 * once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torletro.beautycircle.view.widgetpool.common.BiDirectionSwipeRefreshLayout;
import com.torletro.beautycircle.view.widgetpool.common.ObservableRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LiveViewPager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.customview.NestedScrollableHost;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherViewModel;

import java.util.List;

import widget.AutoResizeTextView;
import widget.HorizontalScrollView;
import widget.IndicatorView;

/**
 * All mutable state beyond the inherited view fields and mViewModel is mDirtyFlags, and every
 * change to it happens inside synchronized(this), so handlers and binding passes on different
 * threads do not lose bits.
 */
public class LauncherBindingImpl extends LauncherBindingBase  {

    /**
     * Tells mapBindings that the view in slot 1 contains four included layouts, placed in slots 10
     * to 13. The slot total of 70 must equal the count passed to mapBindings in the constructor.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps view ids to slots 14 to 69, the views located by id. Slots 0 to 9 are located by tag
     * instead, and slots 10 to 13 hold the included layouts.
     */
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;

    /**
     * Dirty bitmask. Bits 0 to 18 are set by the change handlers, 0x80000 by setViewModel and
     * 0x100000 by invalidateAll. Every mask tested in executeBindings contains 0x180000, so either
     * high bit refreshes every section. The initial -1 is overwritten by invalidateAll in the
     * constructor.
     */
    public long mDirtyFlags = -1;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(70);
        // The string array names the included layouts, the first int array gives their slots and
        // the second their layout resources; the three must stay aligned by position.
        INCLUDES.setIncludes(1, new String[]{"launcher_camera_new_layout2", "item_launcher_top_button", "item_launcher_top_button", "item_launcher_top_button"},
                new int[]{10, 11, 12, 13},
                new int[]{R.layout.launcher_camera_new_layout2, R.layout.item_launcher_top_button, R.layout.item_launcher_top_button, R.layout.item_launcher_top_button});

        // Each put pairs a view id with a slot that the constructor later casts from the bindings
        // array, so changing a slot number here means changing the matching cast as well.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.nestedScrollView, 14);
        VIEWS_WITH_IDS.put(R.id.backgroundColor, 15);
        VIEWS_WITH_IDS.put(R.id.launcher_main_area, 16);
        VIEWS_WITH_IDS.put(R.id.launcher_banner_viewpager, 17);
        VIEWS_WITH_IDS.put(R.id.liveOverlayPager, 18);
        VIEWS_WITH_IDS.put(R.id.launcher_banner_viewpager_indicator, 19);
        VIEWS_WITH_IDS.put(R.id.launcherTilesScrollView, 20);
        VIEWS_WITH_IDS.put(R.id.launcherTilesRegion, 21);
        VIEWS_WITH_IDS.put(R.id.oneOnOneBa, 22);
        VIEWS_WITH_IDS.put(R.id.launcherDfpParent, 23);
        VIEWS_WITH_IDS.put(R.id.launcherBannerTile, 24);
        VIEWS_WITH_IDS.put(R.id.launcherNativeADTile, 25);
        VIEWS_WITH_IDS.put(R.id.SimpleNativeAdContainer, 26);
        VIEWS_WITH_IDS.put(R.id.oneOnOne, 27);
        VIEWS_WITH_IDS.put(R.id.oneOnOneTileBackground, 28);
        VIEWS_WITH_IDS.put(R.id.oneOnOneTileImageView, 29);
        VIEWS_WITH_IDS.put(R.id.oneOnOneTileTitle, 30);
        VIEWS_WITH_IDS.put(R.id.in_service_hours_icon, 31);
        VIEWS_WITH_IDS.put(R.id.oneOnOneNewIcon, 32);
        VIEWS_WITH_IDS.put(R.id.launcherSkinCareTile, 33);
        VIEWS_WITH_IDS.put(R.id.launcherAgingTile, 34);
        VIEWS_WITH_IDS.put(R.id.launcherPromoteTile1, 35);
        VIEWS_WITH_IDS.put(R.id.launcherPromoteTile2, 36);
        VIEWS_WITH_IDS.put(R.id.mainButtonDivideLine, 37);
        VIEWS_WITH_IDS.put(R.id.verticalGuidelineStart, 38);
        VIEWS_WITH_IDS.put(R.id.verticalGuidelineSixty, 39);
        VIEWS_WITH_IDS.put(R.id.verticalGuidelineEnd, 40);
        VIEWS_WITH_IDS.put(R.id.textViewFeatured, 41);
        VIEWS_WITH_IDS.put(R.id.featureItemsHost, 42);
        VIEWS_WITH_IDS.put(R.id.launcherLookTitle, 43);
        VIEWS_WITH_IDS.put(R.id.textViewLauncherLookSeeAll, 44);
        VIEWS_WITH_IDS.put(R.id.imageViewLauncherLookSeeAll, 45);
        VIEWS_WITH_IDS.put(R.id.launcherLookItemsHost, 46);
        VIEWS_WITH_IDS.put(R.id.textViewHowTo, 47);
        VIEWS_WITH_IDS.put(R.id.textViewHowToSeeAll, 48);
        VIEWS_WITH_IDS.put(R.id.imageViewHowToSeeAll, 49);
        VIEWS_WITH_IDS.put(R.id.howToItemsHost, 50);
        VIEWS_WITH_IDS.put(R.id.centerAdContainer, 51);
        VIEWS_WITH_IDS.put(R.id.launcher_ad_close_btn, 52);
        VIEWS_WITH_IDS.put(R.id.launcherLiveShow, 53);
        VIEWS_WITH_IDS.put(R.id.textViewLauncherLiveShowSeeAll, 54);
        VIEWS_WITH_IDS.put(R.id.imageViewLauncherLiveShowSeeAll, 55);
        VIEWS_WITH_IDS.put(R.id.fakeItems, 56);
        VIEWS_WITH_IDS.put(R.id.liveBrandScheduleCards, 57);
        VIEWS_WITH_IDS.put(R.id.textViewEditorChoice, 58);
        VIEWS_WITH_IDS.put(R.id.textViewEditorChoiceSeeAll, 59);
        VIEWS_WITH_IDS.put(R.id.imageViewEditorChoiceSeeAll, 60);
        VIEWS_WITH_IDS.put(R.id.editorChoiceItemsHost, 61);
        VIEWS_WITH_IDS.put(R.id.textViewRetouch, 62);
        VIEWS_WITH_IDS.put(R.id.retouchItemsHost, 63);
        VIEWS_WITH_IDS.put(R.id.textViewYouCamSocialKit, 64);
        VIEWS_WITH_IDS.put(R.id.launcherLogo, 65);
        VIEWS_WITH_IDS.put(R.id.launcherInstagramEntry, 66);
        VIEWS_WITH_IDS.put(R.id.igLayout, 67);
        VIEWS_WITH_IDS.put(R.id.igText, 68);
        VIEWS_WITH_IDS.put(R.id.launcherIapDiscountToast, 69);
    }

    public LauncherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and fills a 70-slot array, which the second
        // constructor unpacks. The count must cover the highest slot used, 69.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 70, INCLUDES, VIEWS_WITH_IDS));
    }

    /**
     * Receives the slots that are already mapped. Each cast must match the class of the view in
     * that slot, or construction fails with ClassCastException.
     */
    public LauncherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 19 passed here is the number of local observable field ids, 0 to 18. These are the
        // ids that onFieldChange switches on and that executeBindings registers sources under.
        super(bindingComponent, root, 19, (RelativeLayout) bindings[51], (RelativeLayout) bindings[26], (View) bindings[15], (RecyclerView) bindings[6],
                (NestedScrollableHost) bindings[61], (RecyclerView) bindings[56], (NestedScrollableHost) bindings[42],
                (RecyclerView) bindings[2], (ConstraintLayout) bindings[1], (RecyclerView) bindings[4], (NestedScrollableHost) bindings[50],
                (RelativeLayout) bindings[67], (TextView) bindings[68], (ImageView) bindings[60], (ImageView) bindings[49], (ImageView) bindings[55],
                (ImageView) bindings[45], (RoundedImageView) bindings[31], (ImageView) bindings[9], (RoundedImageView) bindings[52],
                (ObservableRelativeLayout) bindings[34], (RoundedImageView) bindings[24], (ViewPager) bindings[17],
                (IndicatorView) bindings[19], (ObservableRelativeLayout) bindings[23], (AppCompatTextView) bindings[69],
                (RelativeLayout) bindings[66], (AppCompatTextView) bindings[53], (ImageView) bindings[65], (RecyclerView) bindings[3],
                (NestedScrollableHost) bindings[46], (AppCompatTextView) bindings[43], (ConstraintLayout) bindings[16],
                (ObservableRelativeLayout) bindings[25], (ObservableRelativeLayout) bindings[35], (ObservableRelativeLayout) bindings[36],
                (ObservableRelativeLayout) bindings[33], (LinearLayout) bindings[21], (HorizontalScrollView) bindings[20],
                (LinearLayout) bindings[57], (LiveViewPager) bindings[18], (RecyclerView) bindings[5], (LauncherCameraBinding) bindings[10], (View) bindings[37],
                (NestedScrollView) bindings[14], (ObservableRelativeLayout) bindings[27], (ObservableRelativeLayout) bindings[22],
                (ImageView) bindings[32], (ImageView) bindings[28], (ImageView) bindings[29], (AutoResizeTextView) bindings[30], (LauncherTopButtonBinding) bindings[11],
                (BiDirectionSwipeRefreshLayout) bindings[0], (RecyclerView) bindings[7], (NestedScrollableHost) bindings[63],
                (LauncherTopButtonBinding) bindings[13], (LauncherTopButtonBinding) bindings[12], (RecyclerView) bindings[8], (AppCompatTextView) bindings[58],
                (AppCompatTextView) bindings[59], (AppCompatTextView) bindings[41], (AppCompatTextView) bindings[47],
                (AppCompatTextView) bindings[48], (AppCompatTextView) bindings[54], (AppCompatTextView) bindings[44],
                (AppCompatTextView) bindings[62], (AppCompatTextView) bindings[64], (Guideline) bindings[40], (Guideline) bindings[39],
                (Guideline) bindings[38]);


        // Clears the tags on the ten views located by tag, slots 0 to 9, now that mapping no
        // longer needs them.
        this.bannerItemList.setTag(null);
        this.featuredItemList.setTag(null);
        this.fourCardContainer.setTag(null);
        this.header.setTag(null);
        this.launcherBadge.setTag(null);
        this.launcherLookItems.setTag(null);
        this.liveShowItems.setTag(null);
        // Marks each nested binding as contained by this one. Its rebind requests are then routed
        // here, and it is executed from executeBindings rather than on its own.
        setContainedBinding(this.launcherCamera);
        setContainedBinding(this.topButtonA);
        this.refreshSwipeLayout.setTag(null);
        this.retouchItemList.setTag(null);
        setContainedBinding(this.topButtonB);
        setContainedBinding(this.topButtonC);
        this.socialKitItems.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Sets the full-refresh bit and requests the first pass, so every section runs once even
        // before a view model is set. In that pass the adapters receive null, or 0 for the badge.
        invalidateAll();
    }

    /**
     * Handles local field id 8 by setting bit 0x100. No mask in executeBindings contains 0x100, so
     * the bit only keeps hasPendingBindings true until the next pass clears it. The nested binding
     * itself is executed at the end of every pass anyway.
     */
    public final boolean onChangeTopButtonA(LauncherTopButtonBinding TopButtonA, int fieldId) {
        // Only field id 0 is acted on; any other id returns false and leaves the flags unchanged.
        // The same rule holds for every handler below.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field id 1 with bit 0x2. Like 0x100, no mask tests this bit, and the next
     * executeBindings clears it without using it.
     */
    public final boolean onChangeTopButtonB(LauncherTopButtonBinding TopButtonB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports pending work if any local dirty bit is set or any nested binding still has work. The
     * nested bindings are checked in the order camera, A, C, B, and the check stops at the first
     * true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (launcherCamera.hasPendingBindings()) {
            return true;
        }
        if (topButtonA.hasPendingBindings()) {
            return true;
        }
        if (topButtonC.hasPendingBindings()) {
            return true;
        }
        if (topButtonB.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Handles local field id 15 with bit 0x8000, which no mask in executeBindings tests.
     */
    public final boolean onChangeTopButtonC(LauncherTopButtonBinding TopButtonC, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }


    /**
     * Assigns 0x100000 to the flags instead of ORing it in, which drops any single-section bits
     * because the full refresh already covers them. It then invalidates the nested bindings before
     * requesting a single rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x100000L;
        }
        launcherCamera.invalidateAll();
        topButtonA.invalidateAll();
        topButtonC.invalidateAll();
        topButtonB.invalidateAll();
        requestRebind();
    }

    /**
     * Sends a change from a registered source, identified by its local field id, to the handler
     * whose bit selects the block that re-reads it. Example: id 11 is the inner editor-choice
     * LiveData; onChangeFeatureItemList sets 0x800, which matches the 0x1f7afd guard and only the
     * 0x180880 block. Ids outside 0 to 18 return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The cast in each case must fit the object registered under that id in executeBindings or
        // by the contained bindings.
        switch (localFieldId) {
            case 0:
                return onChangeFeaturedItemsLive((LiveData) object, fieldId);
            case 1:
                return onChangeTopButtonB((LauncherTopButtonBinding) object, fieldId);
            case 2:
                return onChangeLiveShowItems((LiveData) object, fieldId);
            case 3:
                return onChangeHeader((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4:
                return onChangeSeeAllList((LiveData) object, fieldId);
            case 5:
                return onChangePellaLiaList((LiveData) object, fieldId);
            case 6:
                return onChangeTopButtonBItem((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7:
                return onChangeFeatureItems((LiveData) object, fieldId);
            case 8:
                return onChangeTopButtonA((LauncherTopButtonBinding) object, fieldId);
            case 9:
                return onChangeBadgeList((LiveData) object, fieldId);
            case 10:
                return onChangeLauncherCamera((LauncherCameraBinding) object, fieldId);
            case 11:
                return onChangeFeatureItemList((LiveData) object, fieldId);
            case 12:
                return onChangeLookItemsState((androidx.lifecycle.MediatorLiveData) object, fieldId);
            case 13:
                return onChangeCardItem((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 14:
                return onChangeBannerLiveList((LiveData) object, fieldId);
            case 15:
                return onChangeTopButtonC((LauncherTopButtonBinding) object, fieldId);
            case 16:
                return onChangeEditorChoiceList((LiveData) object, fieldId);
            case 17:
                return onChangeBannerItemList((LiveData) object, fieldId);
            case 18:
                return onChangeBannerItems((LiveData) object, fieldId);
        }
        return false;
    }


    /**
     * Passes the same lifecycle owner to all four nested bindings, so their LiveData observers
     * follow the same lifecycle as this binding's own.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        launcherCamera.setLifecycleOwner(lifecycleOwner);
        topButtonA.setLifecycleOwner(lifecycleOwner);
        topButtonC.setLifecycleOwner(lifecycleOwner);
        topButtonB.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Stores the model, sets bit 0x80000 so the next pass re-reads every section from it, notifies
     * listeners of property id 3 and requests a rebind. A null model is accepted: every getter
     * call in executeBindings is guarded, so each section receives null or 0.
     */
    @Override
    public void setViewModel(@Nullable LauncherViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Handles id 7, the outer getEditorChoiceItems LiveData, by setting 0x80, which is part of the
     * 0x180880 mask.
     */
    public final boolean onChangeFeatureItems(LiveData<LiveData<List<model.EditorChoiceItem>>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 11, the inner editor-choice LiveData, with bit 0x800 of the same 0x180880 mask.
     * Both a new outer holder and a new inner list therefore rerun that block.
     */
    public final boolean onChangeFeatureItemList(LiveData<List<model.EditorChoiceItem>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 18, the outer getFeaturedItems LiveData, with bit 0x40000 of mask 0x1d0000.
     */
    public final boolean onChangeBannerItems(LiveData<LiveData<List<model.FeaturedItem>>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 16, the inner featured-items LiveData, with bit 0x10000, which is also in
     * 0x1d0000.
     */
    public final boolean onChangeEditorChoiceList(LiveData<List<model.FeaturedItem>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 12, the outer getBcItems source, with bit 0x1000 of mask 0x181020.
     */
    public final boolean onChangeLookItemsState(androidx.lifecycle.MediatorLiveData<LiveData<List<launcher.LauncherPellaLia>>> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 5, the inner LiveData taken from getBcItems, with bit 0x20 of mask 0x181020.
     */
    public final boolean onChangePellaLiaList(LiveData<List<launcher.LauncherPellaLia>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 2, the outer getLookItems LiveData, with bit 0x4 of mask 0x1a0004.
     */
    public final boolean onChangeLiveShowItems(LiveData<LiveData<List<launcherlook.LauncherLiveShowItem>>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 17, the inner look-items LiveData, with bit 0x20000, which is also in 0x1a0004.
     */
    public final boolean onChangeBannerItemList(LiveData<List<launcherlook.LauncherLiveShowItem>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. Each read block and its setter block use the same mask, so a section
     * whose bits are clear is neither re-read nor re-applied and keeps its current content. Nested
     * LiveData are read in two steps, registering the outer holder and then the inner list, so a
     * change at either level reruns the block.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock. A change that arrives while binding sets fresh bits
        // and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works with one view model, even if setViewModel
        // runs meanwhile.
        LauncherViewModel viewModel = mViewModel;
        List<model.FeaturedItem> retouchItemsValue = null;
        launcheritem.LauncherCardItem topButtonBItem = null;
        List<model.LauncherBadgeItem> liveShowItemsValue = null;
        List bcItemsValue = null;
        launcheritem.LauncherCardItem topButtonAItem = null;
        List<model.FeaturedItem> featuredItemsValue = null;
        List<model.LauncherSeeAllItem> socialKitItemsValue = null;
        List<model.EditorChoiceItem> editorChoiceItemsValue = null;
        launcheritem.LauncherCardItem topButtonCItem = null;
        List<launcherlook.LauncherLiveShowItem> lookItemsValue = null;
        int badgeImageRes = 0;

        // Outer guard: 0x1f7afd is the union of every read mask below. It leaves out 0x2, 0x100,
        // 0x400 and 0x8000 from the nested bindings, so a pass caused only by them skips every
        // read.
        if ((dirtyFlags & 0x1f7afdL) != 0) {
            if ((dirtyFlags & 0x184001L) != 0) {
                LiveData<LiveData<List<model.FeaturedItem>>> retouchItemsLive = viewModel != null ? viewModel.getRetouchItems() : null;
                // updateLiveDataRegistration replaces whatever was observed under id 0. A new view
                // model, or null, therefore drops the old source's observer.
                updateLiveDataRegistration(0, retouchItemsLive);
                LiveData<List<model.FeaturedItem>> retouchItemsInner = (retouchItemsLive != null) ? retouchItemsLive.getValue() : null;
                // If the outer value is null, the registration under id 14 is cleared and the
                // retouch list stays null.
                updateLiveDataRegistration(14, retouchItemsInner);
                retouchItemsValue = (retouchItemsInner != null) ? retouchItemsInner.getValue() : null;
            }
            // Same two-step pattern for look items under ids 2 and 17. Example: if only the inner
            // list emits, the bit is 0x20000, and 0x20000 & 0x1a0004 is nonzero while every other
            // mask gives zero.
            if ((dirtyFlags & 0x1a0004L) != 0) {
                LiveData<LiveData<List<launcherlook.LauncherLiveShowItem>>> lookItemsLive = viewModel != null ? viewModel.getLookItems() : null;
                updateLiveDataRegistration(2, lookItemsLive);
                LiveData<List<launcherlook.LauncherLiveShowItem>> lookItemsInner = (lookItemsLive != null) ? lookItemsLive.getValue() : null;
                updateLiveDataRegistration(17, lookItemsInner);
                lookItemsValue = (lookItemsInner != null) ? lookItemsInner.getValue() : null;
            }
            // Example: with no view model or a null card value, badgeImageRes keeps its default 0,
            // and that 0 is what setImageRes receives below.
            if ((dirtyFlags & 0x180008L) != 0) {
                LiveData badgeCardLive = viewModel != null ? viewModel.getBadgeCard() : null;
                updateLiveDataRegistration(3, badgeCardLive);
                launcheritem.LauncherCardItem badgeCard = (badgeCardLive != null) ? (launcheritem.LauncherCardItem) badgeCardLive.getValue() : null;
                badgeImageRes = (badgeCard != null) ? badgeCard.getImageRes() : 0;
            }
            // Single-level LiveData, so only id 4 is registered.
            if ((dirtyFlags & 0x180010L) != 0) {
                LiveData<List<model.LauncherSeeAllItem>> socialKitItemsLive = viewModel != null ? viewModel.getSocialKitItems() : null;
                updateLiveDataRegistration(4, socialKitItemsLive);
                socialKitItemsValue = socialKitItemsLive != null ? socialKitItemsLive.getValue() : null;
            }
            // The raw LiveData value is cast to LauncherCardItem; any other value type would throw
            // here.
            if ((dirtyFlags & 0x180040L) != 0) {
                LiveData topButtonBLive = viewModel != null ? viewModel.getTopButtonBItem() : null;
                updateLiveDataRegistration(6, topButtonBLive);
                topButtonBItem = topButtonBLive != null ? (launcheritem.LauncherCardItem) topButtonBLive.getValue() : null;
            }
            // Two-step read under ids 7 and 11. The list feeds setEditorChoices.
            if ((dirtyFlags & 0x180880L) != 0) {
                LiveData<LiveData<List<model.EditorChoiceItem>>> editorChoiceItemsLive = viewModel != null ? viewModel.getEditorChoiceItems() : null;
                updateLiveDataRegistration(7, editorChoiceItemsLive);
                LiveData<List<model.EditorChoiceItem>> editorChoiceItemsInner = editorChoiceItemsLive != null ? editorChoiceItemsLive.getValue() : null;
                updateLiveDataRegistration(11, editorChoiceItemsInner);
                editorChoiceItemsValue = editorChoiceItemsInner != null ? editorChoiceItemsInner.getValue() : null;
            }
            if ((dirtyFlags & 0x180200L) != 0) {
                LiveData<List<model.LauncherBadgeItem>> liveShowItemsLive = viewModel != null ? viewModel.getLiveShowItems() : null;
                updateLiveDataRegistration(9, liveShowItemsLive);
                liveShowItemsValue = liveShowItemsLive != null ? liveShowItemsLive.getValue() : null;
            }
            // Two-step read under ids 12 and 5 using raw types; the inner value is cast to List
            // before it reaches setBcItems.
            if ((dirtyFlags & 0x181020L) != 0) {
                LiveData bcItemsState = viewModel != null ? viewModel.getBcItems() : null;
                updateLiveDataRegistration(12, bcItemsState);
                LiveData bcItemsLive = bcItemsState != null ? (LiveData) (bcItemsState).getValue() : null;
                updateLiveDataRegistration(5, bcItemsLive);
                bcItemsValue = bcItemsLive != null ? (List) (bcItemsLive).getValue() : null;
            }
            if ((dirtyFlags & 0x182000L) != 0) {
                LiveData topButtonALive = viewModel != null ? viewModel.getTopButtonAItem() : null;
                updateLiveDataRegistration(13, topButtonALive);
                topButtonAItem = topButtonALive != null ? (launcheritem.LauncherCardItem) topButtonALive.getValue() : null;
            }
            // Two-step read under ids 18 and 16, applied to featuredItemList.
            if ((dirtyFlags & 0x1d0000L) != 0) {
                LiveData<LiveData<List<model.FeaturedItem>>> featuredItemsLive = viewModel != null ? viewModel.getFeaturedItems() : null;
                updateLiveDataRegistration(18, featuredItemsLive);
                LiveData<List<model.FeaturedItem>> featuredItemsInner = featuredItemsLive != null ? featuredItemsLive.getValue() : null;
                updateLiveDataRegistration(16, featuredItemsInner);
                featuredItemsValue = featuredItemsInner != null ? featuredItemsInner.getValue() : null;
            }
            // Top button C comes from a plain getter, not an observed LiveData. It therefore
            // refreshes only when the view model is set or everything is invalidated.
            if ((dirtyFlags & 0x180000L) != 0) {
                if (viewModel != null) {
                    topButtonCItem = viewModel.getTopButtonCItem();
                }
            }
        }

        // The setter blocks repeat the read masks, so each adapter is called exactly when its
        // value was recomputed in this pass. Editor-choice items are bound to bannerItemList.
        if ((dirtyFlags & 0x180880L) != 0) {
            launcher.BindingAdapters.setEditorChoices(bannerItemList, editorChoiceItemsValue);
        }
        if ((dirtyFlags & 0x1d0000L) != 0) {
            launcher.BindingAdapters.setFeaturedItems(featuredItemList, featuredItemsValue);
        }
        if ((dirtyFlags & 0x181020L) != 0) {
            launcher.BindingAdapters.setBcItems(header, bcItemsValue);
        }
        if ((dirtyFlags & 0x180008L) != 0) {
            adapters.IntBindingAdapter.bind(launcherBadge, badgeImageRes);
        }
        if ((dirtyFlags & 0x1a0004L) != 0) {
            launcher.BindingAdapters.setLauncherLooks(launcherLookItems, lookItemsValue);
        }
        if ((dirtyFlags & 0x180200L) != 0) {
            launcher.BindingAdapters.setLiveShows(liveShowItems, liveShowItemsValue);
        }
        if ((dirtyFlags & 0x182000L) != 0) {
            // The top buttons receive their items through the nested bindings' setItem. Those
            // bindings apply the items when they are executed at the end of this pass.
            this.topButtonA.setItem(topButtonAItem);
        }
        if ((dirtyFlags & 0x184001L) != 0) {
            launcher.BindingAdapters.setRetouchItems(retouchItemList, retouchItemsValue);
        }
        if ((dirtyFlags & 0x180040L) != 0) {
            topButtonB.setItem(topButtonBItem);
        }
        if ((dirtyFlags & 0x180000L) != 0) {
            topButtonC.setItem(topButtonCItem);
        }
        if ((dirtyFlags & 0x180010L) != 0) {
            launcher.BindingAdapters.setSocialKitItems(socialKitItems, socialKitItemsValue);
        }

        // Runs the nested bindings last, after their items were set above, so they apply the new
        // items within this same pass. These calls happen on every pass, whatever the flags.
        ViewDataBinding.executeBindingsOn(launcherCamera);
        ViewDataBinding.executeBindingsOn(topButtonA);
        ViewDataBinding.executeBindingsOn(topButtonC);
        ViewDataBinding.executeBindingsOn(topButtonB);
    }

    /**
     * Handles id 9, the getLiveShowItems LiveData, with bit 0x200 of mask 0x180200.
     */
    public final boolean onChangeBadgeList(LiveData<List<model.LauncherBadgeItem>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 13, the getTopButtonAItem source, with bit 0x2000 of mask 0x182000.
     */
    public final boolean onChangeCardItem(androidx.lifecycle.MutableLiveData<launcheritem.LauncherCardItem> cardItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 0, the outer getRetouchItems LiveData, with bit 0x1 of mask 0x184001.
     */
    public final boolean onChangeFeaturedItemsLive(LiveData<LiveData<List<model.FeaturedItem>>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 14, the inner retouch LiveData, with bit 0x4000, which is also in 0x184001.
     */
    public final boolean onChangeBannerLiveList(LiveData<List<model.FeaturedItem>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 6, the getTopButtonBItem source, with bit 0x40 of mask 0x180040.
     */
    public final boolean onChangeTopButtonBItem(androidx.lifecycle.MutableLiveData<launcheritem.LauncherCardItem> cardItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 4, the getSocialKitItems LiveData, with bit 0x10 of mask 0x180010.
     */
    public final boolean onChangeSeeAllList(LiveData<List<model.LauncherSeeAllItem>> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 3, the getBadgeCard source, with bit 0x8 of mask 0x180008.
     */
    public final boolean onChangeHeader(androidx.lifecycle.MutableLiveData<launcheritem.LauncherCardItem> cardItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 10, the nested camera binding, with bit 0x400. No read mask tests this bit, so it
     * only marks the binding as pending until the next pass.
     */
    public final boolean onChangeLauncherCamera(LauncherCameraBinding LauncherCamera, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
}
