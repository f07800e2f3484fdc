/*
 * Describes one entry of the makeup menu list shown through a FlexibleAdapter. The shorter
 * constructors all fill in defaults and delegate to the full one. getLayoutId chooses a layout
 * from the beauty mode, and bindViewHolder writes the icon, title, indicator and badge state into
 * the row. Badge visibility comes from shouldShowBadge, which combines isPanelAvailable with
 * purchase, package and store checks. Those checks are read at bind time, so a row reflects them
 * only as of its last binding.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import removal.RemovalFeature;

import com.pf.common.android.PackageUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;

import app.beauty.gates.BodyTunerGate;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import appcontext.AppContextProvider;

import java.util.List;

import util.DimenUtils;

import items.FlexibleItem;

public class MakeupMenuItem extends BaseMakeupItem<MakeupMenuItem.MakeupMenuItemViewHolder> {
    /**
     * When true, adText is VISIBLE; when false it is INVISIBLE, so it still keeps its space in the
     * row.
     */
    public final boolean showIndicator;
    public final boolean showBadge;

    /**
     * Constructor for a plain action entry: both modes are UNDEFINED, the panel is NONE and
     * showBadge is false.
     */
    public MakeupMenuItem(@DrawableRes int iconResId, @StringRes int titleResId, View.OnClickListener clickListener, boolean showIndicator) {
        this(iconResId, titleResId, clickListener, MakeupMode.UNDEFINED, BeautyMode.UNDEFINED, showIndicator);
    }

    public MakeupMenuItem(@DrawableRes int iconResId, @StringRes int titleResId, View.OnClickListener clickListener, MakeupMode makeupMode, BeautyMode beautyMode, boolean showIndicator) {
        this(iconResId, titleResId, clickListener, makeupMode, beautyMode, showIndicator, MakeupMenuBottomToolbar.PanelType.NONE, false);
    }

    public MakeupMenuItem(@DrawableRes int iconResId, @StringRes int titleResId, View.OnClickListener clickListener, MakeupMode makeupMode, BeautyMode beautyMode, boolean showIndicator, MakeupMenuBottomToolbar.PanelType panelType) {
        this(iconResId, titleResId, clickListener, makeupMode, beautyMode, showIndicator, panelType, false);
    }

    /**
     * All the other constructors end here; panelType goes to the base item, where isPanelAvailable
     * reads it.
     */
    public MakeupMenuItem(@DrawableRes int iconResId, @StringRes int titleResId, View.OnClickListener clickListener, MakeupMode makeupMode, BeautyMode beautyMode, boolean showIndicator, MakeupMenuBottomToolbar.PanelType panelType, boolean showBadge) {
        super(iconResId, titleResId, clickListener, makeupMode, beautyMode, panelType);
        this.showIndicator = showIndicator;
        this.showBadge = showBadge;
    }

    @Override
    public MakeupMenuItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MakeupMenuItemViewHolder(view, adapter);
    }

    @Override
    public int getLayoutId() {
        // FACE_CONTOUR, RED_EYE_REMOVAL, TEETH_WHITENER and ANIMATION get the layout without tint;
        // every other mode, UNDEFINED included, gets makeup_menu_item_new.
        if (getBeautyMode() == BeautyMode.FACE_CONTOUR ||
                getBeautyMode() == BeautyMode.RED_EYE_REMOVAL ||
                getBeautyMode() == BeautyMode.TEETH_WHITENER ||
                getBeautyMode() == BeautyMode.ANIMATION) {
            return R.layout.makeup_menu_item_without_tint;
        }
        return R.layout.makeup_menu_item_new;
    }

    @Override
    public boolean isSameItem(FlexibleItem otherItem) {
        MakeupMenuItem other = (MakeupMenuItem) otherItem;
        return getTitleResId() == other.getTitleResId();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MakeupMenuItemViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // activated is kept by the base item and drives the row's activated state.
        holder.itemView.setActivated(activated);
        holder.icon.setImageResource(getIconResId());
        holder.title.setText(getTitleResId());
        holder.adText.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
        // tryIcon uses GONE rather than INVISIBLE, so a row without a badge frees that space.
        holder.tryIcon.setVisibility(shouldShowBadge() ? View.VISIBLE : View.GONE);

        // ANIMATION rows fill the icon through a Glide request, with btn_animation_n passed both
        // as the source and in the request options; other modes set the resource directly.
        if(getBeautyMode() == BeautyMode.ANIMATION) {
            com.bumptech.glide.Glide.with(AppContextProvider.getContext())
                    .asGif()
                    .load(R.drawable.btn_animation_n)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.btn_animation_n))
                    .into(holder.icon);
        } else {
            holder.icon.setImageResource(getIconResId());
        }

        // Only an AnimationDrawable is started; the isRunning check keeps a rebind from restarting
        // an animation that is already playing.
        Drawable drawable = holder.icon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.setVisible(true, true); // restart from the first frame
                animationDrawable.start();
            }

        }

        // The red dot's end margin is set to t1dp only when the red dot and the badge are both
        // shown.
        if (redDotVisibility == View.VISIBLE && shouldShowBadge()) {
            ((ViewGroup.MarginLayoutParams) holder.redDot.getLayoutParams()).setMarginEnd(DimenUtils.getDimensionPixelSize(R.dimen.t1dp));
        }
    }

    /**
     * All four conditions must hold: the panel is available, the user is not premium, the package
     * is supported and the store is not China.
     */
    public final boolean shouldShowBadge() {
        return isPanelAvailable() && !IAPInfo.getInstance().isPremium() && PackageUtils.isSupportedPackage() && !StoreProvider.CURRENT.isChina();
    }

    /**
     * A BODY_TUNER panel counts once the body tuner trial is exhausted, and a REMOVAL panel counts
     * while the removal feature is enabled. Any other panelType, such as the NONE set by the
     * shorter constructors, returns false.
     */
    public final boolean isPanelAvailable() {
        return (panelType == MakeupMenuBottomToolbar.PanelType.BODY_TUNER && BodyTunerGate.isTrialExhausted()) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.REMOVAL && RemovalFeature.isEnabled());
    }

    /**
     * Adds no views of its own; icon, title, adText, tryIcon and redDot are inherited from
     * ItemViewHolder.
     */
    public static class MakeupMenuItemViewHolder extends ItemViewHolder {

        public MakeupMenuItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
