/*
 * Common model for makeup menu entries. It holds the icon, title and click handler, plus the
 * makeup, beauty and panel identifiers that callers read to decide which feature the entry opens.
 * bindViewHolder paints the entry from these fields and from the mutable activated and
 * redDotVisibility flags, so a caller changes a flag and then has the adapter rebind the item to
 * show it. Subclasses extend both the item and ItemViewHolder, and call the base binding first.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;

import appcontext.AppContextProvider;

import baseitems.IconTitleItem;

import java.util.List;

import items.FlexibleItem;

import holders.FlexibleItemViewHolder;

public abstract class BaseMakeupItem<VH extends BaseMakeupItem.ItemViewHolder> extends IconTitleItem<VH> {

    public final View.OnClickListener clickListener;
    public final MakeupMode makeupMode;
    public final BeautyMode beautyMode;
    public final MakeupMenuBottomToolbar.PanelType panelType;
    /**
     * Stays NONE when the item is built through the six-argument constructor.
     */
    public ItemSubType subType = ItemSubType.NONE;
    public boolean activated;
    /**
     * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE) that is applied directly to
     * redDot on bind.
     */
    public int redDotVisibility = View.GONE;

    public BaseMakeupItem(@DrawableRes int imageResId, @StringRes int titleResId,
                          View.OnClickListener clickListener, MakeupMode makeupMode,
                          BeautyMode beautyMode, MakeupMenuBottomToolbar.PanelType panelType) {
        super(imageResId, titleResId);
        this.clickListener = clickListener;
        this.makeupMode = makeupMode;
        this.beautyMode = beautyMode;
        this.panelType = panelType;
    }

    public BaseMakeupItem(@DrawableRes int imageResId, @StringRes int titleResId,
                          View.OnClickListener clickListener, MakeupMode makeupMode,
                          BeautyMode beautyMode, ItemSubType subType, MakeupMenuBottomToolbar.PanelType panelType) {
        super(imageResId, titleResId);
        this.clickListener = clickListener;
        this.makeupMode = makeupMode;
        this.beautyMode = beautyMode;
        this.subType = subType;
        this.panelType = panelType;
    }


    public BeautyMode getBeautyMode() {
        return this.beautyMode;
    }

    public ItemSubType getSubType() {
        return this.subType;
    }

    public MakeupMode getMakeupMode() {
        return this.makeupMode;
    }

    public MakeupMenuBottomToolbar.PanelType getPanelType() {
        return this.panelType;
    }

    public void click() {
        // Invokes the handler with a null View, so the listener must not rely on its argument.
        this.clickListener.onClick(null);
    }

    /**
     * Only stores the flag; the view reflects it on the next bind.
     */
    public void setActivated2(boolean activated) {
        this.activated = activated;
    }

    public void setRedDotVisibility(int visibility) {
        this.redDotVisibility = visibility;
    }

    @Override
    public boolean shouldNotifyChange(FlexibleItem item) {
        // The compared item must be a BaseMakeupItem or the cast throws. Only a change of title
        // resource triggers a change notification, so differences in icon or flags alone do not.
        BaseMakeupItem another = (BaseMakeupItem) item;
        return this.getTitleResId() != another.getTitleResId();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<FlexibleItem> adapter, VH holder, int position, List<Object> payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // Activation is pushed to the item view so state-based drawables can react, and it also
        // selects the activated text style.
        holder.itemView.setActivated(activated);
        holder.title.setText(getTitleResId());
        holder.title.setTextAppearance(holder.title.getContext(),
                this.activated
                        ? R.style.EditBottomBarItemTextActivated
                        : R.style.EditBottomBarItemText);
        // ANIMATION entries load btn_animation_n through Glide into the icon; every other mode
        // sets the icon resource directly.
        if(beautyMode == BeautyMode.ANIMATION){
        com.bumptech.glide.Glide.with(AppContextProvider.getContext()).asGif().load(R.drawable.btn_animation_n).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.btn_animation_n)).into(holder.icon);
        }else
           holder.icon.setImageResource(getIconResId());
        // If the icon is an AnimationDrawable it is started, and the isRunning check keeps a
        // rebind from restarting it.
        Drawable d = holder.icon.getDrawable();
        if (d instanceof AnimationDrawable) {
            AnimationDrawable a = (AnimationDrawable) d;
            if (!a.isRunning()) {
                a.setVisible(true, true);
                a.start();
            }
        }
        // findViewById returns null when the inflated layout has no view with that id, hence the
        // check.
        if (holder.redDot != null) {
            holder.redDot.setVisibility(this.redDotVisibility);
        }
    }

    public static class ItemViewHolder extends FlexibleItemViewHolder {
         public ImageView icon;
         public TextView title;
         public TextView adText;
         public View redDot;
         public View tryIcon;

        public ItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            icon = (ImageView) view.findViewById(R.id.makeup_menu_item_icon);
            title = (TextView) view.findViewById(R.id.makeup_menu_item_title);
            adText = (TextView) view.findViewById(R.id.makeup_menu_item_ad);
            redDot = view.findViewById(R.id.makeup_menu_red_dot);
            tryIcon = view.findViewById(R.id.makeup_menu_try_icon);
        }
    }

    @Override
    public int getLayoutId() {
        final BeautyMode bm = this.getBeautyMode();
        // Four beauty modes, ANIMATION included, use the layout without tint; all others use
        // makeup_menu_item_new.
        return (bm == BeautyMode.FACE_CONTOUR|| bm == BeautyMode.RED_EYE_REMOVAL || bm == BeautyMode.TEETH_WHITENER || bm == BeautyMode.ANIMATION) ?
                R.layout.makeup_menu_item_without_tint : R.layout.makeup_menu_item_new;
    }
}
