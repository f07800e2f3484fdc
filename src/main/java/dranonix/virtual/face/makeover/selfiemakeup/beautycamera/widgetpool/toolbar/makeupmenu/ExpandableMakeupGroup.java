/*
 * Collapsible header of the makeup menu that owns a run of SubItem children and tracks which
 * positional layout each child should draw. Children are added through addSubItem, which keeps a
 * local list in step with the adapter's child list and recomputes the FIRST, NORMAL and LAST tags
 * each time. Binding switches between a collapsed look (icon, title, red dot) and an expanded look
 * (back button), and highlights the group whose makeup mode matches the one StatusManager reports
 * as current. A click on a collapsed group goes to the OnItemClickListener, and a click on an
 * expanded one collapses it through the holder.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.base.Objects;
import com.pf.ymk.model.MakeupMode;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtils;

import items.ExpandableHeaderItem;
import items.ExpandableItem;

import holders.ExpandableItemViewHolder;

public final class ExpandableMakeupGroup extends ExpandableHeaderItem<ExpandableMakeupGroup.GroupViewHolder, SubItem> {

    // One view type shared by all groups.
    public static final int VIEW_TYPE = ExpandableMakeupGroup.class.hashCode();
    public interface OnItemClickListener {
        void onItemClick(int position, ExpandableItemViewHolder holder, ExpandableMakeupGroup item);
    }

    /**
     * Only addSubItem fills this list, so it matches the children only when they are added through
     * that method.
     */
    public final List<SubItem> subItems = new ArrayList<>();
    @StringRes
    public final int titleResId;
    @DrawableRes
    public final int iconResId;
    public OnItemClickListener listener;
    public boolean redDotVisible;
    public final MakeupMode makeupMode;
    public final YMKSavingPageEvent.Operation operation;

    public ExpandableMakeupGroup(@DrawableRes int iconResId, @StringRes int titleResId, MakeupMode makeupMode, YMKSavingPageEvent.Operation operation) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        // A new group starts visible, selectable and collapsed.
        setHidden(false);
        setSelectable(true);
        setExpanded(false);
        this.makeupMode = makeupMode;
        this.operation = operation;
    }

    @Override
    public GroupViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new GroupViewHolder(view, adapter);
    }

    public ExpandableItem addSubItem(SubItem subItem) {
        subItems.add(subItem);
        // Layout types are recomputed before the child is handed to the parent.
        updateLayoutTypes();
        return super.addChild(subItem);
    }

    @Override
    public int getItemViewType() {
        return VIEW_TYPE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.makeup_menu_expandable_item;
    }


    public final void updateLayoutTypes() {
        if (this.subItems.isEmpty())
            return;
        for (SubItem subItem : this.subItems) {
            // Resetting every child to NORMAL first clears the LAST tag of the previous tail.
            // Example: adding A gives A ONLY_ONE; adding B gives A FIRST and B LAST; adding C
            // gives A FIRST, B NORMAL and C LAST.
            subItem.setLayoutType(SubItem.LayoutType.NORMAL);
        }
        SubItem firstSubItem = this.subItems.get(0);
        SubItem lastSubItem = this.subItems.get(this.subItems.size() - 1);
        if (firstSubItem == lastSubItem) {
            firstSubItem.setLayoutType(SubItem.LayoutType.ONLY_ONE);
        } else {
            firstSubItem.setLayoutType(SubItem.LayoutType.FIRST);
            lastSubItem.setLayoutType(SubItem.LayoutType.LAST);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final GroupViewHolder holder, final int position, List payloads) {
        // A non-empty payload means a partial refresh, so the icon and title text are left as they
        // are; the visibility and style updates below run on every bind.
        if (!payloads.isEmpty()) {
            Log.d(ExpandableMakeupGroup.class.getSimpleName(), "GroupItem Payload " + payloads + " - " + this.titleResId);
        } else {
            Log.d(ExpandableMakeupGroup.class.getSimpleName(), "GroupItem NoPayload - " + this.titleResId);
            holder.image.setImageResource(this.iconResId);
            holder.title.setText(this.titleResId);
        }
        // R.id.makeup_menu_expandable_back_btn:
        holder.backButton.setVisibility(isExpanded() ? View.VISIBLE : View.INVISIBLE);
        // The back button's side margins are 6dp when expanded and 16dp when collapsed, and the
        // params are set back so the view lays out again.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.backButton.getLayoutParams();
        final int margin = DimenUtils.getPixelSize(isExpanded() ? R.dimen.t6dp : R.dimen.t16dp);
        lp.setMargins(margin, 0, margin, 0);
        holder.backButton.setLayoutParams(lp);
        // R.id.makeup_menu_expandable_image:
        holder.image.setVisibility(!isExpanded() ? View.VISIBLE : View.INVISIBLE);
        // R.id.makeup_menu_expandable_title:
        holder.title.setVisibility(!isExpanded() ? View.VISIBLE : View.INVISIBLE);
        // R.id.makeup_menu_expandable_red_dot:
        holder.redDot.setVisibility((redDotVisible && !isExpanded()) ? View.VISIBLE : View.INVISIBLE);

        // The group is highlighted when its makeup mode equals StatusManager's current mode,
        // whether or not it is expanded.
        final boolean isChecked = isCurrentMode();
        holder.title.setTextAppearance(holder.title.getContext(),
                isChecked
                        ? R.style.EditBottomBarItemTextActivated
                        : R.style.EditBottomBarItemText);
        holder.getContentView().setActivated(isChecked);

        // A new listener is attached on each bind and captures the position of that bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An expanded group hands the click to the holder, whose flags allow collapsing
                // but not expanding on click. A collapsed group relies on the listener, and the
                // click does nothing when none is set.
                if (isExpanded()) {
                    holder.onClick(holder.itemView);
                } else if (listener != null) {
                    listener.onItemClick(position, holder, ExpandableMakeupGroup.this);
                }
            }
        });
    }

    public MakeupMode getMakeupMode() {
        return makeupMode;
    }

    public YMKSavingPageEvent.Operation getOperation() {
        return operation;
    }

    public final boolean isCurrentMode() {
        return makeupMode == StatusManager.getInstance().getCurrentMakeupMode();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the title and icon resources, so two groups with the same pair match
        // whatever their mode, operation or children; hashCode uses the same pair.
        if (o instanceof ExpandableMakeupGroup) {
            ExpandableMakeupGroup that = (ExpandableMakeupGroup) o;
            return this.titleResId == that.titleResId && this.iconResId == that.iconResId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.titleResId, this.iconResId);
    }

    public void setRedDotVisible(boolean redDotVisible) {
        this.redDotVisible = redDotVisible;
    }

    public static class GroupViewHolder extends ExpandableItemViewHolder {
        public RelativeLayout layout;
        public ImageView image;
        public View redDot;
        public View backButton;
        public TextView title;

        public GroupViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            layout = (RelativeLayout) view.findViewById(R.id.makeup_menu_layout);
            image = (ImageView) view.findViewById(R.id.makeup_menu_expandable_image);
            redDot = view.findViewById(R.id.makeup_menu_expandable_red_dot);
            backButton = view.findViewById(R.id.makeup_menu_expandable_back_btn);
            title = (TextView) view.findViewById(R.id.makeup_menu_expandable_title);
        }

        @Override
        public boolean isViewExpandableOnClick() {
            // Expansion on click is disabled, so opening a group is left to the
            // OnItemClickListener.
            return false;
        }

        @Override
        public boolean isViewCollapsibleOnClick() {
            return true;
        }

        @Override
        public boolean isViewCollapsibleOnLongClick() {
            return true;
        }
    }
}
