package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.BaseMakeupItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.MakeupMenuItem;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.makeupmenu.SubItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import editor.BottomPanel;
import editpanel.MakeupPanel;
import host.EditViewHost;
import items.FlexibleItem;

/**
 * The editor's bottom makeup menu. It keeps which feature panel is current (a PanelBase of one
 * PanelType), whether that panel is open, and which menu entry is selected.
 */
public class MakeupMenuBottomToolbar extends BottomPanel {

    /** The feature panels that the menu opens. */
    public enum PanelType {
        NONE,
        LOOK,
        NFT,
        LIP_ART,
        LIP_RESHAPE,
        LIP_PLUMPER,
        FACE_RESHAPER,
        BODY_TUNER,
        REMOVAL,
        CONCEALER,
        DARK_CIRCLE_REMOVAL,
        EYE_BAG_REMOVAL,
        PORE_REMOVAL,
        REDNESS_REMOVAL,
        SHINE_REMOVAL,
        UNEVEN_SKINTONE,
        BLEMISH_REMOVAL,
        TEETH_WHITENER,
        SMILE,
        WRINKLE
    }

    /** One feature panel of this menu. */
    public class PanelBase {
        private final PanelType panelType;

        public PanelBase(PanelType panelType) {
            this.panelType = panelType;
        }

        public PanelType getPanelType() {
            return panelType;
        }
    }

    private PanelBase currentPanel = new PanelBase(PanelType.NONE);
    private boolean panelOpen;
    private int selectedPosition = -1;

    /** The type of the current panel; NONE when no panel is current. */
    public PanelType getPanelType() {
        return currentPanel.getPanelType();
    }

    /** Makes a panel of that type current; it shows on showCurrentPanel. */
    public static void switchPanel(MakeupMenuBottomToolbar toolbar, PanelType panelType) {
        if (toolbar.currentPanel.getPanelType() != panelType) {
            toolbar.currentPanel = toolbar.new PanelBase(panelType);
        }
    }

    public static void showCurrentPanel(MakeupMenuBottomToolbar toolbar) {
        toolbar.panelOpen = toolbar.currentPanel.getPanelType() != PanelType.NONE;
    }

    public static boolean isPanelOpen(MakeupMenuBottomToolbar toolbar) {
        return toolbar.panelOpen;
    }

    public static void setPanelOpen(MakeupMenuBottomToolbar toolbar, boolean open) {
        toolbar.panelOpen = open;
    }

    public static int getSelectedPosition(MakeupMenuBottomToolbar toolbar) {
        return toolbar.selectedPosition;
    }

    /** Closes the current panel; the menu shows with nothing open. */
    public void closePanel() {
        panelOpen = false;
        currentPanel = new PanelBase(PanelType.NONE);
    }

    // The menu's entries and the feature panels they open.

    private final List<FlexibleItem> menuEntries = new ArrayList<>();
    private final MenuView menuView = new MenuView();
    private final List<MakeupPanel.OnCompleteListener> completeListeners = new CopyOnWriteArrayList<>();

    /** Which entry of the menu is selected. */
    public final class MenuView {
        public boolean isPositionSelected(int position) {
            return position >= 0 && position == selectedPosition;
        }

        public void clearPosition(int position) {
            if (isPositionSelected(position)) {
                selectedPosition = -1;
            }
        }
    }

