/*
 * Drives the hair dye color palette list: it turns SKU items into color rows, picks a row layout
 * for each item from the current display mode, and binds each row's swatch, shop, premium,
 * download and edit indicators. setItems shows the new rows at once with the default item in slot
 * zero, then starts SKU downloads and a pass that builds two-color blend bitmaps into BitmapCache,
 * refreshing the list when that chain succeeds. Two-color rows blend their bitmaps in a
 * cancellable FutureTask whose subscription is kept both on the row view and in the adapter's
 * disposables, so unbinding a row stops its work. The ombre flag, the display mode and the
 * selected position are shared state read at bind time.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.torletro.youcammakeup.kernelctrl.VenusHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.CameraDataManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;
import editing.PaletteQuery;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import cache.BitmapCache;

import app.helpers.FeatureFlags;

import blend.BlendSelector;
import blend.ReverseBlendEffect;

import effect.BlendEffect;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import errors.ErrorHandler;
import collections.CollectionUtils;

/**
 * getItemViewType returns a ViewType ordinal, which is also that constant's index in the list
 * handed to the parent constructor, so each number maps back to the factory that inflates its
 * layout.
 */
public class HairDyePaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, HairDyePaletteAdapter.BaseViewHolder, ColorItemAdapter.ColorItemData> {

    /**
     * When set, getItemKey appends "_ombre_sku" to every key, so ombre rows never share a key with
     * plain rows; set through setOmbre.
     */
    public final AtomicBoolean ombre = new AtomicBoolean(false);
    /**
     * Handed to each two-color row's blend chain through getDataSource and not read anywhere else
     * here.
     */
    public final Scheduler dataSource;
    /**
     * Collects every two-color row's blend subscription through getDisposables; each row also
     * keeps its own subscription and disposes it on unbind.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public ColorSelectListener colorSelectListener;
    /**
     * Current display mode. resolveViewType maps styled items to it, and setItems passes it to the
     * background bitmap pass; change it through updateSkusWithType.
     */
    public ViewType viewType = ViewType.COLOR;
    /**
     * Position last chosen through selectColor, or -1 when there is none; a two-color row at this
     * position binds with its edit icon dimmed.
     */
    public int selectedPosition = -1;

    public HairDyePaletteAdapter(Activity activity, Scheduler dataSource) {
        super(activity, Arrays.asList(ViewType.values()));
        this.dataSource = dataSource;
    }

    public void setListener(ColorSelectListener listener) {
        colorSelectListener = listener;
    }

    /**
     * Replaces the list with one row per SKU item and forces the default item into position 0, so
     * items must hold at least one entry. It then downloads the SKUs by guid, runs
     * loadColorsInBackground for the current viewType, and calls notifyDataSetChanged on success;
     * failures go to ErrorHandler.DEFAULT.
     */
    @SuppressLint("CheckResult")
    @Override
    public void setItems(Iterable<SkuUnit.SkuItem> items) {
        List<ColorItemAdapter.ColorItem> temp = toItems(items);
        // The first row is always the default item, whatever toItems built for that slot.
        temp.set(0, defaultItem);
        setItemList(temp);
        downloadSkus(items)
                .J(io.reactivex.schedulers.Schedulers.io())
                .e(loadColorsInBackground(Lists.newArrayList(items), viewType))
                .P(this::notifyDataSetChanged, ErrorHandler.DEFAULT);
    }

    /**
     * Unstyled items always get the plain COLOR layout, and styled items follow the current
     * viewType. With viewType TWO_COLORS, a styled item gets TWO_COLORS and an unstyled one gets
     * COLOR; with ORIGINAL, styled items fall back to COLOR.
     */
    public final ViewType resolveViewType(SkuUnit.SkuItem item) {
        if (item.isStyled()) {
            switch (viewType) {
                case OMBRE:
                    return ViewType.OMBRE;
                case TWO_COLORS:
                    return ViewType.TWO_COLORS;
                case FULL_COLOR:
                    return ViewType.FULL_COLOR;
                default:
                    return ViewType.COLOR;
            }
        }

        return ViewType.COLOR;
    }

