/*
 * Drives a RecyclerView of product rows during an editing session, switching each row's click
 * handling between normal, locked and preselect modes. onBindViewHolder resets the row's touch
 * handlers, preselect handler and new-icon state, then passes the row to the ViewHolderBinder
 * built over this adapter. bindData, this adapter's Binding method, decides which of the preview,
 * cart, free-sample and more-info buttons get one of the adapter's state listeners. Mode flags are
 * adapter-wide, and every real mode change calls notifyDataSetChanged so all rows are rebound with
 * the new handlers. In preselect mode, tapping a non-activated row opens a shared info panel in
 * the activity, fills its product texts, and guards touches with a BarrierView until the panel is
 * dismissed.
 */
package app.editing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.google.common.annotations.Beta;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.LocalizedString;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageQueue;

import app.core.ProductRestrictions;

import app.helpers.ProductDetailsLoader;
import app.helpers.ToastLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import java.io.File;
import java.util.AbstractList;
import java.util.List;
import java.util.Map;

import scheduler.AppSchedulers;

import signature.ModifiedKey;

import thread.MainThreadHandler;

import util.ActivityUtils;
import util.CollectionUtils;

import widget.BarrierView;

import io.reactivex.Single;

/**
 * Item adapter used during an editing session, with a locked mode and a preselect mode.
 */