    /** The menu's features, in their order on the bar: the title of each entry and the feature it opens. */
    private static final Object[][] FEATURES = {
            {R.string.common_animation, BeautyMode.ANIMATION},
            {R.string.feature_name_lipstick, BeautyMode.LIP_STICK},
            {R.string.lipstick_category_lip_art, BeautyMode.LIP_ART},
            {R.string.feature_name_blush, BeautyMode.BLUSH},
            {R.string.feature_name_eye_brow, BeautyMode.EYE_BROW},
            {R.string.feature_name_eye_lash, BeautyMode.EYE_LASHES},
            {R.string.feature_name_eye_line, BeautyMode.EYE_LINES},
            {R.string.feature_name_eye_shadow, BeautyMode.EYE_SHADOW},
            {R.string.feature_name_eye_contact, BeautyMode.EYE_CONTACT},
            {R.string.feature_name_skin_tone, BeautyMode.SKIN_TONER},
            {R.string.feature_name_face_contour, BeautyMode.FACE_CONTOUR},
            {R.string.feature_name_hair_dye, BeautyMode.HAIR_DYE},
            {R.string.makeup_menu_wig, BeautyMode.WIG},
            {R.string.insta_fit_background, BeautyMode.BACKGROUND},
            {R.string.makeup_menu_eye_wear, BeautyMode.EYE_WEAR},
            {R.string.makeup_menu_earrings, BeautyMode.EARRINGS},
            {R.string.makeup_menu_hair_band, BeautyMode.HAIR_BAND},
            {R.string.makeup_menu_necklace, BeautyMode.NECKLACE},
            {R.string.makeup_menu_hat, BeautyMode.HAT},
            {R.string.makeup_menu_eye_reshape, BeautyMode.EYE_SIZE},
            {R.string.makeup_menu_lip_reshape, BeautyMode.LIP_SIZE},
            {R.string.beautifier_lip_plumper, BeautyMode.LIP_PLUMPER},
            {R.string.makeup_menu_brow_reshape, BeautyMode.EYE_BROW_SHAPE},
            {R.string.makeup_menu_nose, BeautyMode.CONTOUR_NOSE},
            {R.string.makeup_menu_concealer, BeautyMode.CONCEALER},
            {R.string.makeup_menu_dark_circles, BeautyMode.DARK_CIRCLE_REMOVAL},
            {R.string.makeup_menu_eye_bags, BeautyMode.EYE_BAG_REMOVAL},
            {R.string.makeup_menu_pores, BeautyMode.PORE_REMOVAL},
            {R.string.makeup_menu_redness, BeautyMode.REDNESS_REMOVAL},
            {R.string.makeup_menu_shine, BeautyMode.SHINE_REMOVAL},
            {R.string.makeup_menu_uneven_skin_tone, BeautyMode.UNEVEN_SKINTONE},
            {R.string.makeup_menu_blemish, BeautyMode.BLEMISH_REMOVAL},
            {R.string.beautifier_skin_smoothen, BeautyMode.SKIN_SMOOTHER},
            {R.string.makeup_menu_eye_sparkle, BeautyMode.EYE_SPARKLE},
            {R.string.makeup_menu_smile, BeautyMode.SMILE},
            {R.string.beautifier_teeth, BeautyMode.TEETH_WHITENER},
    };

    /** The panels that SubItem gives a badge (isPanelSupported). */
    private static final java.util.EnumSet<PanelType> TRIAL_PANELS = java.util.EnumSet.of(PanelType.TEETH_WHITENER,
            PanelType.SMILE, PanelType.CONCEALER, PanelType.DARK_CIRCLE_REMOVAL, PanelType.REDNESS_REMOVAL,
            PanelType.UNEVEN_SKINTONE, PanelType.LIP_ART, PanelType.BLEMISH_REMOVAL, PanelType.EYE_BAG_REMOVAL,
            PanelType.SHINE_REMOVAL, PanelType.PORE_REMOVAL, PanelType.LIP_PLUMPER, PanelType.WRINKLE);

