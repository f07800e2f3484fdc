/*
 * Wires the click states of an editing list to four SKU actions and to item deletion for a
 * SkuPanel. attachListeners builds one tap listener per action and installs them as the list's
 * locked, selected, pressed and focused handlers; each accepted tap tracks, runs an optional
 * after-action, checks the network and then asks the shared SkuAction to open the target.
 * bindPanel adds edit-mode handling and an ItemDeleter for the default state, which adjusts the
 * selection, deletes the SKU through PanelDataCenter and removes the row. The action is fixed at
 * construction, while the policy is read at every tap.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationSkuNavigator;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

import app.core.ItemClickBinder;
import app.ui.ActivityHelper;
import app.editing.BaseLiveAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.PatternItems;

import java.net.URI;

import errors.ErrorHandler;

import w.BarrierView;
import w.dialogs.AlertDialog;

import io.reactivex.Observable;

public class ItemActionUnit {
    /**
     * Target of every request method; set by a constructor to the given action or to one chosen by
     * initActionHandler.
     */
    public SkuAction action;

    /**
     * Read through the field at each tap, so setPolicy also affects listeners that are already
     * attached.
     */
    public ItemPolicy policy = ItemPolicy.ALLOW_ALL;

    /**
     * Supplies the Activity, the tracker and launchIntent for everything here.
     */
    public final SkuPanel panel;

    /**
     * Subclasses supply only tracking and the action; the click flow, network retry and
     * after-action handling are fixed here.
     */
    public static abstract class ItemTapListener implements BaseLiveAdapter.ItemClickListener {

        public final Activity activity;

        public final EditingSessionAdapter<?, ?, ?> list;
        /**
         * May stay null; when set it runs on every accepted tap, before the network check, even if
         * the action is later cancelled.
         */
        public Runnable afterAction;

        public final ItemSubType subType;

        /**
         * A null sku item stops the tap here, so later steps that read its guid are never reached.
         */
        public static boolean hasSkuItem(SkuUnit.PaletteItem<?> item) {
            if (item.getSkuItem() == null) {
                Log.e("ItemActionUnit", "SkuUnit.ItemHolder.getSkuItem() is null! It might be database/template broken issue. skuGUID="+item
                        .getSkuGuid(), new Throwable("Sku item is null."));
                return false;
            }

            return true;
        }

        public ItemTapListener(Activity activity, EditingSessionAdapter<?, ?, ?> list, ItemSubType subType) {
            this.activity = activity;
            this.list = list;
            this.subType = subType;
        }

        public abstract void trackFeature(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature eventFeature);

        /**
         * Assumes the list item at that position is a SessionItem; any other type fails the cast.
         */
        public final SkuUnit.PaletteItem<?> getItem(BaseLiveAdapter.ItemViewHolder holder) {
            EditingSessionAdapter.SessionItem item;
            item = (EditingSessionAdapter.SessionItem) this.list.getItem(holder.getAdapterPosition());
            return item.getSkuData();
        }

        /**
         * E.g. a FACE_CONTOUR row with a null subType falls through to the mode's own feature, as
         * does every other mode.
         */
        public final YMKFeatures.EventFeature resolveEventFeature(BaseLiveAdapter.ItemViewHolder holder) {
            BeautyMode mode = ((EditingSessionAdapter.SessionItem) this.list.getItem(holder.getAdapterPosition())).getBeautyMode();

            // Contour and lashes report the sub type's feature when one is given.
            if (mode == BeautyMode.FACE_CONTOUR || mode == BeautyMode.EYE_LASHES) {
                final ItemSubType itemSubType = this.subType;
                if (itemSubType != null) {
                    return itemSubType.getEventFeature();
                }
            }

            return mode.getEventFeature();
        }

        public abstract void onItemAction(SkuUnit.PaletteItem<?> selected);

        @Override
        public final boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
            // A holder at position -1 is ignored and the click reported unhandled; any other click
            // is consumed, even when a missing sku item stops the action.
            boolean invalid = (holder.getAdapterPosition() == -1);
            if (invalid) {
                return false;
            }

            final SkuUnit.PaletteItem<?> selected = getItem(holder);
            final YMKFeatures.EventFeature feature = resolveEventFeature(holder);

            // Shop items are handled without checking for a local sku item.
            if (selected.isShopItem() && selected.hasShopUrl()) {
                performAction(selected, feature);
                return true;
            }

            if (hasSkuItem(selected)) {
                performAction(selected, feature);
            }
            return true;
        }

        public void setAfterAction(@Nullable Runnable afterAction) {
            this.afterAction = afterAction;
        }

        /**
         * Tracking and the after-action run before the network check, so a retry from the offline
         * dialog does not repeat them.
         */
        public final void performAction(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature feature) {
            trackFeature(selected, feature);
            runAfterAction();
            checkNetworkAndAct(selected);
        }

        /**
         * Offline outside consultation mode shows a dialog whose Retry calls this method again, so
         * it repeats until the network is back or the user cancels. In consultation mode the
         * action runs even when offline.
         */
        public final void checkNetworkAndAct(SkuUnit.PaletteItem<?> selected) {
            if (!YMKNetworkAPI.isNetworkAvailable()) {
                if (!ConsultationModeUnit.isConsultationMode()) {
                    new AlertDialog.Builder(this.activity).withoutTitle().setMessage(R.string.network_not_available).setPositiveButton(R.string.more_retry, (di, which) -> retryAction(selected, di, which)).setNegativeButton(R.string.dialog_Cancel, null).setTheme(ConsultationModeUnit.getInstance().getDialogTheme()).show();
                    return;
                }
            }
            onItemAction(selected);
        }

        private void retryAction(SkuUnit.PaletteItem<?> selected, DialogInterface dialog, int which) {
            checkNetworkAndAct(selected);
        }

        public final void runAfterAction() {
            if (this.afterAction != null) {
                this.afterAction.run();
            }
        }
    }

    /**
     * Evaluated at tap time, so a policy can switch actions on and off without rebuilding the
     * listeners.
     */
    public interface ItemPolicy {
        static ItemPolicy ALLOW_ALL = () -> true;

        boolean isAllowed();
    }

    /**
     * Panel side of edit mode, used by bindPanel and ItemDeleter.
     */
    public interface ItemPanel {

        boolean isInEditMode();

        void setTouchListener(BarrierView.TouchListener listener);

        void exitEditMode();
    }

    /**
     * Runs after a row is removed; removeBySelection is true when the removed row was the selected
     * one. Does nothing unless overridden.
     */
    public void onItemRemoved(boolean removeBySelection, String skuId) {
    }

    public void setPolicy(ItemPolicy policy) {
        this.policy = policy;
    }

    public final Activity resolveActivity() {
        return this.panel.getActivity();
    }

    /**
     * Chooses which PanelDataCenter lookup and delete variant ItemDeleter uses; returning false
     * switches both to the non-persistent panel.
     */
    public boolean usesPersistentPanel() {
        return true;
    }

    /**
     * A null action falls back to the preference-based choice in initActionHandler.
     */
    public ItemActionUnit(SkuPanel panel, SkuAction action) {
        this.panel = panel;
        if (action != null) {
            this.action = action;
        } else {
            initActionHandler();
        }
    }

    /**
     * Reads the consultation preference at call time; a later change has no effect on an existing
     * unit unless this runs again.
     */
    public final void initActionHandler() {
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
            this.action = new ConsultationSkuNavigator();
        } else {
            this.action = new SkuActionHandler();
        }
    }

    public ItemActionUnit(SkuPanel panel) {
        this.panel = panel;
        initActionHandler();
    }

    /**
     * The help button of a panel's page; null unless the unit was made from the page's view.
     */
    @Nullable
    public ItemClickBinder helpButton;

    /**
     * A unit made from a panel's page (its fragment's root view): it acts through that fragment,
     * and its help button is the page's "more" button for the feature.
     */
    public ItemActionUnit(View view, BeautyMode beautyMode) {
        this(new SkuPanel(FragmentManager.findFragment(view)));
        this.helpButton = new ItemClickBinder(view, beautyMode);
    }

    /**
     * What a tap on the page's help button does; nothing for a unit without one.
     */
    public ItemActionUnit setOnHelpClickListener(@Nullable View.OnClickListener listener) {
        if (this.helpButton != null) {
            this.helpButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Whether lists bound by bindPanel offer to delete their items (the close icon in edit mode);
     * a unit whose panel deletes nothing answers false.
     */
    public boolean showDeleteButton() {
        return true;
    }

    /**
     * Returns the same list for chaining. afterAction and subType may be null; a non-null
     * defaultListener replaces only the buy listener in the selected state.
     */
    public <T extends EditingSessionAdapter<?, ?, ?>> T attachListeners(final T list,
                                                                        final Runnable afterAction,
                                                                        BaseLiveAdapter.ItemClickListener defaultListener,
                                                                        ItemSubType subType) {
        ItemTapListener infoListener = new ItemTapListener(this.resolveActivity(), list, subType) {
            @Override
            public void trackFeature(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature feature) {
                // The policy is checked here and again in onItemAction, so one that turns false
                // between the two calls skips only the action.
                if (policy.isAllowed()) {
                    panel.getTracker().onMoreInfoClicked(selected, feature);
                }
            }

            @Override
            public void onItemAction(SkuUnit.PaletteItem<?> selected) {
                if (policy.isAllowed()) {
                    EditViewActivity.setForceReload(true);
                    requestMoreInfo(selected);
                }
            }
        };

        ItemTapListener buyListener = new ItemTapListener(this.resolveActivity(), list, subType) {
            @Override
            public void trackFeature(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature feature) {
                if (policy.isAllowed()) {
                    panel.getTracker().onShoppingCartClicked(selected, feature);
                }
            }

            @Override
            public void onItemAction(SkuUnit.PaletteItem<?> selected) {
                if (policy.isAllowed()) {
                    EditViewActivity.setForceReload(true);
                    requestShoppingCart(selected);
                }
            }
        };

        ItemTapListener sampleListener = new ItemTapListener(this.resolveActivity(), list, subType) {
            @Override
            public void trackFeature(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature feature) {
                if (policy.isAllowed()) {
                    panel.getTracker().onFreeSampleClicked(selected, feature);
                }
            }

            @Override
            public void onItemAction(SkuUnit.PaletteItem<?> selected) {
                if (policy.isAllowed()) {
                    EditViewActivity.setForceReload(true);
                    requestFreeSample(selected);
                }
            }
        };

        ItemTapListener consultListener = new ItemTapListener(this.resolveActivity(), list, subType) {
            @Override
            public void trackFeature(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature feature) {
                if (policy.isAllowed()) {
                    panel.getTracker().onConsultClicked(selected, feature);
                }
            }

            @Override
            public void onItemAction(SkuUnit.PaletteItem<?> selected) {
                if (policy.isAllowed()) {
                    EditViewActivity.setForceReload(true);
                    requestConsult(selected);
                }
            }
        };

        infoListener.setAfterAction(afterAction);
        buyListener.setAfterAction(afterAction);
        sampleListener.setAfterAction(afterAction);
        consultListener.setAfterAction(afterAction);

        // Mapping of list states: locked opens more info, selected buys unless overridden, pressed
        // requests a sample, focused opens a consultation.
        list.setLockedState(infoListener);

        list.setSelectedState(defaultListener == null ? buyListener : defaultListener);

        list.setPressedState(sampleListener);
        list.setFocusedState(consultListener);

        return list;
    }

    public final void openDefaultCategoryStore(CategoryType type, String title, String tag) {
        openCategoryStore(type, title, tag, false);
    }

    public <T extends EditingSessionAdapter<?, ?, ?>> T bindPanel(T list, final ItemPanel panel) {
        // Touches outside the panel leave edit mode; the touch is consumed unless already handled.
        final BarrierView.TouchListener panelGuard = (v, event, touched) -> {
            // The list leaves locked mode only if the panel really left edit mode; a panel that
            // stays in edit mode keeps the list locked.
            if (!touched) {

                panel.exitEditMode();
                if (!panel.isInEditMode()) {
                    list.exitLockedMode();

                }
                return true;
            }

            return false;
        };

        // The guard is installed only when the list enters edit mode, not at bind time.
        list.setPreselectAction(new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
                panel.setTouchListener(panelGuard);
                return true;
            }
        });

        // Normal taps only leave edit mode and are always consumed.
        list.setNormalAction(holder -> ItemActionUnit.exitEditModeOnTap(panel, holder));
        // Default-state taps go to ItemDeleter, which asks before deleting an item that is still
        // in use.
        list.setDefaultState(showDeleteButton() ? new ItemDeleter<>(list, panel) : null);
        return list;
    }

    public <T extends EditingSessionAdapter<?, ?, ?>> T attachDefault(T list) {
        return attachListeners(list, null, null, null);
    }

    /**
     * The item actions of a panel's list, for the panel named by source (its screen): those of
     * attachDefault.
     */
    public <T extends EditingSessionAdapter<?, ?, ?>> T bind(T list, String source) {
        Log.d("ItemActionUnit", "item actions of " + source);
        return attachDefault(list);
    }

    /**
     * The item actions of a list that the store opened the panel for: those of attachDefault, and
     * the preselected SKU (may be null) is selected when the list shows it and nothing else is.
     */
    public <T extends EditingSessionAdapter<?, ?, ?>> T bindStore(T list, @Nullable SkuMetadata preselectedSku) {
        attachDefault(list);
        if (preselectedSku != null && list.getSelectedPosition() == -1) {
            final int position = list.findPositionBySkuId(preselectedSku.getGuid());
            if (position >= 0) {
                list.setSelectedPosition(position);
            }
        }
        return list;
    }

    /**
     * The item actions of a list whose cart button adds the item to the live shopping cart
     * (handler) instead of opening the shop; the other actions as attachDefault. The handler acts
     * only while this unit's policy allows it.
     */
    public <T extends EditingSessionAdapter<?, ?, ?>> T bindAddToCart(T list, AddToCartHandler handler) {
        handler.policy = () -> policy.isAllowed();
        return attachWithListener(list, handler);
    }

    /**
     * A pattern strip has no locked mode and no delete: bound to a panel it follows the panel's
     * edit mode only, so that a touch on a pattern while the panel is in edit mode just leaves
     * edit mode and is consumed (as normal taps on a product list are). The strip's own touch
     * listener still gets every other touch.
     */
    public <T extends PatternItems<?, ?>> T bindPanel(T strip, final ItemPanel panel) {
        strip.setTouchListener(new EditModeGuard(strip.getTouchListener(), panel));
        return strip;
    }

    /**
     * A pattern strip's rows have no product buttons: a long press on a pattern that is a product
     * opens its more-info page (tracked as the more-info button is), while the policy allows it.
     */
    public <T extends PatternItems<?, ?>> T attachDefault(T strip) {
        strip.setOnItemLongClickListener(holder -> {
            final int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !policy.isAllowed()) {
                return false;
            }
            final PatternItems.PatternItemBase item = strip.getItem(position);
            final SkuUnit.SkuItem skuItem = item.getPatternSku().getSkuItem();
            if (skuItem == null || skuItem.isPlaceholder()) {
                return false;
            }
            panel.getTracker().onMoreInfoClicked(skuItem, item.getMode().getEventFeature());
            EditViewActivity.setForceReload(true);
            requestMoreInfo(skuItem);
            return true;
        });
        return strip;
    }

    /**
     * The touch listener bindPanel gives a pattern strip: while the panel is in edit mode, a touch
     * leaves it and is consumed; other touches go to the strip's earlier listener.
     */
    public static final class EditModeGuard implements View.OnTouchListener {
        @Nullable
        public final View.OnTouchListener previous;
        public final ItemPanel panel;

        public EditModeGuard(@Nullable View.OnTouchListener previous, ItemPanel panel) {
            // Binding again replaces the guard rather than stacking one more.
            this.previous = previous instanceof EditModeGuard ? ((EditModeGuard) previous).previous : previous;
            this.panel = panel;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && this.panel.isInEditMode()) {
                this.panel.exitEditMode();
                return true;
            }
            return this.previous != null && this.previous.onTouch(v, event);
        }
    }

    /**
     * The cart button of live shopping: adds the tapped item to the cart. Panels say how the add
     * is logged and done; it runs only while the binding unit's policy allows it.
     */
    public static abstract class AddToCartHandler extends ItemTapListener {
        /** The screen the items are added from. */
        public final String source;

        public ItemPolicy policy = ItemPolicy.ALLOW_ALL;

        public AddToCartHandler(Activity activity, EditingSessionAdapter<?, ?, ?> list, String source) {
            super(activity, list, null);
            this.source = source;
        }

        public abstract void logAddToCart(SkuUnit.PaletteItem<?> item, YMKFeatures.EventFeature feature);

        public abstract void onAddToCart(SkuUnit.PaletteItem<?> item);

        @Override
        public final void trackFeature(SkuUnit.PaletteItem<?> selected, YMKFeatures.EventFeature eventFeature) {
            if (this.policy.isAllowed()) {
                logAddToCart(selected, eventFeature);
            }
        }

        @Override
        public final void onItemAction(SkuUnit.PaletteItem<?> selected) {
            if (this.policy.isAllowed()) {
                Log.d("ItemActionUnit", "add to cart from " + this.source + ": " + selected.getSkuId());
                onAddToCart(selected);
            }
        }
    }

    public static boolean exitEditModeOnTap(ItemPanel panel, BaseLiveAdapter.ItemViewHolder holder) {
        panel.exitEditMode();
        return true;
    }

    /**
     * Same rule as SkuActionHandler.isValidUri: null or empty means there is no link.
     */
    public static boolean isValidUri(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }

    public <T extends EditingSessionAdapter<?, ?, ?>> T attachWithSubType(T list, ItemSubType subType) {
        return attachListeners(list, null, null, subType);
    }

    public <T extends EditingSessionAdapter<?, ?, ?>> T attachWithListener(T list, BaseLiveAdapter.ItemClickListener listener) {
        return attachListeners(list, null, listener, null);
    }

    public final void requestMoreInfo(SkuUnit.PaletteItem<?> paletteItem) {
        action.openMoreInfo(resolveActivity(), paletteItem);
    }

    public final void requestFreeSample(SkuUnit.PaletteItem<?> paletteItem) {
        action.openFreeSample(resolveActivity(), paletteItem);
    }

    public final void requestConsult(SkuUnit.PaletteItem<?> paletteItem) {
        action.openConsult(resolveActivity(), paletteItem);
    }

    public final void requestShoppingCart(SkuUnit.PaletteItem<?> paletteItem) {
        action.openShoppingCart(resolveActivity(), paletteItem);
    }

    /**
     * An inner class so it can reach usesPersistentPanel, resolveActivity and onItemRemoved of the
     * owning unit.
     */
    public final class ItemDeleter<T extends EditingSessionAdapter<?, ?, ?>> implements BaseLiveAdapter.ItemClickListener {
        public final T items;
        public final ItemPanel panel;

        public ItemDeleter(T items, ItemPanel panel) {
            this.items = items;
            this.panel = panel;
        }

        @Override
        public boolean onItemClick(BaseLiveAdapter.ItemViewHolder holder) {
            if (holder.getAdapterPosition() == -1) {
                return false;
            }
            // The SKU id is read now; the delete itself happens later, after the usage lookup and
            // possibly a dialog.
            String skuId = ((EditingSessionAdapter.SessionItem) items.getItem(holder.getAdapterPosition())).getSkuId();

            Observable<Boolean> data;
            // Persistent and non-persistent panels are checked through different lookups; the
            // answer goes to confirmDelete and errors to ErrorHandler.DEFAULT.
            if (ItemActionUnit.this.usesPersistentPanel()) {
                data = PanelDataCenter.isUsedInPersistentPanel(skuId);
            } else {
                data = PanelDataCenter.isUsedInPanel(skuId);
            }
            data.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(isUsed -> this.confirmDelete(skuId, isUsed), ErrorHandler.DEFAULT);
            return true;
        }

        // Items still in use need a confirmation before they are deleted.
        private void confirmDelete(String skuId, Boolean isUsed) throws Exception {
            // No dismisses the dialog without deleting; only Yes reaches deleteItem.
            if (isUsed) {
                new AlertDialog.Builder(resolveActivity()).withoutTitle().setMessage(R.string.beautifier_download_delete_warning).setPositiveButton(R.string.btn_yes, (di, which) -> this.deleteConfirmed(skuId, di, which))
                        .setNegativeButton(R.string.btn_no, null)
                        .show();
            } else {
                deleteItem(skuId);
            }
        }

        private void deleteConfirmed(String skuId, DialogInterface dialog, int which) {
            deleteItem(skuId);
        }

        public final void deleteItem(String skuId) {
            removeItem(skuId);

            // When a delete leaves a locked list with no preselected item, edit mode and locked
            // mode are left together.
            if (this.items.isInLockedMode() && !this.items.hasPreselectedItem()) {
                this.panel.exitEditMode();
                this.items.exitLockedMode();
            }
        }

        public final void removeItem(String skuId) {
            // The selection is adjusted first, using positions from before the row is removed.
            int current = this.items.getSelectedPosition();
            final int deletePosition = this.items.findPositionBySkuId(skuId);

            // Computed before current is shifted, so it says whether the deleted row itself was
            // selected.
            boolean removeBySelection = current == deletePosition;

            if (current == -1) {
                this.items.clearSelection();
            } else {
                // Keep the selection on the same item after the deleted one is gone.
                if (deletePosition >= 0 && current >= deletePosition) {
                    // E.g. selected 3, delete 1: current becomes 2, the same item after the shift.
                    // Deleting selected row 2 moves the selection to row 1, and deleting selected
                    // row 0 gives -1, which the next line clamps to 0.
                    --current;
                }

                int next = current >= 0 ? current : 0;
                this.items.setSelectedPosition(next);
            }

            // Uses the same panel kind as the usage lookup; the result of the database delete is
            // only logged.
            PanelDataCenter.deleteSku(ItemActionUnit.this.usesPersistentPanel(), skuId)
                    .subscribe((isUsed) -> logDeleteResult(skuId, isUsed), ErrorHandler.DEFAULT);


            // The row is removed at the original deletePosition, not at the adjusted selection.
            notifyDeleted(deletePosition, removeBySelection, skuId);
        }

        /**
         * Removes the adapter row first, then tells the owning unit through onItemRemoved.
         */
        public void notifyDeleted(int deletePosition, boolean removeBySelection, String skuId) {
            this.items.removeItemAt(deletePosition);
            Log.d("OnItemDeleted", " deletePosition: " + deletePosition);
            ItemActionUnit.this.onItemRemoved(removeBySelection, skuId);
        }

        public static void logDeleteResult(String skuId, Boolean res) throws Exception {
            Log.d("ItemActionUnit", "deleteFromDb " + skuId + ": " + res);
        }
    }

    /**
     * Records the store click, then builds the store web-view intent: faceEnabled picks the face
     * store URL, and the action string is passed to either URL helper. The category id, name and
     * type go along as extras, the intent is marked for download use, and the panel launches it.
     */
    public final void openCategoryStore(CategoryType category, String title, String action, boolean faceEnabled) {
        panel.getTracker().onStoreClicked();
        long id = CategoryType.toId(category);

        Log.d("ItemActionUnit", "startIAPWebViewActivity. category:" + title);
        Intent intent =
                ActivityHelper.createWebViewIntent(resolveActivity(), faceEnabled ?
                        IAPWebStoreHelper.getFaceStoreUrl(category.categoryName, action) : IAPWebStoreHelper.getStoreUrl(category.categoryName, action), false);

        intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", id);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", title);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", category);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_BACK_TO_MAIN", false);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", false);
        DownloadUseUtils.setDownloadUse(intent, true);
        panel.launchIntent(intent);
    }
}