@UiThread
public abstract class EditingSessionAdapter<ITEM extends EditingSessionAdapter.SessionItem,
        VH extends EditingSessionAdapter.ProductViewHolder,
        VH_DATA extends EditingSessionAdapter.BindState>
        extends BaseItemAdapter<ITEM, VH>
        implements ViewHolderBinder.Binding<VH, VH_DATA> {
    private static final String TAG = "EditingSessionAdapter";

    /**
     * Static, so every adapter instance shares one value: setDefaultPosition writes it from any
     * instance, and getDefaultPosition reads it without one.
     */
    public static int defaultPosition;

    /**
     * Does nothing on recycle. Listeners and cached background drawables stay on the holder until
     * the next bind overwrites them.
     */
    @Override
    public void onItemRecycled(VH holder) {}

    /**
     * Snapshot of one palette item's button settings for a position, taken at construction so
     * bindData works from fixed values.
     */
    public static class BindState {
        public final int position;
        public final int buttonBackground;
        public final SkuInfo.ButtonImage buttonImage;
        public final boolean previewEnabled;
        public final boolean shoppingCartEnabled;
        public final boolean freeSampleEnabled;
        public final boolean moreInfoEnabled;

        /**
         * Copies every flag once. Values the palette item's getters return later are not seen by
         * this object.
         */
        public BindState(int position, SkuUnit.PaletteItem<?> paletteItem) {
            this.position = position;
            buttonBackground = paletteItem.getButtonBackground();
            buttonImage = paletteItem.getButtonImage();
            previewEnabled = paletteItem.isProductPreviewEnabled();
            shoppingCartEnabled = paletteItem.isShoppingCartEnabled();
            freeSampleEnabled = paletteItem.isFreeSampleEnabled();
            moreInfoEnabled = paletteItem.isMoreInfoEnabled();
        }

        /**
         * Location visibility comes straight from the shopping-cart flag; there is no separate
         * location setting.
         */
        public final boolean getLocationVisible(){
            return this.shoppingCartEnabled;
        }
    }

    /**
     * Row holder for one product. It owns the thumbnail, the new, close and checkmark icons and
     * four action buttons. Each button forwards its clicks to a listener field that the adapter
     * can replace at any bind.
     */
    public static class ProductViewHolder extends BaseLiveAdapter.ItemViewHolder {
        /**
         * Original drawables of each button's changeable background view. Each is cached the first
         * time a custom background is applied, so it can be put back later, and is null until
         * then.
         */
        public Drawable moreInfoBackground;
        public Drawable previewBackground;
        public Drawable cartBackground;
        public Drawable freeSampleBackground;
        /**
         * Every listener field is read at click time, so replacing a field changes what a click
         * does without registering a new View listener.
         */
        public BaseLiveAdapter.ItemClickListener closeListener;
        public BaseLiveAdapter.ItemClickListener newIconListener;
        public BaseLiveAdapter.ItemClickListener activeNewIconListener;
        public BaseLiveAdapter.ItemClickListener cartListener;
        public BaseLiveAdapter.ItemClickListener freeSampleListener;
        public BaseLiveAdapter.ItemClickListener moreInfoListener;
        public BaseLiveAdapter.ItemClickListener previewListener;
        public BaseLiveAdapter.ItemClickListener mainListener;
        public BaseLiveAdapter.ItemClickListener secondaryListener;
        public BaseLiveAdapter.ItemClickListener rowListener;
        public final ImageView imageView;
        public final View newIcon;
        /**
         * May be null when the row layout lacks it; isPreselectButtonMissing and
         * setPreselectButtonVisibility check for that.
         */
        public final View preselectButton;
        public final View checkmarkIcon;
        public final View closeIcon;
        public final View buttonContainer;
        /**
         * Not final: setCartState may swap this for the location button, and the swap stays for
         * every later bind of this holder.
         */
        public View cartButton;
        public View freeSampleButton;
        public View moreInfoButton;
        public final View previewButton;

        public ProductViewHolder(View root) {
            this(root, true);
        }

        /**
         * Every listener starts as EMPTY, so a click before the first bind calls a no-op rather
         * than a null field. The View click listeners are registered once here and read the
         * listener fields when clicked.
         */
        public ProductViewHolder(View root, boolean clickable) {
            super(root, clickable);
            closeListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            newIconListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            activeNewIconListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            cartListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            freeSampleListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            moreInfoListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            previewListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            mainListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            secondaryListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            rowListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            imageView = (ImageView) findView(R.id.panel_beautify_template_button_image);
            newIcon = findView(R.id.panel_beautify_template_new_icon);
            preselectButton = findView(R.id.itemPreselectedButton);
            checkmarkIcon = findView(R.id.checkmarkIcon);
            closeIcon = findView(R.id.panel_beautify_template_close_icon);
            closeIcon.setOnClickListener(wrapClickListener(this::onCloseClicked));

            buttonContainer = findView(R.id.item_button_container);
            cartButton = findView(R.id.item_shopping_cart_button);
            freeSampleButton = findView(R.id.item_free_sample_button);
            moreInfoButton = findView(R.id.item_more_info_button);
            previewButton = findView(R.id.item_product_preview_button);

            cartButton.setOnClickListener(wrapClickListener(this::onCartClicked));
            freeSampleButton.setOnClickListener(wrapClickListener(this::onFreeSampleClicked));
            moreInfoButton.setOnClickListener(wrapClickListener(this::onMoreInfoClicked));
            previewButton.setOnClickListener(wrapClickListener(this::onPreviewClicked));
        }

        /**
         * Sets the touch listener on the whole row view. Passing null removes it, as
         * onBindViewHolder does on every bind.
         */
        public final void setTouchListener2(View.OnTouchListener touchListener) {
            itemView.setOnTouchListener(touchListener);
        }

        /**
         * When enabled, the new icon gets newIconListener (the adapter's deselect listener) and is
         * shown. Otherwise activeNewIconListener is EMPTY, so performClick has nothing to offer
         * for it, and the icon is INVISIBLE. onBindViewHolder passes the item's selected flag
         * here.
         */
        public final void setHiddenState(boolean enabled) {
            BaseLiveAdapter.ItemClickListener listener;
            if (enabled) {
                listener = this.newIconListener;
            } else {
                listener = BaseLiveAdapter.ItemClickListener.EMPTY;
            }
            activeNewIconListener = listener;
            newIcon.setVisibility(BaseLiveAdapter.isEmpty(listener) ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * The checkmark may be absent from the layout. GONE is used so a hidden checkmark takes no
         * space.
         */
        public final void setPreselectVisible(boolean visible) {
            View checkmark = this.checkmarkIcon;
            if (checkmark != null) {
                checkmark.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * A null listener becomes EMPTY, which hides the button while keeping its space
         * (INVISIBLE). A positive background resource replaces the changeable background only
         * while the button is shown. The first replacement caches the original drawable, which is
         * restored whenever the button is hidden or the resource is 0 or less.
         */
        public final void setPreviewState(BaseLiveAdapter.ItemClickListener b, int background) {
            previewListener = BaseLiveAdapter.wrapButtonListener(BaseLiveAdapter.orEmpty(b));
            boolean b2 = !BaseLiveAdapter.isEmpty(previewListener);

            previewButton.setVisibility(b2 ? View.VISIBLE : View.INVISIBLE);
            updateButtonContainer();
            if (b2 && background > 0) {
                if (previewBackground == null) {
                    previewBackground = previewButton.findViewById(R.id.changeable_background_view).getBackground();
                }
                previewButton.findViewById(R.id.changeable_background_view).setBackgroundResource(background);
            } else if (previewBackground != null) {
                previewButton.findViewById(R.id.changeable_background_view).setBackground(previewBackground);
            }
        }

        @Deprecated
        public final void setCloseState(BaseLiveAdapter.ItemClickListener eventListener) {
            closeListener = BaseLiveAdapter.orEmpty(eventListener);
            closeIcon.setVisibility(BaseLiveAdapter.isEmpty(closeListener) ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Same flow as setPreviewState, plus a slot swap. If the layout has a location button and
         * the image is named "location", cartButton is pointed at that button before visibility
         * and background are applied. A later call with a different image does not undo the swap.
         */
        public final void setCartState(BaseLiveAdapter.ItemClickListener b, int background, SkuInfo.ButtonImage locationButtonImage) {
            cartListener = BaseLiveAdapter.wrapButtonListener(BaseLiveAdapter.orEmpty(b));
            boolean b2 = !BaseLiveAdapter.isEmpty(cartListener);

            // A "location" button image takes over this button slot.
            if (findView(R.id.item_location_button) != null && locationButtonImage.name.equals("location")) {
                cartButton = findView(R.id.item_location_button);
            }

            // Visibility has to be set before updateButtonContainer, which reads the current
            // visibility of all four buttons.
            cartButton.setVisibility(b2 ? View.VISIBLE : View.INVISIBLE);
            updateButtonContainer();
            if (b2 && background > 0) {
                if (cartBackground == null) {
                    cartBackground = cartButton.findViewById(R.id.changeable_background_view).getBackground();
                }
                cartButton.findViewById(R.id.changeable_background_view).setBackgroundResource(background);
            } else if (cartBackground != null) {
                cartButton.findViewById(R.id.changeable_background_view).setBackground(cartBackground);
            }
        }

        /**
         * Mirrors setCartState for the free-sample slot, with its own cached drawable in
         * freeSampleBackground.
         */
        public final void setFreeSampleState(BaseLiveAdapter.ItemClickListener b, int background, SkuInfo.ButtonImage locationButtonImage) {
            freeSampleListener = BaseLiveAdapter.wrapButtonListener(BaseLiveAdapter.orEmpty(b));
            boolean b2 = !BaseLiveAdapter.isEmpty(freeSampleListener);

            // A "location" button image takes over this button slot.
            if (b2 && findView(R.id.item_location_button) != null && locationButtonImage.name.equals("location")) {
                freeSampleButton = findView(R.id.item_location_button);
            }

            freeSampleButton.setVisibility(b2 ? View.VISIBLE : View.INVISIBLE);
            updateButtonContainer();
            if (b2 && background > 0) {
                if (freeSampleBackground == null) {
                    freeSampleBackground = freeSampleButton.findViewById(R.id.changeable_background_view).getBackground();
                }
                freeSampleButton.findViewById(R.id.changeable_background_view).setBackgroundResource(background);
            } else if (freeSampleBackground != null) {
                freeSampleButton.findViewById(R.id.changeable_background_view).setBackground(freeSampleBackground);
            }
        }

        /**
         * Mirrors setCartState for the more-info slot, with its own cached drawable in
         * moreInfoBackground.
         */
        public final void setMoreInfoState(BaseLiveAdapter.ItemClickListener b, int background, SkuInfo.ButtonImage locationButtonImage) {
            moreInfoListener = BaseLiveAdapter.wrapButtonListener(BaseLiveAdapter.orEmpty(b));
            boolean b2 = !BaseLiveAdapter.isEmpty(moreInfoListener);

            // A "location" button image takes over this button slot.
            if (b2 && findView(R.id.item_location_button) != null && locationButtonImage.name.equals("location")) {
                moreInfoButton = findView(R.id.item_location_button);
            }

            moreInfoButton.setVisibility(b2 ? View.VISIBLE : View.INVISIBLE);
            updateButtonContainer();
            if (b2 && background > 0) {
                if (moreInfoBackground == null) {
                    moreInfoBackground = moreInfoButton.findViewById(R.id.changeable_background_view).getBackground();
                }
                moreInfoButton.findViewById(R.id.changeable_background_view).setBackgroundResource(background);
            } else if (moreInfoBackground != null) {
                moreInfoButton.findViewById(R.id.changeable_background_view).setBackground(moreInfoBackground);
            }
        }

        /**
         * With VISIBLE 0, INVISIBLE 4 and GONE 8, the set methods only produce 0 or 4, so one
         * visible button is enough. For example, 0&4&4&4 = 0 shows the container, while 4&4&4&4 =
         * 4 hides it with GONE.
         */
        public final void updateButtonContainer() {
            // The container is shown when the bitwise AND of the button visibilities is zero.
            buttonContainer.setVisibility(
                    (cartButton.getVisibility()
                            & freeSampleButton.getVisibility()
                            & moreInfoButton.getVisibility()
                            & previewButton.getVisibility()) == 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Clears the image first, so a reused holder never keeps the previous row's thumbnail when
         * the path is empty or the load is skipped.
         */
        public final void loadThumbnail(String thumbnailPath) {
            imageView.setImageDrawable(null);

            if (!TextUtils.isEmpty(thumbnailPath)) {
                Context context = imageView.getContext();

                // No request is started for an activity that ActivityUtils reports as not alive;
                // the image stays cleared.
                if (context instanceof Activity && !ActivityUtils.of((Activity) context).isAlive()) {
                    return;
                }

                RequestManager requests = Glide.with(context);
                RequestBuilder builder;
                // Asset paths are loaded through an asset URI; any other path is treated as a file
                // on disk.
                if (AssetUtils.isAssetPath(thumbnailPath)) {
                    builder = requests.load(Uri.parse(AssetUtils.toAssetUri(thumbnailPath)));
                } else {
                    File thumbnail = new File(thumbnailPath);
                    // The file's modification time goes into the request signature, so a file
                    // rewritten at the same path gets a new cache key instead of the cached
                    // bitmap.
                    builder = requests.load(thumbnail).signature(new ModifiedKey(thumbnail.lastModified()));
                }
                builder.into(imageView);
            }
        }

        /**
         * Each button handler hands this holder to whatever listener the field holds at click
         * time.
         */
        private void onCloseClicked(View view) {
            closeListener.onItemClick(this);
        }

        private void onCartClicked(View view) {
            cartListener.onItemClick(this);
        }

        private void onFreeSampleClicked(View view) {
            freeSampleListener.onItemClick(this);
        }

        private void onMoreInfoClicked(View view) {
            moreInfoListener.onItemClick(this);
        }

        private void onPreviewClicked(View view) {
            previewListener.onItemClick(this);
        }

        /**
         * Passes secondaryListener, rowListener and activeNewIconListener to
         * BaseLiveAdapter.dispatch. The base click runs only when dispatch returns false. In
         * locked mode secondaryListener is exitLockedModeListener; in preselect mode rowListener
         * opens the preselect panel.
         */
        @Override
        public boolean performClick() {
            return BaseLiveAdapter.dispatch(this, secondaryListener, rowListener, activeNewIconListener) || super.performClick();
        }

        /**
         * Long press passes mainListener and secondaryListener to dispatch. Outside locked mode
         * mainListener is enterLockedModeListener, so a long press can switch the whole adapter
         * into locked mode.
         */
        @Override
        public boolean performLongClick() {
            return BaseLiveAdapter.dispatch(this, mainListener, secondaryListener) || super.performLongClick();
        }
    }

    /**
     * Adapter-wide flag. Change it through setInLockedMode, which rebinds every row so
     * bindTouchHandlers can swap the main and secondary listeners.
     */
    public boolean lockedMode;
    public View.OnTouchListener touchListener;
    /**
     * Adapter-wide flag read by bindPreselectState. Change it through setPreSelectMode so rows are
     * rebound.
     */
    public boolean preSelectedMode;
    /**
     * Price responses keyed by SKU id for the preselect panel. Set by setSessionData and null
     * until then.
     */
    public Map<String, QueryProductBySkuResponse> productsBySku;
    /**
     * Item whose details the shared panel is currently showing.
     */
    private SessionItem panelItem;
    /**
     * Button listeners chosen in bindData and bindTouchHandlers: selectedState drives cart,
     * pressedState free sample, lockedState more info, focusedState preview, and defaultState the
     * close icon in locked mode. Their setters turn null into EMPTY.
     */
    public BaseLiveAdapter.ItemClickListener defaultState;
    /**
     * Installed as every holder's newIconListener in onCreateViewHolder.
     */
    public final BaseLiveAdapter.ItemClickListener deselectListener;
    public BaseLiveAdapter.ItemClickListener selectedState;
    public BaseLiveAdapter.ItemClickListener pressedState;
    public BaseLiveAdapter.ItemClickListener lockedState;
    public BaseLiveAdapter.ItemClickListener focusedState;
    /**
     * Starts as MessageQueue.EMPTY. onPreselectTouch asks it whether an item is still pending
     * before dismissing the panel.
     */
    public MessageQueue consultSession;
    /**
     * Passed to ProductDetailsLoader by fetchProductInfo; setSessionData can replace the default
     * instance.
     */
    public TaskManager.Handle taskManager;
    public final ViewHolderBinder<VH, VH_DATA> binder;
    public final BaseLiveAdapter.ItemClickListener exitLockedModeListener;
    public final BaseLiveAdapter.ItemClickListener enterLockedModeListener;
    /**
     * Extra actions run right after leaving (normalAction) or entering (preselectAction) locked
     * mode; the setters turn null into EMPTY.
     */
    public BaseLiveAdapter.ItemClickListener normalAction;
    public BaseLiveAdapter.ItemClickListener preselectAction;

    /**
     * Forwards the visible centre position to the binder's prefetch.
     */
    public void updatePrefetch(int centralPosition) {
        binder.prefetch(centralPosition);
    }

    /**
     * Every listener starts as EMPTY. The binder is built over this adapter, which supplies
     * bindData through the Binding interface.
     */
    public EditingSessionAdapter(@NonNull final Activity activity, @NonNull final List<? extends BaseLiveAdapter.ItemFactory<VH>> factoryItems) {
        super(activity, factoryItems);
        defaultState = BaseLiveAdapter.ItemClickListener.EMPTY;
        deselectListener = holder -> deselectItem(holder);
        selectedState = BaseLiveAdapter.ItemClickListener.EMPTY;
        pressedState = BaseLiveAdapter.ItemClickListener.EMPTY;
        lockedState = BaseLiveAdapter.ItemClickListener.EMPTY;
        focusedState = BaseLiveAdapter.ItemClickListener.EMPTY;
        consultSession = MessageQueue.EMPTY;
        taskManager = TaskManager.getInstance();
        binder = new ViewHolderBinder<>(this);
        // Leaves locked mode first, so the rebind is requested before normalAction runs, and
        // always reports the click as handled.
        exitLockedModeListener = new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(final BaseLiveAdapter.ItemViewHolder holder) {
                setInLockedMode(false);
                normalAction.onItemClick(holder);
                return true;
            }
        };
        // Enters locked mode only if at least one item needs a purchase. With none, nothing
        // changes and the click is reported as unhandled. Example: with one DEFAULT item and one
        // unrestricted DOWNLOAD item that is not HAIR_DYE, the DOWNLOAD item triggers the lock.
        enterLockedModeListener = new BaseLiveAdapter.ItemClickListener() {
            @Override
            public boolean onItemClick(final BaseLiveAdapter.ItemViewHolder holder) {
                for (final ITEM item : items) {
                    if (item.isPurchaseRequired()) {
                        setInLockedMode(true);
                        preselectAction.onItemClick(holder);
                        return true;
                    }
                }
                return false;
            }
        };
        normalAction = BaseLiveAdapter.ItemClickListener.EMPTY;
        preselectAction = BaseLiveAdapter.ItemClickListener.EMPTY;
    }

    /**
     * Stores the session objects, then turns preselect mode on. setPreSelectMode ignores a call
     * that does not change the mode, so calling this again while in preselect mode replaces the
     * data without rebinding rows.
     */
    public void setSessionData(
            final Map<String, QueryProductBySkuResponse> productsBySku,
            final MessageQueue consultSession,
            final TaskManager.Handle taskManager) {
        this.productsBySku = productsBySku;
        this.consultSession = consultSession;
        this.taskManager = taskManager;
        setPreSelectMode(true);
    }

    /**
     * Returns early when the mode is unchanged, avoiding a needless full rebind.
     */
    public final void setPreSelectMode(final boolean enablePreSelectedMode) {
        if (preSelectedMode == enablePreSelectedMode) {
            return;
        }

        preSelectedMode = enablePreSelectedMode;
        // notifyDataSetChanged() is necessary because of the change of click event handler.
        notifyDataSetChanged();
    }

    public void clearPreSelectMode() {
        setPreSelectMode(false);
    }

    public final boolean isInLockedMode() {
        return lockedMode;
    }

    /**
     * Returns early when the mode is unchanged. Otherwise the flag flips and all rows are rebound.
     */
    public final void setInLockedMode(final boolean enableLockedMode) {
        if (lockedMode == enableLockedMode) {
            return;
        }

        lockedMode = enableLockedMode;
        // notifyDataSetChanged() is necessary because of the change of click event handler.
        notifyDataSetChanged();
    }

    /**
     * Row handler installed by bindPreselectState. The result of showPreselectedPanel becomes the
     * click result, so a row whose panel cannot be shown reports the click as unhandled.
     */
    private boolean bindPreselectedItem(
            final int position,
            final Activity activity,
            final SessionItem item,
            final ProductViewHolder holder,
            final BaseLiveAdapter.ItemViewHolder clicked) {
        Log.d(TAG, "bindPreselected inPreSelectedMode, position:" + position + ", ActivatedPosition:" + getActivatedPosition());
        return showPreselectedPanel(activity, item, holder);
    }

    /**
     * Shared path for the panel's close button and reserved click area; both run the same dismiss
     * callback.
     */
    public static void onPreselectButtonClicked(final View button,
                                                final Runnable onPreselectClicked) {
        onPreselectClicked.run();
    }

    /**
     * Returns false without touching anything when the activity has no preselectedInfo view or the
     * item has no SKU id. A holder without a preselect button is redirected through
     * showPreselectInfo. Otherwise it fills the shared panel, wires its dismiss controls and
     * barrier, shows the panel and the row's preselect button, and returns true.
     */
    public final boolean showPreselectedPanel(
            final Activity activity,
            @NonNull
            final SessionItem t,
            final ProductViewHolder holder) {
        final View preselectInfo = activity.findViewById(R.id.preselectedInfo);
        if (preselectInfo == null || TextUtils.isEmpty(t.getSkuId())) {
            return false;
        }

        if (isPreselectButtonMissing(holder)) {
            showPreselectInfo(activity, t, holder);
            return true;
        }

        final View preselectArea = preselectInfo.findViewById(R.id.preselectedInfoArea);
        final TextView priceText = preselectInfo.findViewById(R.id.price);
        final TextView productNameText = preselectInfo.findViewById(R.id.productName);
        final TextView productDescriptionText = preselectInfo.findViewById(R.id.productDescription);
        final View clickArea = preselectInfo.findViewById(R.id.reservedClickArea);
        final View btnClose = preselectInfo.findViewById(R.id.btnClose);
        final BarrierView barrierView = preselectInfo.findViewById(R.id.barrierViewForPreselectedInfo);
        // The price is shown only when the map holds a response for this SKU; otherwise the price
        // view is GONE.
        final QueryProductBySkuResponse response = productsBySku.get(t.getSkuId());
        if (!CollectionUtils.isEmpty(productsBySku) && null != response) {
            priceText.setText(response.formattedSellingPrice);
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }

        // fetchProductInfo's result fills the name and description. An error is logged and both
        // texts are blanked instead, so a failed load never leaves another item's text in the
        // panel.
        panelItem = t;
        Single.fromCallable(() -> fetchProductInfo(t))
                .subscribeOn(AppSchedulers.background)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxHangUpSingle.bindTo(ActivityUtils.of(activity)))
                .subscribe(new ConsumerSingleObserver<>(
                                (final ProductDetailsLoader.ProductDetails details) -> {
                                    if (panelItem == t) {
                                        setProductInfoTexts(productNameText, productDescriptionText, details);
                                    }
                                },
                                (final Throwable error) -> {
                                    if (panelItem == t) {
                                        clearProductInfoTexts(productNameText, productDescriptionText, error);
                                    }
                                }
                        )
                );
        // One dismiss callback is shared by the close button, the reserved click area and the
        // barrier, so all three release the barrier and hide the panel the same way.
        final Runnable onPreselectClicked = () ->
                hidePreselectedInfo(barrierView, preselectInfo, holder);

        btnClose.setOnClickListener(view ->
                onPreselectButtonClicked(view, onPreselectClicked));

        clickArea.setOnClickListener(view -> onPreselectButtonClicked(view, onPreselectClicked));

        // The panel is shared by all rows, so any click handler left on the info area from an
        // earlier showing is dropped.
        preselectArea.setOnClickListener(null);

        // The current row stays touchable through the barrier, and so does the row just before it
        // when attachPreselectBarrier finds one.
        barrierView.addTouchableView(holder.itemView);
        attachPreselectBarrier(barrierView, activity, t, holder);
        barrierView.setOnBarrierTouchListener((View view, MotionEvent event, boolean barrierActive) ->
                onPreselectTouch(holder, onPreselectClicked, view, event, barrierActive));

        // The panel and preselect button are shown last, after every listener is in place.
        preselectInfo.setVisibility(View.VISIBLE);
        setPreselectButtonVisibility(holder, View.VISIBLE);

        return true;
    }

    /**
     * While the barrier is active and the consult session still has a pending item, a toast is
     * shown and the panel stays open. Otherwise the panel is dismissed. In the active case
     * rowListener is cleared first, so the next click on this row does not reopen the panel until
     * it is rebound. Always returns false.
     */
    private boolean onPreselectTouch(final ProductViewHolder holder,
                                     final Runnable onPreselectClicked,
                                     final View view,
                                     final MotionEvent event,
                                     final boolean barrierActive) {
        if (barrierActive) {
            if (consultSession.hasPendingItem()) {
                ToastLogger.show(R.string.last_item_has_not_been_sent_yet);
            } else {
                holder.rowListener = BaseLiveAdapter.ItemClickListener.EMPTY;
                onPreselectClicked.run();
            }
        } else {
            onPreselectClicked.run();
        }
        return false;
    }

    /**
     * Forwards the preselect to another row by clicking it. If the target is the given holder, as
     * with the base findPreselectTarget, nothing happens. If no target exists yet, the lookup is
     * retried once after 100 ms, and skipped if it still finds none.
     */
    public final void showPreselectInfo(
            final Activity activity,
            @NonNull
            final SessionItem t,
            final ProductViewHolder t2) {
        final ProductViewHolder holder = findPreselectTarget(activity, t, t2);
        if (holder == t2) {
            return;
        }
        if (holder == null) {
            // Retry after a short delay when no target holder is found yet.
            MainThreadHandler.postDelayed(() -> {
                final ProductViewHolder holder2 = findPreselectTarget(activity, t, t2);
                if (holder2 != null) {
                    holder2.performClick();
                }
            }, 100L);
        } else {
            holder.performClick();
        }
    }

    /**
     * The base version returns the given holder, which makes showPreselectInfo return at once. An
     * override can return another row's holder.
     */
    @Nullable
    public ProductViewHolder findPreselectTarget(
            final Activity activity,
            @NonNull
            final SessionItem t,
            final ProductViewHolder t2) {
        return t2;
    }

    /**
     * The base version returns the given holder, which attachPreselectBarrier ignores.
     */
    @Nullable
    public ProductViewHolder findAdjacentHolder(
            final Activity activity,
            @NonNull
            final SessionItem t,
            final ProductViewHolder t2) {
        return findBarrierHolder(activity, t, t2);
    }

    /** findAdjacentHolder's steps, under the name the live eye shadow's adapter overrides. */
    @Nullable
    public ProductViewHolder findBarrierHolder(final Activity activity, @NonNull final SessionItem t, final ProductViewHolder t2) {
        return t2;
    }

    /**
     * Adds the adjacent row only when it is a different holder exactly one adapter position before
     * this one. For a row at position 5, an adjacent holder at 4 is added and one at 6 is not.
     */
    public final void attachPreselectBarrier(
            final BarrierView barrierView,
            final Activity activity,
            @NonNull
            final SessionItem t,
            final ProductViewHolder holder) {
        final RecyclerView.ViewHolder adjacent = findAdjacentHolder(activity, t, holder);
        if (adjacent != holder && adjacent != null && adjacent.getAdapterPosition() == holder.getAdapterPosition() - 1) {
            barrierView.addTouchableView(adjacent.itemView);
        }
    }

    public final void setPreselectAction(@Nullable final BaseLiveAdapter.ItemClickListener preselectAction) {
        this.preselectAction = BaseLiveAdapter.orEmpty(preselectAction);
    }

    public final void setNormalAction(@Nullable final BaseLiveAdapter.ItemClickListener normalAction) {
        this.normalAction = BaseLiveAdapter.orEmpty(normalAction);
    }

    public static void setProductInfoTexts(
            final TextView productNameText,
            final TextView productDescriptionText,
            final ProductDetailsLoader.ProductDetails details) throws Exception {
        productNameText.setText(details.getName());
        productDescriptionText.setText(details.getDescription());
    }

    /**
     * Logs the error with the class tag and empties both texts.
     */
    public static void clearProductInfoTexts(
            final TextView productNameText,
            final TextView productDescriptionText,
            final Throwable throwable) throws Exception {
        Log.e(TAG, "", throwable);
        productNameText.setText("");
        productDescriptionText.setText("");
    }

    /**
     * Safe to call on holders whose layout has no preselect button; nothing happens then.
     */
    public final void setPreselectButtonVisibility(
            final ProductViewHolder holder,
            final int visibility) {
        if (holder.preselectButton != null) {
            holder.preselectButton.setVisibility(visibility);
        }
    }

    /**
     * Releases the barrier before hiding so touches reach the list again. Then hides the panel and
     * the row's preselect button with GONE.
     */
    private void hidePreselectedInfo(
            final BarrierView barrierView,
            final View preselectInfo,
            final ProductViewHolder holder) {
        barrierView.release();
        preselectInfo.setVisibility(View.GONE);
        setPreselectButtonVisibility(holder, View.GONE);
    }

    /**
     * Null becomes EMPTY, so bindData can hand the value straight to the button setters, which
     * treat EMPTY as hidden.
     */
    public final void setPressedState(@Nullable final BaseLiveAdapter.ItemClickListener pressedState) {
        this.pressedState = BaseLiveAdapter.orEmpty(pressedState);
    }

    public final void setLockedState(@Nullable final BaseLiveAdapter.ItemClickListener lockedState) {
        this.lockedState = BaseLiveAdapter.orEmpty(lockedState);
    }

    public final void setDefaultState(@Nullable final BaseLiveAdapter.ItemClickListener defaultState) {
        this.defaultState = BaseLiveAdapter.orEmpty(defaultState);
    }

    public final void setSelectedState(@Nullable final BaseLiveAdapter.ItemClickListener selectedState) {
        this.selectedState = BaseLiveAdapter.orEmpty(selectedState);
    }

    public final void setFocusedState(@Nullable final BaseLiveAdapter.ItemClickListener focusedState) {
        this.focusedState = BaseLiveAdapter.orEmpty(focusedState);
    }

    public final BaseLiveAdapter.ItemClickListener getPressedState() {
        return pressedState;
    }

    public final BaseLiveAdapter.ItemClickListener getLockedState() {
        return lockedState;
    }

    public final BaseLiveAdapter.ItemClickListener getDefaultState() {
        return defaultState;
    }

    public final BaseLiveAdapter.ItemClickListener getSelectedState() {
        return selectedState;
    }

    public final BaseLiveAdapter.ItemClickListener getFocusedState() {
        return focusedState;
    }

    /**
     * Only stored. Rows pick it up at their next bindData call.
     */
    public final void setTouchListener(final View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * A row gets live buttons only when its position is activated and it has no preselect
     * rowListener. With previewEnabled, only preview can be live. Otherwise cart, free sample and
     * more info each get their state listener when their flag is set, and preview is hidden.
     * Example: an activated row with preview off and cart and more info on gives cart
     * selectedState and more info lockedState, and leaves free sample hidden.
     */
    @Override
    @CallSuper
    public void bindData(VH holder, VH_DATA bindData) {
        final boolean isNotStartState = isActivated(bindData.position);
        final boolean isSelectable = isNotStartState && holder.rowListener == BaseLiveAdapter.ItemClickListener.EMPTY;

        if (bindData.previewEnabled) {
            // Set the preview button
            holder.setPreviewState(isSelectable ? getFocusedState() : BaseLiveAdapter.ItemClickListener.EMPTY, bindData.buttonBackground);
            holder.setCartState(BaseLiveAdapter.ItemClickListener.EMPTY, bindData.buttonBackground, bindData.buttonImage);
            holder.setFreeSampleState(BaseLiveAdapter.ItemClickListener.EMPTY, bindData.buttonBackground, bindData.buttonImage);
            holder.setMoreInfoState(BaseLiveAdapter.ItemClickListener.EMPTY, bindData.buttonBackground, bindData.buttonImage);
        } else {
            // Set the shopping cart button
            final BaseLiveAdapter.ItemClickListener shoppingCartButtonEventListener = isSelectable &&
                    bindData.shoppingCartEnabled ? getSelectedState() : BaseLiveAdapter.ItemClickListener.EMPTY;
            holder.setCartState(shoppingCartButtonEventListener, bindData.buttonBackground, bindData.buttonImage);
            // Set the free sample button
            final BaseLiveAdapter.ItemClickListener freeSampleButtonEventListener = isSelectable &&
                    bindData.freeSampleEnabled ? getPressedState() : BaseLiveAdapter.ItemClickListener.EMPTY;
            holder.setFreeSampleState(freeSampleButtonEventListener, bindData.buttonBackground, bindData.buttonImage);
            // Set the more-info button
            final BaseLiveAdapter.ItemClickListener moreInfoButtonEventListener = isSelectable &&
                    bindData.moreInfoEnabled ? getLockedState() : BaseLiveAdapter.ItemClickListener.EMPTY;
            holder.setMoreInfoState(moreInfoButtonEventListener, bindData.buttonBackground, bindData.buttonImage);

            holder.setPreviewState(BaseLiveAdapter.ItemClickListener.EMPTY, bindData.buttonBackground);
        }
        // Applied after the buttons. onBindViewHolder clears the row's touch listener first, so a
        // null touchListener leaves the row without one.
        holder.setTouchListener2(touchListener);

        bindItemData(holder, bindData);
    }

    /** Binds what a subclass's rows show besides the product buttons; bindData ends with it. */
    public void bindItemData(VH holder, VH_DATA bindData) {
    }

    public final boolean isInPreselectMode() {
        return preSelectedMode;
    }

    public int getPositionOfSku(final SkuUnit.PaletteItem<?> skuData) {
        return findPositionBySkuId(skuData.getSkuId());
    }

    /**
     * Presents the adapter as a read-only list of each item's SKU data, computed on access, and
     * lets SkuUnit.indexOfSku search it; no list is copied.
     */
    public int findPositionBySkuId(final String skuId) {
        return SkuUnit.indexOfSku(new AbstractList<SkuUnit.PaletteItem<?>>() {
            @Override
            public SkuUnit.PaletteItem<?> get(final int index) {
                return getItem(index).getSkuData();
            }

            @Override
            public int size() {
                return getItemCount();
            }
        }, skuId);
    }

    /**
     * Every new holder gets the deselect listener as its new-icon listener; setHiddenState decides
     * at each bind whether it is active.
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder = super.onCreateViewHolder(parent, viewType);
        holder.newIconListener = deselectListener;
        return holder;
    }

    /**
     * Touch handlers, the preselect handler, the new-icon state and the touch listener are reset
     * on every bind, so a recycled holder never keeps another row's listeners.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);

        final ITEM item = getItem(position);

        bindTouchHandlers(item, holder);
        bindPreselectState(item, holder, position);

        holder.setHiddenState(item.isSelected());
        // Reset the item touch listener
        holder.setTouchListener2(null);

        resetHolder(holder);
        binder.bind(getActivity(), position, holder);
    }

    /**
     * Clears what a recycled row shows of its last row's loaded data, before the new load starts;
     * nothing to clear by default.
     */
    public void resetHolder(VH holder) {
    }

    /**
     * In locked mode, mainListener is EMPTY, secondaryListener leaves locked mode, and the close
     * icon appears only on items that need a purchase, calling defaultState. Outside locked mode,
     * mainListener can enter locked mode and the close icon is hidden.
     */
    public final void bindTouchHandlers(final SessionItem item, final ProductViewHolder holder) {
        if (isInLockedMode()) {
            holder.mainListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            holder.secondaryListener = exitLockedModeListener;
            holder.setCloseState(item.isPurchaseRequired() ? this.getDefaultState() : BaseLiveAdapter.ItemClickListener.EMPTY);
        } else {
            holder.mainListener = enterLockedModeListener;
            holder.secondaryListener = BaseLiveAdapter.ItemClickListener.EMPTY;
            holder.setCloseState(BaseLiveAdapter.ItemClickListener.EMPTY);
        }
    }

    /**
     * Only rows other than the activated one get the preselect handler, and only while an activity
     * is available. The activated row and every row outside preselect mode get EMPTY. The handler
     * captures this bind's position, item and holder.
     */
    public final void bindPreselectState(final SessionItem item, final ProductViewHolder holder, final int position) {
        final Activity activity = getActivity();

        if (preSelectedMode && position != getActivatedPosition() && activity != null) {
            holder.rowListener = d -> bindPreselectedItem(position, activity, item, holder, d);
        } else {
            Log.d(TAG, "bindPreselected NOT inPreSelectedMode, position:" + position + ", ActivatedPosition:" + getActivatedPosition());
            holder.rowListener = BaseLiveAdapter.ItemClickListener.EMPTY;
        }
    }

    /**
     * Returns true as soon as one item needs a purchase, and false for an empty adapter.
     */
    public final boolean hasPreselectedItem() {
        for (int i = 0; i < getItemCount(); ++i) {
            if (getItem(i).isPurchaseRequired()) {
                return true;
            }
        }

        return false;
    }

    /**
     * False for an empty list; otherwise only the first item's flag counts.
     */
    public static boolean isFirstItemFlagged(
            final List<? extends SkuUnit.PaletteItem<?>> list) {
        return !list.isEmpty() && list.get(0).isFlagged();
    }

    public final void enterLockedMode() {
        setInLockedMode(true);
    }

    public final void exitLockedMode() {
        setInLockedMode(false);
    }

    /**
     * Clears the selected flag of the item at the holder's current adapter position and reports
     * the click as unhandled. No rebind is requested here, so the new icon stays until the row is
     * next bound.
     */
    private boolean deselectItem(final BaseLiveAdapter.ItemViewHolder holder) {
        getItem(holder.getAdapterPosition()).deselect();
        return false;
    }

    /**
     * Loads details by beauty mode and SKU id with the session's task manager. Any exception
     * thrown here reaches the error handler in showPreselectedPanel.
     */
    private ProductDetailsLoader.ProductDetails fetchProductInfo(
            final SessionItem item) throws Exception {
        return ProductDetailsLoader.load(item.getBeautyMode(), item.getSkuId(), taskManager);
    }

    public boolean isPreselectButtonMissing(
            @NonNull
            final ProductViewHolder holder) {
        return holder.preselectButton == null;
    }

    /**
     * Writes the static field, so the value is shared by every adapter instance.
     */
    public void setDefaultPosition(final int position) {
        defaultPosition = position;
    }

    public static int getDefaultPosition() {
        return defaultPosition;
    }

    /**
     * Item equality rests entirely on the items' own equals.
     */
    @Override
    public boolean areItemsEqual(
            final Object oldItem,
            final Object newItem) {
        return oldItem.equals(newItem);
    }

    /**
     * Rows are keyed by SKU id, so two items with the same SKU share a key.
     */
    @Override
    @NonNull
    public Object getItemKey(final int position) {
        return getItem(position).getSkuId();
    }

    /**
     * Product entry for one row: identifiers, title, source type, beauty mode and a mutable
     * selected flag.
     */
    /** A row that stands for one SKU: session rows and pattern rows (PatternItems.PatternItemBase). */
    public interface Item {
        String getSkuId();
    }

    public static class SessionItem implements BaseItemAdapter.Item, Item {
        /**
         * Shared placeholder built by the no-argument constructor.
         */
        public static final SessionItem EMPTY = new SessionItem();
        public final String skuId;
        public final String productId;
        public final LocalizedString title;
        public final YMKPrimitiveData.SourceType sourceType;
        /**
         * The only mutable field; deselect clears it and setHiddenState reads it through
         * isSelected at bind time.
         */
        public boolean selected;

        public String getSkuId() {
            return skuId;
        }

        /** The row's guid: its SKU's. */
        public String getGuid() {
            return skuId;
        }

        @Beta
        public SkuUnit.PaletteItem<?> getSkuData() {
            return null;
        }

        public final String getProductId() {
            return productId;
        }

        @Nullable
        public final String getLocalizedTitle() {
            return title.get();
        }

        public final YMKPrimitiveData.SourceType getSourceType() {
            return sourceType;
        }

        public final boolean isSelected() {
            return selected;
        }

        @WorkerThread
        public void deselect() {
            selected = false;
        }

        public final BeautyMode beautyMode;

        public final BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public SessionItem(
                @NonNull
                final String skuId,
                @NonNull
                final LocalizedString title,
                @NonNull
                final String productId,
                @NonNull
                final YMKPrimitiveData.SourceType sourceType,
                final boolean selected,
                @NonNull
                final BeautyMode beautyMode) {
            this.skuId = skuId;
            this.title = title;
            this.productId = productId;
            this.sourceType = sourceType;
            this.selected = selected;
            this.beautyMode = beautyMode;
        }

        /**
         * Empty SKU and product ids, a fresh LocalizedString, DEFAULT source type and UNDEFINED
         * beauty mode; selected keeps its default false.
         */
        public SessionItem() {
            skuId = "";
            title = new LocalizedString();
            productId = "";
            sourceType = YMKPrimitiveData.SourceType.DEFAULT;
            beautyMode = BeautyMode.UNDEFINED;
        }

        /**
         * Checks run in order. A restriction found for this SKU and mode means no purchase, and so
         * does HAIR_DYE. LIP_ART needs one while IAPInfo reports a subscription. Anything else
         * needs one only when sourced from DOWNLOAD or CUSTOM. Example: an unrestricted LIP_ART
         * item with no subscription and DEFAULT source returns false.
         */
        public boolean isPurchaseRequired() {
            final ProductRestrictions.Restriction restriction = ProductRestrictions.find(getSkuId(), getBeautyMode());
            if (restriction != null) {
                return false;
            }
            if (getBeautyMode() == BeautyMode.HAIR_DYE) {
                return false;
            }
            if (getBeautyMode() == BeautyMode.LIP_ART && IAPInfo.getInstance().isSubscribed()) {
                return true;
            }
            return getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD || getSourceType() == YMKPrimitiveData.SourceType.CUSTOM;
        }
    }
}