    /** The menu: one entry a feature, in a row; a tapped entry opens its feature's panel. */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (menuEntries.isEmpty()) {
            for (Object[] feature : FEATURES) {
                final int position = menuEntries.size();
                BeautyMode beautyMode = (BeautyMode) feature[1];
                MakeupMode makeupMode = beautyMode.getMakeupMode();
                // the animated effects (the layer page) open over the photo, not in the panel container
                View.OnClickListener click = beautyMode == BeautyMode.ANIMATION
                        ? v -> openAnimatedEffects() : v -> openPanelWith(this, position);
                PanelType panelType = panelTypeOf(makeupMode, beautyMode);
                // the features with a free trial are sub items, whose badge offers the trial or the purchase
                menuEntries.add(TRIAL_PANELS.contains(panelType)
                        ? new SubItem(R.drawable.makeup_menu_feature, (Integer) feature[0], click, beautyMode, null, ItemSubType.NONE, panelType)
                        : new MakeupMenuItem(R.drawable.makeup_menu_feature, (Integer) feature[0],
                        click, makeupMode, beautyMode, false, panelType));
            }
        }
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.makeupMenuList);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(new FlexibleAdapter<FlexibleItem>(menuEntries) {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
                super.onBindViewHolder(holder, position, payloads);
                holder.itemView.setOnClickListener(v -> ((BaseMakeupItem<?>) getItem(holder.getAdapterPosition())).click());
            }
        });
        return withAnimationDone(list);
    }

    private void openAnimatedEffects() {
        if (getActivity() instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity) {
            ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity) getActivity()).showAnimatedEffectDialog();
        }
    }

    public static MenuView getMenuView(MakeupMenuBottomToolbar toolbar) {
        return toolbar.menuView;
    }

    /** The menu's entries, in their order on the bar. */
    public static List<FlexibleItem> getMenuEntries(MakeupMenuBottomToolbar toolbar) {
        return toolbar.menuEntries;
    }

    /** Selects the entry at position and opens its feature when it is a makeup entry. */
    public static void openPanelWith(MakeupMenuBottomToolbar toolbar, int position) {
        toolbar.selectedPosition = position;
        if (position >= 0 && position < toolbar.menuEntries.size() && toolbar.menuEntries.get(position) instanceof BaseMakeupItem) {
            BaseMakeupItem<?> item = (BaseMakeupItem<?>) toolbar.menuEntries.get(position);
            toolbar.applyMakeupModeWithSubType(item.getMakeupMode(), item.getBeautyMode(), item.getSubType());
        }
    }

    /** Whether the looks are what the editor shows first: the looks panel is current, or the editor was opened for a look. */
    public static boolean hasLookPending(MakeupMenuBottomToolbar toolbar, EditViewHost host) {
        return toolbar.getPanelType() == PanelType.LOOK || host.isLookIntent();
    }

    /** As hasLookPending, for the NFT looks. */
    public static boolean hasNftPending(MakeupMenuBottomToolbar toolbar, EditViewHost host) {
        return toolbar.getPanelType() == PanelType.NFT || host.isNftIntent();
    }

    public void applyMakeupMode(MakeupMode makeupMode, BeautyMode beautyMode) {
        applyMakeupModeWithSubType(makeupMode, beautyMode, ItemSubType.NONE);
    }

    /** Selects the feature's entry, makes it the editor's current mode and opens its panel; the listeners hear that it is done. */
    public void applyMakeupModeWithSubType(MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType) {
        selectMode(makeupMode, beautyMode);
        StatusManager.getInstance().setCurrentItemSubType(subType);
        switchPanel(this, panelTypeOf(makeupMode, beautyMode));
        panelOpen = true;
        if (getActivity() instanceof EditViewHost) {
            ((EditViewHost) getActivity()).openFeature(makeupMode, beautyMode, subType);
        }
        for (MakeupPanel.OnCompleteListener listener : completeListeners) {
            listener.onComplete();
        }
    }

    public void applyMode(MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType) {
        applyMakeupModeWithSubType(makeupMode, beautyMode, subType);
    }

    public void openMakeupPanel(MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType) {
        applyMakeupModeWithSubType(makeupMode, beautyMode, subType);
    }

    /** Selects the feature's entry and makes it the current mode, without opening its panel. */
    public void selectMode(MakeupMode makeupMode, BeautyMode beautyMode) {
        StatusManager.getInstance().setCurrentMakeupMode(makeupMode, true);
        StatusManager.getInstance().setCurrentBeautyMode(beautyMode);
        selectedPosition = -1;
        for (int i = 0; i < menuEntries.size(); i++) {
            if (menuEntries.get(i) instanceof BaseMakeupItem && ((BaseMakeupItem<?>) menuEntries.get(i)).getBeautyMode() == beautyMode) {
                selectedPosition = i;
                break;
            }
        }
        refreshMenu();
    }

    /** Opens the looks panel, then runs the action. */
    public void switchToLooks(@Nullable Runnable then, boolean animate) {
        selectMode(MakeupMode.LOOKS, BeautyMode.UNDEFINED);
        switchPanel(this, PanelType.LOOK);
        panelOpen = true;
        if (then != null) {
            then.run();
        }
    }

    /** Marks the entry of the current feature as the active one. */
    public void refreshMenu() {
        BeautyMode current = StatusManager.getInstance().getCurrentBeautyMode();
        for (FlexibleItem entry : menuEntries) {
            if (entry instanceof BaseMakeupItem) {
                BaseMakeupItem<?> item = (BaseMakeupItem<?>) entry;
                item.setActivated2(item.getBeautyMode() != BeautyMode.UNDEFINED && item.getBeautyMode() == current);
            }
        }
        // the rows already bound show the new marks
        if (getView() != null) {
            ((RecyclerView) getView().findViewById(R.id.makeupMenuList)).getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Enters the panel the editor was opened for: the template to use, the product's try-it link,
     * or else the looks or the lipstick; the editor decides once the face is found.
     */
    public void enterPanel() {
        if (getActivity() instanceof EditViewHost) {
            ((EditViewHost) getActivity()).enterPanel(this);
        }
    }

    /** The photo changed: the menu starts over and enters the panel for it. */
    public void reloadImage() {
        resetState();
        enterPanel();
    }

    /** The same photo shows again: the current panel opens again. */
    public void refreshImage() {
        showCurrentPanel(this);
    }

    public void addOnCompleteListener(MakeupPanel.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void removeOnCompleteListener(MakeupPanel.OnCompleteListener listener) {
        completeListeners.remove(listener);
    }

    private static PanelType panelTypeOf(MakeupMode makeupMode, BeautyMode beautyMode) {
        if (makeupMode == MakeupMode.LOOKS) {
            return PanelType.LOOK;
        }
        if (makeupMode == MakeupMode.NFT) {
            return PanelType.NFT;
        }
        for (PanelType type : PanelType.values()) {
            if (type.name().equals(beautyMode.name())) {
                return type;
            }
        }
        return PanelType.NONE;
    }

    /** Back to the menu's first state: no panel, no selected entry. */
    public void resetState() {
        closePanel();
        selectedPosition = -1;
    }
}
