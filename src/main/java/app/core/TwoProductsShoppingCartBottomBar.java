/*
 * Shows a bottom bar with up to two products, each as a color-ball image that opens that product
 * when tapped. The Builder collects the activity, the root view, the SKU data source and the
 * bitmap provider, and the constructor looks up the bar and its child views. show() makes the bar
 * visible and calls refresh(). refresh() pairs the first two provided bitmaps with the first two
 * product items loaded from the current product id source. It keeps the pairs whose product URI is
 * non-empty and, on the main thread, shows one or two entries or hides the bar. Load errors are
 * logged and also hide the bar.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuAction;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuActionHandler;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuDataSource;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.ui.DatabaseAccess;

import io.reactivex.disposables.Disposables;

import java.net.URI;
import java.util.List;

import product.ProductIdSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import utils.CollectionUtils;

public final class TwoProductsShoppingCartBottomBar {
    /**
     * Handed to every SkuItem built in loadProductItems; the builder starts it at
     * NetworkTaskManager.defaultTaskHandle().
     */
    @NonNull
    public NetworkTaskManager.TaskHandle taskManager;
    @NonNull public final Activity activity;
    @NonNull public final SkuDataSource skuManager;
    @NonNull public final BitmapListProvider bitmapProvider;
    @NonNull public final BeautyMode beautyMode;

    /**
     * Null when the given root view has no child with the bar id; hide and show then do nothing,
     * and the sub-views below stay null.
     */
    @Nullable public final View bottomBarView;
    @Nullable public View firstSubProductView;
    @Nullable public View secondSubProductView;
    @Nullable public ImageView firstSubProductColorBall;
    @Nullable public ImageView secondSubProductColorBall;
    /**
     * Holds the subscription of the latest refresh, which disposes it before starting a new one,
     * so an earlier, slower load cannot replace newer results.
     */
    @NonNull public Disposable disposable = Disposables.disposed();

    @FunctionalInterface
    public interface BitmapListProvider {
        /**
         * Used when no provider is set or a null one is passed to setBitmapProvider, so the
         * bitmapProvider field is never null.
         */
        BitmapListProvider DEFAULT = Observable::empty;

        Observable<List<Bitmap>> getBitmaps();
    }

    /**
     * Pairs a bitmap with a product by position: the n-th bitmap from the provider goes with the
     * n-th palette id of the product id source.
     */
    public static final class ProductBitmapItem {
        public Bitmap bitmap;
        public SkuUnit.SkuItem productItem;

        public ProductBitmapItem(Bitmap bitmap, SkuUnit.SkuItem productItem) {
            this.bitmap = bitmap;
            this.productItem = productItem;
        }
    }

    public static final class Builder {
        @NonNull public final Activity activity;
        @NonNull public final View bottomBarView;
        @NonNull public final SkuDataSource skuManager;
        @NonNull public final BeautyMode beautyMode;
        @NonNull public BitmapListProvider bitmapProvider = BitmapListProvider.DEFAULT;
        @NonNull public NetworkTaskManager.TaskHandle taskManager
                = NetworkTaskManager.defaultTaskHandle();

        public Builder(@NonNull Activity activity, @NonNull View bottomBarView, @NonNull SkuDataSource skuManager,
                @NonNull BeautyMode beautyMode) {
            this.activity = activity;
            this.bottomBarView = bottomBarView;
            this.skuManager = skuManager;
            this.beautyMode = beautyMode;
        }

        /**
         * A null argument resets to DEFAULT instead of storing null.
         */
        public Builder setBitmapProvider(@Nullable BitmapListProvider bitmapProvider) {
            if (bitmapProvider == null) {
                this.bitmapProvider = BitmapListProvider.DEFAULT;
            } else {
                this.bitmapProvider = bitmapProvider;
            }
            return this;
        }

        public TwoProductsShoppingCartBottomBar build() {
            return new TwoProductsShoppingCartBottomBar(this);
        }
    }

    public TwoProductsShoppingCartBottomBar(Builder builder) {
        this.activity = builder.activity;
        // The bar is searched for inside the given view, so that view may be a parent layout; the
        // result may be null.
        this.bottomBarView = builder.bottomBarView.findViewById(R.id.twoProductsShoppingCartBottomBar);
        this.skuManager = builder.skuManager;
        this.bitmapProvider = builder.bitmapProvider;
        this.beautyMode = builder.beautyMode;
        this.taskManager = builder.taskManager;

        if (bottomBarView == null) {
            return;
        }

        firstSubProductView = bottomBarView.findViewById(R.id.firstSubProduct);
        secondSubProductView = bottomBarView.findViewById(R.id.secondSubProduct);
        firstSubProductColorBall = bottomBarView.findViewById(R.id.firstSubProductColorBall);
        secondSubProductColorBall = bottomBarView.findViewById(R.id.secondSubProductColorBall);
    }

    public void hide() {
        if (bottomBarView == null) {
            return;
        }

        bottomBarView.setVisibility(View.GONE);
    }

    public void show() {
        if (bottomBarView == null) {
            return;
        }

        bottomBarView.setVisibility(View.VISIBLE);
        // Reloading on every show makes the bar match the SKU state at the moment it appears.
        refresh();
    }

    public final void refresh() {
        disposable.dispose();

        // Without a product id source there is nothing to offer, so the bar is hidden and no load
        // is started.
        final ProductIdSource productIdSource = skuManager.getState().getProductIdSource();
        if (productIdSource == null) {
            hide();
            return;
        }
        // Example: three bitmaps and ids [a, b, c] give the pairs (bitmap0, a) and (bitmap1, b) in
        // order. If b has an empty URI, only one pair reaches showProducts. A list shorter than
        // two on either side throws inside the stream and ends in onLoadError, so the bar is
        // hidden. It does not show a single product in that case.
        disposable = bitmapProvider.getBitmaps()
                .flatMapIterable((bitmaps) -> requireMultipleBitmaps(bitmaps))
                .take(2L)
                .zipWith(loadProductItems(productIdSource, taskManager), ProductBitmapItem::new)
                .filter(TwoProductsShoppingCartBottomBar::hasValidUri)
                .toList() // waiting for all resources to be loaded
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showProducts, this::onLoadError);
    }

    /**
     * Maps the id source to palette ids, requires at least two and keeps the first two. It builds
     * each SkuItem on DatabaseAccess.SCHEDULER, where the SkuManager lookup runs, then emits the
     * items on the main thread in id order.
     */
    public static Observable<SkuUnit.SkuItem> loadProductItems(ProductIdSource productIdSource,
            NetworkTaskManager.TaskHandle taskManager) {
        return Single.just(productIdSource)
                .map(SkuDataSource.PaletteIdMapper::toPaletteIds)
                .flattenAsObservable(TwoProductsShoppingCartBottomBar::requireMultipleIds)
                .take(2L)
                .observeOn(DatabaseAccess.SCHEDULER)
                .map(productId -> toProductItem(taskManager, productId))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Throwing turns a short list into a stream error rather than a shorter result, so refresh
     * hides the bar when only one palette id exists.
     */
    public static Iterable<String> requireMultipleIds(List<String> productIds) throws Exception {
        if (productIds.size() < 2) {
            throw new IllegalArgumentException("The size of paletteIDs is less than 2");
        }
        return productIds;
    }

    /**
     * Runs on DatabaseAccess.SCHEDULER when called from loadProductItems; the query type comes
     * from SkuUnit.getSkuQueryType().
     */
    public static SkuUnit.SkuItem toProductItem(NetworkTaskManager.TaskHandle taskManager, String productId) throws Exception {
        SkuInfo skuInfo = SkuManager.getInstance().getSkuInfo(productId, SkuUnit.getSkuQueryType());
        return new SkuUnit.SkuItem(skuInfo, productId, taskManager);
    }

    /**
     * Like requireMultipleIds: fewer than two bitmaps makes refresh fail into onLoadError instead
     * of showing one entry.
     */
    public static Iterable<Bitmap> requireMultipleBitmaps(List<Bitmap> bitmaps) throws Exception {
        if (bitmaps.size() < 2) {
            throw new IllegalArgumentException("The size of bitmaps is less than 2");
        }
        return bitmaps;
    }

    /**
     * Gets the 0 to 2 pairs left after the URI filter. One new SkuActionHandler is shared by all
     * click listeners set from this result.
     */
    private void showProducts(List<ProductBitmapItem> productBitmapItems) throws Exception {
        SkuAction action = new SkuActionHandler();

        if (CollectionUtils.isEmpty(productBitmapItems)) {
            hide();
        } else if (productBitmapItems.size() == 1) {
            firstSubProductView.setVisibility(View.VISIBLE);
            secondSubProductView.setVisibility(View.GONE);
            firstSubProductColorBall.setImageBitmap(productBitmapItems.get(0).bitmap);
            // The listener captures this result's list, so taps use these items until the next
            // refresh sets new listeners.
            firstSubProductView.setOnClickListener((v) -> this.onSingleProductClick(action, productBitmapItems, v));
        } else {
            firstSubProductView.setVisibility(View.VISIBLE);
            secondSubProductView.setVisibility(View.VISIBLE);
            firstSubProductColorBall.setImageBitmap(productBitmapItems.get(0).bitmap);
            secondSubProductColorBall.setImageBitmap(productBitmapItems.get(1).bitmap);
            firstSubProductView.setOnClickListener((v) -> this.onFirstProductClick(action, productBitmapItems, v));
            secondSubProductView.setOnClickListener((v) -> this.onSecondProductClick(action, productBitmapItems, v));
        }
    }

    /**
     * Treats both null and an empty string form as no URI.
     */
    public static boolean isNonEmptyUri(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }

    /**
     * The view argument is unused; only the first item is opened.
     */
    private void onSingleProductClick(SkuAction action, List<ProductBitmapItem> productBitmapItems, View view) {
        action.openShoppingCart(activity, productBitmapItems.get(0).productItem);
    }

    private void onFirstProductClick(SkuAction action, List<ProductBitmapItem> productBitmapItems, View view) {
        action.openShoppingCart(activity, productBitmapItems.get(0).productItem);
    }

    private void onSecondProductClick(SkuAction action, List<ProductBitmapItem> productBitmapItems, View view) {
        // Index 1 exists here because this listener is set only when the list has two items.
        action.openShoppingCart(activity, productBitmapItems.get(1).productItem);
    }

    /**
     * Any failure in the bitmaps, the palette ids or the SKU lookups ends here, so a partial
     * result is never shown.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        Log.error("TwoProductsShoppingCartBottomBar", "Something wrong when TwoProductsShoppingCartBottomBar update data.", throwable);
        hide();
    }

    /**
     * Filter predicate in refresh; it checks the product's URI and ignores the bitmap.
     */
    public static boolean hasValidUri(ProductBitmapItem productBitmapItems) throws Exception {
        return isNonEmptyUri(productBitmapItems.productItem.getUri());
    }
}