    /**
     * After the common bind, the holder draws its own row. Every layout except ORIGINAL then shows
     * its button container only for unstyled items; ORIGINAL rows use the no-op setter.
     */
    @Override
    public void bindItemData(BaseViewHolder holder, ColorItemAdapter.ColorItemData data) {
        super.bindItemData(holder, data);
        holder.bind(this, (ColorItem) data);
        if (holder.getItemViewType() == ViewType.OMBRE.ordinal() ||
                holder.getItemViewType() == ViewType.COLOR.ordinal() ||
                holder.getItemViewType() == ViewType.TWO_COLORS.ordinal() ||
                holder.getItemViewType() == ViewType.FULL_COLOR.ordinal())
            holder.setButtonVisible(!data.item.getSkuItem().isStyled());
    }

    /**
     * Releases what the row holds: a color row's swatch bitmap, or a two-color row's pending blend
     * subscription.
     */
    @Override
    public void onItemRecycled(BaseViewHolder unitHolder) {
        unitHolder.unbind();
    }

    /**
     * Builds the key from the item id, appending "_ombre_sku" in ombre mode. Because that suffix
     * is added first, the in-place fallback to guid plus "_inplace" can apply only when ombre is
     * off and the id is empty. If the item has exactly two colors, both color ids are appended: id
     * "a", ombre off, colors "c1" and "c2" gives "a_c1_c2".
     */
    @NonNull
    @Override
    public Object getItemKey(int position) {
        String id = getItem(position).getId();
        if (ombre.get()) {
            id = id + "_ombre_sku";
        }

        if (TextUtils.isEmpty(id)) {
            // Fall back to the SKU id for in-place items.
            final SkuUnit.PaletteItem palette = getItem(position).getSkuItem().getPalette();
            final YMKPrimitiveData.ColorDataSet data = palette != null ? palette.getData() : null;
            if (data != null && data.isDownloadable())
                id = getItem(position).getSkuItem().getGuid() + "_inplace";
        }

        // The ids of two colors are part of the key.
        final List<YMKPrimitiveData.EyebrowDataSet> colors = (getItem(position)).getColors();
        if (!CollectionUtils.isEmpty(colors) && colors.size() == 2) {
            id = id + "_" + colors.get(0).getId() + "_" + colors.get(1).getId();
        }
        return id;
    }

    /**
     * Both arguments must be Strings. A key matches any value that contains it, so key "a" matches
     * "a_ombre_sku" and "a_c1_c2" as well as "a" itself.
     */
    @Override
    public boolean isSameKey(@NonNull Object key, @NonNull Object value) {
        // Include ombre skuid in id check.
        final String id = (String) value;
        return id.contains((String) key) || key.equals(value);
    }

    public void setOmbre(boolean isOmbre) {
        ombre.set(isOmbre);
    }

    @Override
    public ColorItemAdapter.ColorItem createItem(SkuUnit.SkuItem item) {
        return new ColorItemAdapter.ColorItem(item);
    }

    /**
     * Items with an empty or null guid are the ORIGINAL row, and all others go through
     * resolveViewType; the ordinal returned picks the matching ViewType factory.
     */
    @Override
    public int getItemViewType(int position) {
        final SkuUnit.SkuItem item = getItem(position).getSkuItem();
        final ViewType viewType = isOriginal(item) ? ViewType.ORIGINAL : resolveViewType(item);
        return viewType.ordinal();
    }

    /**
     * The mode is stored before setItems because setItems reads viewType for the background bitmap
     * pass, and layouts resolved after the refresh use it too.
     */
    public void updateSkusWithType(Iterable<SkuUnit.SkuItem> items, ViewType showViewType) {
        viewType = showViewType;
        setItems(items);
    }

