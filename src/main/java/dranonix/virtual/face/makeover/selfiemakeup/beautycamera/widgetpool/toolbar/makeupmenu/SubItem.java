/*
 * Menu entry shown as a child of an ExpandableMakeupGroup. On top of BaseMakeupItem's binding it
 * adds a locale-dependent text style, edge-aware borders, a try icon for paid panels and a promo
 * red dot for reshaper panels. The owning group assigns layoutType after each child is added, and
 * bindViewHolder passes it to the ViewHolder, which toggles two border hider views. Visibility of
 * the extra icons is worked out on every bind from preferences, store, subscription and
 * per-feature gates, so it follows their current state without any cached flag.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import blemish.BlemishGate;

import app.beauty.gates.ConcealerGate;
import app.beauty.gates.EyeBagGate;
import app.beauty.gates.LipPlumperGate;
import app.beauty.gates.PoreRemovalGate;
import app.beauty.gates.ShineGate;
import app.beauty.gates.TeethWhitenerGate;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.pf.common.android.PackageUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.WrinkleHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;

import java.util.List;

import util.DimenUtils;

import items.SectionableItem;

public class SubItem extends BaseMakeupItem<SubItem.ViewHolder> implements SectionableItem<SubItem.ViewHolder, ExpandableMakeupGroup> {
    /**
     * Parent group, set through setHeader from the constructor and returned by getHeader for the
     * sectioning contract.
     */
    public ExpandableMakeupGroup header;

    public enum LayoutType {
        ONLY_ONE,
        FIRST,
        NORMAL,
        LAST
    }

    /**
     * Stays NORMAL until the owning group recomputes positions in updateLayoutTypes.
     */
    public LayoutType layoutType = LayoutType.NORMAL;

    public SubItem(@DrawableRes int iconResId,
                   @StringRes int titleResId,
                   View.OnClickListener clickListener,
                   BeautyMode beautyMode,
                   ExpandableMakeupGroup header,
                   ItemSubType subType,
                   MakeupMenuBottomToolbar.PanelType panelType) {
        // The makeup mode is derived from beautyMode, so beautyMode must not be null.
        super(iconResId, titleResId, clickListener, beautyMode.getMakeupMode(), beautyMode, subType, panelType);
        setHeader(header);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The base binding runs first so the sub item text appearance set below overrides the one
        // the base class chose.
        super.bindViewHolder(adapter, holder, position, payloads);
        holder.applyLayoutType(layoutType);
        // Any locale string containing "ja" picks the smaller text styles, and activation still
        // chooses between the activated and normal variant.
        if (Value.getLocale().contains("ja")) {
            holder.title.setTextAppearance(holder.title.getContext(), this.activated
                    ? R.style.EditBottomBarSmallerTextSubItemActivated
                    : R.style.EditBottomBarSmallerTextSubItem);
        } else {
            holder.title.setTextAppearance(holder.title.getContext(), this.activated
                    ? R.style.EditBottomBarTextSubItemActivated
                    : R.style.EditBottomBarTextSubItem);
        }
        // Example: a SMILE panel, for a user without a subscription, with promotion enabled and a
        // non-China store, shows the try icon; any other combination makes it GONE.
        holder.tryIcon2.setVisibility(isPurchaseRequired() ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE keeps the dot's space in the layout.
        holder.redDot2.setVisibility(isReshaperPromoVisible() ? View.VISIBLE : View.INVISIBLE);
        // When the dot and the try icon show together, the dot gets the t1dp end margin.
        if(isReshaperPromoVisible() && isPurchaseRequired()){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.redDot2.getLayoutParams();
            lp.setMarginEnd(DimenUtils.getPixelSize(R.dimen.t1dp));
        }
    }

    public boolean isReshaperPromoVisible() {
        // True only for a FACE_RESHAPER or LIP_RESHAPE panel not yet visited, and only outside the
        // China store with promotion enabled.
        if(((panelType == MakeupMenuBottomToolbar.PanelType.FACE_RESHAPER && !PreferenceHelper.isFaceReshaperVisited()) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.LIP_RESHAPE && !PreferenceHelper.isLipReshapeVisited() ))
                && !StoreProvider.CURRENT.isChina() && PackageUtils.isPromotionEnabled()){
            return true;
        }
        return false;
    }

    public final boolean isPurchaseRequired() {
        // All four conditions must hold, and isPanelSupported is checked first, so unsupported
        // panels never query subscription state.
        return isPanelSupported() &&
                !IAPInfo.getInstance().isSubscribed() &&
                PackageUtils.isPromotionEnabled() &&
                !StoreProvider.CURRENT.isChina();
    }

    // True for panels that show the try icon.
    public final boolean isPanelSupported() {
        // Each check pairs a panel type with its feature gate and the first match returns true;
        // any panel type not listed falls through to false.
        if (panelType == MakeupMenuBottomToolbar.PanelType.TEETH_WHITENER && TeethWhitenerGate.hasFreeUses()) {
            return true;
        }
        // SMILE returns true with no gate.
        if ((panelType == MakeupMenuBottomToolbar.PanelType.SMILE) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.CONCEALER && ConcealerGate.hasFreeUses())) {
            return true;
        }
        // Because && binds tighter than ||, BlemishGate applies only to BLEMISH_REMOVAL, while the
        // dark circle, redness, uneven skintone and lip art panels return true without a gate.
        if ((panelType == MakeupMenuBottomToolbar.PanelType.DARK_CIRCLE_REMOVAL) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.REDNESS_REMOVAL) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.UNEVEN_SKINTONE) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.LIP_ART) ||
                (panelType == MakeupMenuBottomToolbar.PanelType.BLEMISH_REMOVAL) && BlemishGate.hasFreeUses()) {
            return true;
        }
        if ((panelType == MakeupMenuBottomToolbar.PanelType.EYE_BAG_REMOVAL) && EyeBagGate.hasFreeUses()) {
            return true;
        }
        if ((panelType == MakeupMenuBottomToolbar.PanelType.SHINE_REMOVAL) && ShineGate.hasFreeUses()) {
            return true;
        }
        if ((panelType == MakeupMenuBottomToolbar.PanelType.PORE_REMOVAL) && PoreRemovalGate.hasFreeUses()) {
            return true;
        }
        if ((panelType == MakeupMenuBottomToolbar.PanelType.LIP_PLUMPER) && LipPlumperGate.hasFreeUses()) {
            return true;
        }
        return (panelType == MakeupMenuBottomToolbar.PanelType.WRINKLE && WrinkleHelper.hasFreeUsesLeft());
    }

    @Override
    public ExpandableMakeupGroup getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(ExpandableMakeupGroup header) {
        this.header = header;
    }

    @Override
    public SubItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    public void setLayoutType(@NonNull LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getLayoutId() {
        final BeautyMode bm = this.getBeautyMode();
        // These three beauty modes use the layout without tint; unlike the base class, ANIMATION
        // is not in this list.
        return (bm == BeautyMode.FACE_CONTOUR || bm == BeautyMode.RED_EYE_REMOVAL || bm == BeautyMode.TEETH_WHITENER) ?
                R.layout.makeup_menu_sub_item_without_tint : R.layout.makeup_menu_sub_item;
    }

    public static final class ViewHolder extends MakeupMenuItem.MakeupMenuItemViewHolder {
        public View leftBorderHider;
        public View rightBorderHider;
        public View tryIcon2 ;
        public View redDot2 ;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The ids are looked up once per inflated view and reused on every rebind; tryIcon2
            // looks up the same id as the base holder's tryIcon.
            leftBorderHider = view.findViewById(R.id.makeup_menu_sub_item_border_left_hider);
            rightBorderHider = view.findViewById(R.id.makeup_menu_sub_item_border_right_hider);
            tryIcon2 = view.findViewById(R.id.makeup_menu_try_icon);
            redDot2 = view.findViewById(R.id.makeup_menu_expandable_red_dot);
        }

        public void applyLayoutType(@NonNull LayoutType layoutType) {
            // The hider views are made invisible on the outer edges of the run: the left one for
            // FIRST, the right one for LAST, both for ONLY_ONE and neither for NORMAL.
            switch (layoutType) {
                case ONLY_ONE:
                    leftBorderHider.setVisibility(View.INVISIBLE);
                    rightBorderHider.setVisibility(View.INVISIBLE);
                    break;
                case FIRST:
                    leftBorderHider.setVisibility(View.INVISIBLE);
                    rightBorderHider.setVisibility(View.VISIBLE);
                    break;
                case NORMAL:
                    leftBorderHider.setVisibility(View.VISIBLE);
                    rightBorderHider.setVisibility(View.VISIBLE);
                    break;
                case LAST:
                    leftBorderHider.setVisibility(View.VISIBLE);
                    rightBorderHider.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

}