    /**
     * Takes the item's colors from ColorItemAdapter.observeColorsOf and wraps them, with the
     * palette image URL and downloadable flag, into the ColorItem that holders bind. The palette
     * and its data are read without null checks, so every item reaching here must carry both.
     */
    @NonNull
    @Override
    public Single<ColorItemAdapter.ColorItemData> loadItemData(int position) {
        final ColorItemAdapter.ColorItem item = getItem(position);
        return ColorItemAdapter.observeColorsOf(item).map(colors -> new ColorItem(position, item, colors, item.getSkuItem().getPalette().getData().getImageUrl(), item.getSkuItem().getPalette().getData().isDownloadable()));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Told the position picked in a two-color row through selectColor; it stays optional, since
     * selectColor checks for null.
     */
    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    /**
     * Each constant inflates its own row layout and holder, and its ordinal is the view type
     * number the adapter reports.
     */
    public enum ViewType implements BaseLiveAdapter.ItemFactory<HairDyePaletteAdapter.BaseViewHolder> {
        ORIGINAL() {
            @Override
            public BaseViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new BaseViewHolder.NoneViewHolder(inflater.inflate(R.layout.item_color_feature_none, parent, false));
            }
        },
        COLOR() {
            @Override
            public BaseViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new BaseViewHolder.ColorViewHolder(inflater.inflate(R.layout.item_color_hair_dye, parent, false));
            }
        },
        OMBRE() {
            @Override
            public BaseViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new BaseViewHolder.OmbreViewHolder(inflater.inflate(R.layout.item_color_hair_dye_ombre, parent, false));
            }
        },
        TWO_COLORS() {
            @Override
            public BaseViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new BaseViewHolder.TwoColorsViewHolder(inflater.inflate(R.layout.item_color_hair_dye_two_colors, parent, false));
            }
        },
        FULL_COLOR() {
            @Override
            public BaseViewHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new BaseViewHolder.FullColorViewHolder(inflater.inflate(R.layout.item_color_hair_dye_full_color, parent, false));
            }
        };
    }

    /**
     * Collects each item's guid in iteration order and asks VenusHelper to download them with
     * NetworkTaskManager's default callback; empty input sends an empty id list.
     */
    public static xt.a_2 downloadSkus(Iterable<SkuUnit.SkuItem> skuItems) {
        List<String> ids = new ArrayList<>();
        for (SkuUnit.SkuItem item : skuItems) {
            ids.add(item.getGuid());
        }
        return VenusHelper.getInstance()
            .downloadSkus(ids, NetworkTaskManager.defaultCallback())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .ignoreElement().to(xt.a_2::new);
    }

    /**
     * Works like downloadSkus, except that the caller supplies the network callback.
     */
    public static xt.a_2 downloadSkusWithTask(Iterable<SkuUnit.SkuItem> skuItems, NetworkTaskManager.TaskCallback taskCallback) {
        List<String> ids = new ArrayList<>();
        for (SkuUnit.SkuItem item : skuItems) {
            ids.add(item.getGuid());
        }
        return VenusHelper.getInstance()
                .downloadSkus(ids, taskCallback)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement().to(xt.a_2::new);
    }

    // Builds the two-color blend bitmaps beforehand
    @WorkerThread
    public static xt.a_2 loadColorsInBackground(List<SkuUnit.SkuItem> recommendSkuItems, ViewType viewType) {
        return xt.a_2
                .A(() -> prepareColorBitmaps(viewType, recommendSkuItems))
                .R(io.reactivex.schedulers.Schedulers.io())
                .J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Does work only in TWO_COLORS mode. It registers the user's own hair dye color designs with
     * VenusHelper, then for list positions 6 down to 1 looks up each SKU's two-color palette. If
     * BitmapCache lacks a blend for that color-id pair, it decodes both color files and stores a
     * new blend. Position 0 is never visited, and the list needs at least seven entries.
     */
    public static Object prepareColorBitmaps(ViewType viewType, List skuItems) throws Exception {
        if (viewType == ViewType.TWO_COLORS) {
            List<YMKPrimitiveData.EyebrowDataSet> userDesignedColors = CameraDataManager.getInstance().getUserDesignedColors(BeautyMode.HAIR_DYE);

            if (!CollectionUtils.isEmpty(userDesignedColors)) {
                VenusHelper.getInstance().registerColors(userDesignedColors);
            }

            // Prepare blend bitmaps
            for (int i = 6; i > 0; i--) {
                SkuUnit.SkuItem skuItem = (SkuUnit.SkuItem)skuItems.get(i);
                List<YMKPrimitiveData.EyebrowDataSet> colors = PanelDataCenter.getPaletteColors(skuItem.getPaletteGuid(), PaletteQuery.TWO_COLORS);

                // The cache key is the ordered pair of color ids, the same pair
                // TwoColorsViewHolder checks, so a blend built here is found again when that row
                // binds.
                if (!BitmapCache.contains(colors.get(0).getId(), colors.get(1).getId())) {
                    Bitmap color1 = BitmapFactory.decodeFile(BitmapCache.getFilePath(colors.get(0).getId(), colors.get(0).getFileName()));
                    Bitmap color2 = BitmapFactory.decodeFile(BitmapCache.getFilePath(colors.get(1).getId(), colors.get(1).getFileName()));

                    // For palettes BlendSelector marks reversed, the second color is passed first,
                    // yet the result is still stored under the first id, then the second.
                    if (BlendSelector.isReversed(skuItem.getPalette().getGuid())) {
                        ReverseBlendEffect blend = new ReverseBlendEffect(color2, color1);
                        BitmapCache.put(colors.get(0).getId(), colors.get(1).getId(), blend.getBitmap());
                    } else {
                        BlendEffect blend = new BlendEffect(color1, color2);
                        BitmapCache.put(colors.get(0).getId(), colors.get(1).getId(), blend.getBitmap());
                    }
                }
            }
        }

        return xt.a_2.k();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an item with either guid counts as the
     * original, no-dye entry.
     */
    public static boolean isOriginal(SkuUnit.SkuItem item) {
        return TextUtils.isEmpty(item.getGuid());
    }

    /**
     * Bind-time data: the colors, the palette image URL that full-color rows draw, and the
     * downloadable flag that drives their download icon.
     */
    public static class ColorItem extends ColorItemAdapter.ColorItemData {

        public String imageUrl;
        public boolean downloadable;
        public ColorItem(int position, @NonNull ColorItemAdapter.ColorItem colorItem, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, String imageUrl, boolean downloadable) {
            super(position, colorItem, colors);
            this.imageUrl = imageUrl;
            this.downloadable = downloadable;
        }
    }

    /**
     * No-op defaults, so ORIGINAL rows can take every call the adapter makes on a holder.
     */
    public static class BaseViewHolder extends ColorItemAdapter.ColorHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(HairDyePaletteAdapter adapter, ColorItem item) { }

        public void unbind() {
        }

        public void setButtonVisible(boolean isVisible) { }

        /**
         * Shows the first color's texture file from BitmapCache; a row with no colors skips the
         * load, and unbind clears the image to null.
         */
        public static class ColorViewHolder extends BaseViewHolder {

            public final ImageView colorTexture;
            public final View buttonContainer;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorTexture = (ImageView) itemView.findViewById(R.id.colorItemColorTexture);
                buttonContainer = itemView.findViewById(R.id.item_button_container);
            }

            @Override
            public void bind(HairDyePaletteAdapter adapter, ColorItem item) {
                List<YMKPrimitiveData.EyebrowDataSet> colors = item.colors;
                if (!CollectionUtils.isEmpty(colors)) {
                    YMKPrimitiveData.EyebrowDataSet color = colors.get(0);
                    Glide.with(adapter.getActivity())
                            .load(BitmapCache.getFilePath(color.getId(), color.getFileName()))
                            .transition(
                                    com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()
                            ).into(colorTexture);
                }
            }

            @Override
            public void unbind() {
                colorTexture.setImageBitmap(null);
            }

            @Override
            public void setButtonVisible(boolean isVisible) {
                buttonContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * The premium badge shows when nothing is purchased, the feature toggle is off, the
         * current store is not China and a store is available. The shop icon also needs this row
         * to be the adapter's current position.
         */
        public static class OmbreViewHolder extends ColorViewHolder {

            public final ImageView shopView;
            public final ImageView premiumIcon;

            public OmbreViewHolder(View itemView) {
                super(itemView);
                shopView = itemView.findViewById(R.id.shopView);
                premiumIcon = itemView.findViewById(R.id.colorItemPremiumIcon);
            }

            @Override
            public void bind(HairDyePaletteAdapter adapter, ColorItem item) {
                super.bind(adapter, item);

                final boolean isShopIconVisible = adapter.getCurrentPosition() == this.getAdapterPosition()
                        && !IAPInfo.getInstance().isPurchased()
                        && !FeatureFlags.Toggles.isEnabled()
                        && !StoreProvider.CURRENT.isChina()
                        && PackageUtils.isStoreAvailable();
                setShopVisible(isShopIconVisible);

                final boolean isPremiumVisible = !IAPInfo.getInstance().isPurchased()
                        && !FeatureFlags.Toggles.isEnabled()
                        && !StoreProvider.CURRENT.isChina()
                        && PackageUtils.isStoreAvailable();
                setPremiumVisible(isPremiumVisible);
            }

            public void setShopVisible(boolean isVisible) {
                shopView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            public void setPremiumVisible(boolean isVisible) {
                premiumIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Draws the palette image URL instead of a color texture, and does not call the parent
         * bind. The shop and premium icons follow the same rules as ombre rows, and the download
         * icon follows the item's downloadable flag.
         */
        public static class FullColorViewHolder extends ColorViewHolder {

            public final ImageView shopView;
            public final ImageView premiumIcon;
            public final ImageView downloadIcon;

            public FullColorViewHolder(View itemView) {
                super(itemView);
                shopView = itemView.findViewById(R.id.shopView);
                premiumIcon = itemView.findViewById(R.id.colorItemPremiumIcon);
                downloadIcon = itemView.findViewById(R.id.downloadIcon);
            }

            @Override
            public void bind(HairDyePaletteAdapter adapter, ColorItem item) {
                if (item.imageUrl.startsWith("assets://")) {
                    String urlString = item.imageUrl.replace("assets://", "file:///android_asset/");
                    Uri uri = Uri.parse(urlString);
                    Glide.with(adapter.getActivity()).load(uri).into(colorTexture);
                }
                else {
                    Glide.with(adapter.getActivity())
                            .load(item.imageUrl)
                            .into(colorTexture);
                }
                final boolean isShopIconVisible = adapter.getCurrentPosition() == this.getAdapterPosition()
                        && !IAPInfo.getInstance().isPurchased()
                        && !FeatureFlags.Toggles.isEnabled()
                        && !StoreProvider.CURRENT.isChina()
                        && PackageUtils.isStoreAvailable();
                setShopIconVisible(isShopIconVisible);
                final boolean isPremiumVisible = !IAPInfo.getInstance().isPurchased()
                        && !FeatureFlags.Toggles.isEnabled()
                        && !StoreProvider.CURRENT.isChina()
                        && PackageUtils.isStoreAvailable();
                setPremiumIconVisible(isPremiumVisible);
                setDownloadIconVisible(item.downloadable);
            }

            public void setShopIconVisible(boolean isVisible) {
                shopView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            public void setPremiumIconVisible(boolean isVisible) {
                premiumIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            public void setDownloadIconVisible(boolean isVisible) {
                downloadIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Blends a row's two colors through a FutureTask and shows the result. The subscription is
         * tied both to the row view and to the adapter, so a recycled or unbound row can stop its
         * pending blend.
         */
        public static class TwoColorsViewHolder extends ColorViewHolder {

            public final ImageView editView;
            public final ImageView premiumIcon;
            public final View colorTexture2;
            /**
             * Mirrors whether the edit icon is currently dimmed.
             */
            public boolean selected;

            public TwoColorsViewHolder(View itemView) {
                super(itemView);
                colorTexture2 = findView(R.id.colorItemColorTexture);
                editView = itemView.findViewById(R.id.editTwoColorView);
                premiumIcon = itemView.findViewById(R.id.colorItemPremiumIcon);
            }

            @Override
            public void bind(HairDyePaletteAdapter adapter, ColorItem item) {

                List<YMKPrimitiveData.EyebrowDataSet> colors = item.colors;
                // BlendBitmapTask uses the palette guid to ask BlendSelector whether the color
                // order is reversed.
                final String skuId = item.item.getSkuItem().getPalette().getGuid();
                final FutureTask<Optional<Bitmap>> task = new FutureTask<>(new BlendBitmapTask(colors, skuId));

                // Steps in order: run the task, keep only present results, unwrap the bitmap,
                // store it in BitmapCache if absent, then show it. cancelTask(task) is attached to
                // the chain, and errors go to logError.
                final io.reactivex.disposables.Disposable disposable = Observable
                        .fromCallable(() -> runTask(task))
                        .subscribeOn(HairDyePaletteAdapter.getDataSource(adapter))
                        .filter(Optional::isPresent) // Filter out empty
                        .map(Optional::get) // Take out bitmap data
                        .map(bitmap -> cacheBitmap(colors, bitmap))
                        .doOnDispose(() -> cancelTask(task))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                bitmap -> showBitmap(adapter, bitmap),
                                error -> logError(task, error)
                        );
                // The tag lets unbind find and dispose the subscription made for this exact view.
                colorTexture2.setTag(R.id.HairDyeTwoColorsDrawableTask, disposable);

                // Also added to the adapter-wide collection, so the adapter can dispose it as
                // well.
                HairDyePaletteAdapter.getDisposables(adapter).add(disposable);

                // The edit icon shows only on the current row, and is dimmed to half opacity when
                // this row is also the selected one.
                boolean isEditVisible = adapter.getCurrentPosition() == this.getAdapterPosition();
                boolean isPremiumVisible = !IAPInfo.getInstance().isPurchased()
                        && !FeatureFlags.Toggles.isEnabled()
                        && !StoreProvider.CURRENT.isChina()
                        && PackageUtils.isStoreAvailable();
                setPremiumVisible(isPremiumVisible);
                setEditAlpha(adapter.getSelectedPosition() == this.getAdapterPosition());
                setEditVisible(isEditVisible);
            }

            @Override
            public void unbind() {
                // Disposing the subscription left by bind ends the previous item's blend before
                // the view shows a new item.
                Object obj = colorTexture2.getTag(R.id.HairDyeTwoColorsDrawableTask);
                if (obj != null)
                    ((io.reactivex.disposables.Disposable)obj).dispose();
                colorTexture2.setBackground(null);
                ((ImageView)colorTexture2).setImageBitmap(null);
            }

            /**
             * A cancelled task is the normal result of unbinding, so only failures of tasks still
             * running are logged.
             */
            public static void logError(FutureTask<Optional<Bitmap>> task, Throwable error) throws Exception {
                if (!task.isCancelled()) Log.error("HairDyePaletteAdapter", "Prepare drawable failed", error);
            }

            /**
             * requireNonNull throws NullPointerException at once if the adapter has no activity.
             * The anonymous target writes the loaded bitmap straight into colorTexture2.
             */
            private void showBitmap(HairDyePaletteAdapter adapter, Bitmap bitmap) throws Exception {
                Activity activity = adapter.getActivity();
                Objects.requireNonNull(activity);
                Glide.with(activity)
                        .asBitmap()
                        .load(bitmap)
                        .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                ((ImageView)colorTexture2).setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }

            /**
             * Passing true interrupts the running thread, which BlendBitmapTask.checkInterrupted
             * turns into InterruptedException between its decode steps.
             */
            public static void cancelTask(FutureTask<?> task) throws Exception {
                task.cancel(true);
            }

            /**
             * The first blend stored for a color-id pair is kept; later bitmaps pass through
             * unchanged. Absent results are filtered out earlier, so two colors are present here.
             */
            public static Bitmap cacheBitmap(List<YMKPrimitiveData.EyebrowDataSet> colors, Bitmap bitmap) throws Exception {
                if (!BitmapCache.contains(colors.get(0).getId(), colors.get(1).getId()))
                    BitmapCache.put(colors.get(0).getId(), colors.get(1).getId(), bitmap);
                return bitmap;
            }

            /**
             * Runs the task on the calling thread; a cancelled task yields absent rather than
             * letting get() throw CancellationException.
             */
            public static Optional<Bitmap> runTask(FutureTask<Optional<Bitmap>> task) throws Exception {
                task.run();
                return task.isCancelled() ? Optional.absent() : task.get();
            }

            public static View getColorTexture(TwoColorsViewHolder holder) {
                return holder.colorTexture2;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Passing true dims the edit icon to 0.5 and marks the row selected; false restores
             * full opacity.
             */
            public void setEditAlpha(boolean alpha) {
                selected = alpha;
                ((ImageView)editView).setAlpha(alpha ? 0.5f : 1.0f);
            }

            public void setEditVisible(boolean isVisible) {
                editView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            public void setPremiumVisible(boolean isVisible) {
                premiumIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }

            /**
             * Marks this row selected and dimmed, records the position in the adapter, then
             * notifies the listener if one is set. Other rows update their dimming only when they
             * bind again.
             */
            public void selectColor(int position, HairDyePaletteAdapter adapter) {
                selected = true;
                editView.setAlpha(0.5f);
                adapter.setSelectedPosition(position);
                if (HairDyePaletteAdapter.getListener(adapter) != null) {
                    HairDyePaletteAdapter.getListener(adapter).onColorSelected(position);
                }
            }

            /**
             * Returns an already-blended file from BitmapCache.getBlendPath when one exists.
             * Otherwise it decodes both color files and blends them, in reverse order when
             * BlendSelector says so for skuId. It returns absent when there are fewer than two
             * colors or either decode yields null.
             */
            public static final class BlendBitmapTask implements Callable<Optional<Bitmap>> {
                public final List<YMKPrimitiveData.EyebrowDataSet> colors;
                public final String skuId;

                public BlendBitmapTask(List<YMKPrimitiveData.EyebrowDataSet> colors, String skuId) {
                    this.colors = colors;
                    this.skuId = skuId;
                }

                @Override
                public Optional<Bitmap> call() throws Exception {
                    checkInterrupted();
                    if (CollectionUtils.isEmpty(colors) || colors.size() < 2) {
                        Log.warn("HairDyePaletteAdapter", "No color can be used.");
                        return Optional.absent();
                    }

                    String filePath = BitmapCache.getBlendPath(colors.get(0).getId(), colors.get(1).getId());
                    // A stored blend file skips both decoding and blending.
                    if (filePath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        return Optional.of(bitmap);
                    }

                    Bitmap color1 = BitmapFactory.decodeFile(BitmapCache.getFilePath(colors.get(0).getId(), colors.get(0).getFileName()));
                    // Checks between the decodes let cancelTask stop the work before the next file
                    // is read or the blend starts.
                    checkInterrupted();
                    Bitmap color2 = BitmapFactory.decodeFile(BitmapCache.getFilePath(colors.get(1).getId(), colors.get(1).getFileName()));
                    checkInterrupted();

                    if (color1 == null || color2 == null) return Optional.absent();
                    return Optional.of(BlendSelector.isReversed(skuId) ? new ReverseBlendEffect(color2, color1).getBitmap() : new BlendEffect(color1, color2).getBitmap());
                }

                /**
                 * isInterrupted reads the flag without clearing it, and the thrown
                 * InterruptedException ends the task early.
                 */
                public static void checkInterrupted() throws InterruptedException {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException("Task might be canceled.");
                    }
                }
            }
        }

        /**
         * The ORIGINAL row's holder; it keeps the no-op bind, unbind and button methods.
         */
        public static class NoneViewHolder extends BaseViewHolder {
            public NoneViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * These static accessors let the nested holders reach the adapter's subscription set, listener
     * and data source.
     */
    public static io.reactivex.disposables.CompositeDisposable getDisposables(HairDyePaletteAdapter adapter) {
        return adapter.disposables;
    }

    public static ColorSelectListener getListener(HairDyePaletteAdapter adapter) {
        return adapter.colorSelectListener;
    }

    public static Scheduler getDataSource(HairDyePaletteAdapter adapter) {
        return adapter.dataSource;
    }
}
