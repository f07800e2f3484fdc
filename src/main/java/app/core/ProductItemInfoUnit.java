/*
 * Fills a product-info section of a screen with prices, brand, item and product names, a product
 * image and a customer or series logo, and downloads logo files whose local paths are kept in
 * preferences. The constructor looks up the child views once and connects the shared image loader.
 * updateOrientation can later swap the four text-view fields for landscape variants, so every bind
 * method writes into whichever set is current. loadProductAsync fetches product details through
 * DatabaseAccess.SCHEDULER and hands them to bindDetails, which ends in loadLogo. The static
 * download methods fill the preference maps that loadLogo reads, so they must have run for a logo
 * to appear.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DecodeFormat;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.util.concurrent.FutureCallback;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import catalog.ProductCatalog;

import concurrent.Futures2;

import context.AppContextProvider;

import app.ui.DatabaseAccess;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ModifiedDateCacheUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

import loader.ImageLoader2;

import logo.CustomerLogo;
import logo.SkuSeriesLogo;

import org.json.JSONObject;

import app.helpers.ProductDetailsLoader;

import reactive.ConsumerWrapper;

import app.network.response.ConsultationInfo;
import app.network.response.CustomerLogoParser;
import app.network.response.ProductCardInfo;
import app.network.response.SkuSeriesResponse;

import transform.ImageScaleTransform;

import utility.CollectionUtils;
import utility.DimenUtils;
import utility.StringUtils2;

import widget.OutlineTextView;

/**
 * Keeps references to the section's views plus a connected image loader; every view field except
 * itemInfoView is simply null when the layout lacks that child, which is why most methods check
 * before touching one.
 */
public class ProductItemInfoUnit {
    /**
     * Passed unchanged to ProductDetailsLoader.load in fetchDetails, so it decides which details
     * the async load returns.
     */
    public final BeautyMode beautyMode;
    public final String appLinkPrefix;

    public final View itemInfoView;
    /**
     * All child references below stay null when itemInfoView is missing; brandNameView,
     * itemNameView, nameView and nameMeasuredView are reassigned by updateOrientation.
     */
    public View textInfoView;
    public TextView sellingPriceView;
    public TextView originalPriceView;
    public TextView brandNameView;
    public OutlineTextView itemNameView;
    public ImageView productImageView;
    public View productImageContainer;
    public OutlineTextView nameView;
    /**
     * Receives the same product name as nameView but is set INVISIBLE, so it takes up layout space
     * without being drawn.
     */
    public TextView nameMeasuredView;
    public ImageView logoView;
    public ImageView seriesLogoView;
    /**
     * Shared instance from ImageLoader2.getInstance; connected only when itemInfoView exists, so
     * it stays null otherwise and stopLoader and cancelPendingRequest check for that.
     */
    public ImageLoader2 loader;
    /**
     * Last request started by indexProduct; cancelPendingRequest ends it and clears the field.
     */
    public ImageLoader2.ImageRequest pendingRequest;

    public ProductItemInfoUnit(final BeautyMode beautyMode, View view) {
        this.beautyMode = beautyMode;
        appLinkPrefix = "android-app://" + Globals.getInstance().getApplicationContext().getPackageName() + "/ymk/action/pickphoto/";

        itemInfoView = view.findViewById(R.id.product_item_info);

        // the layout may not contain the product item info
        if (itemInfoView != null) {
            textInfoView = itemInfoView.findViewById(R.id.product_text_info);
            sellingPriceView = (TextView) itemInfoView.findViewById(R.id.product_selling_price);
            originalPriceView = (TextView) itemInfoView.findViewById(R.id.product_original_price);
            // ORing in the strike-through flag keeps the view's existing paint flags, so the
            // original price is drawn crossed out beside the selling price.
            if (originalPriceView != null) {
                originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            brandNameView = (TextView) itemInfoView.findViewById(R.id.product_brand_name);
            itemNameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_item_name);
            productImageView = (ImageView) itemInfoView.findViewById(R.id.productImage);
            productImageContainer = itemInfoView.findViewById(R.id.productImageContainer);
            nameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_name);
            nameMeasuredView = (TextView) itemInfoView.findViewById(R.id.product_name_measured_view);
            logoView = (ImageView) itemInfoView.findViewById(R.id.product_logo);
            seriesLogoView = (ImageView) itemInfoView.findViewById(R.id.product_series_logo);
            initLoader();

            // Consultation mode is checked only here, so the outline style is chosen once per
            // instance.
            if (ConsultationModeUnit.isConsultationMode()) {
                applyTextOutline();
            }
        }
    }

    /**
     * Swaps the drop shadow on both name views for a 2-pixel black outline at full opacity; it
     * acts only on the views held at call time, so views chosen later by updateOrientation keep
     * their own layout style.
     */
    public final void applyTextOutline() {
        nameView.setAlpha(1.0f);
        nameView.setShadowLayer(0, 0, 0, 0);
        nameView.setOutlineWidth(2.0f);
        nameView.setOutlineColor(Color.BLACK);
        itemNameView.setAlpha(1.0f);
        itemNameView.setShadowLayer(0, 0, 0, 0);
        itemNameView.setOutlineWidth(2.0f);
        itemNameView.setOutlineColor(Color.BLACK);
    }

    public void release() {
        stopLoader();
    }

    /**
     * Empties the four text views currently held without changing their visibility.
     */
    public void clearText() {
        brandNameView.setText("");
        itemNameView.setText("");
        nameView.setText("");
        nameMeasuredView.setText("");
    }

    /** Back to nothing shown: the pending product request ends, the texts empty and the section hides. */
    public void reset() {
        cancelPendingRequest();
        clearText();
        hideView();
    }

    /** Shows the product's name (the using name of the template that a panel applied). */
    public void setInfo(String templateName, String usingName) {
        itemNameView.setText(usingName);
        nameView.setText(usingName);
        nameMeasuredView.setText(usingName);
    }

    /**
     * Shows the chosen product: its name in the app's language (on the item line only while one of
     * its sub-items is chosen) and its brand. With a store page path, the product is indexed as an
     * app link for the country's page (indexProduct), under its item guid.
     */
    public void update(com.pf.ymk.template.LocalizedString name, String itemGuid, boolean subItemChosen, String vendor,
                       String countryCode, @androidx.annotation.Nullable String pagePath) {
        if (itemInfoView == null) {
            return;
        }
        setInfo("", name.get());
        if (!subItemChosen) {
            itemNameView.setText("");
        }
        brandNameView.setText(vendor);
        if (pagePath != null) {
            indexProduct(name.get(), pagePath + "/" + countryCode, itemGuid, itemGuid);
        }
    }

    public final void stopLoader() {
        if (loader != null) {
            loader.disconnect();
        }
    }

    /**
     * Both the loader and a request must exist; clearing the field afterwards makes a second call
     * do nothing.
     */
    public final void cancelPendingRequest() {
        if (loader != null && pendingRequest != null) {
            loader.end(pendingRequest);
            pendingRequest = null;
        }
    }

    /**
     * False when the layout has no product-info section at all.
     */
    public boolean isVisible() {
        return (null != itemInfoView && itemInfoView.getVisibility() == View.VISIBLE);
    }

    public boolean isTextInfoVisible() {
        return (null != textInfoView && textInfoView.getVisibility() == View.VISIBLE);
    }

    /**
     * The whole section becomes INVISIBLE and keeps its space, while the image container becomes
     * GONE and frees its space.
     */
    public void hide() {
        hideView();
    }

    public void hideView() {
        if (null != itemInfoView) {
            itemInfoView.setVisibility(View.INVISIBLE);
        }

        if (null != productImageContainer) {
            productImageContainer.setVisibility(View.GONE);
        }
    }

    public void hideTextInfo() {
        if (null != textInfoView) {
            textInfoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Text info is made visible before the section, so a section hidden with hideTextInfo shows
     * its text again when shown.
     */
    public void show() {
        if (null != itemInfoView) {
            showTextInfo();
            itemInfoView.setVisibility(View.VISIBLE);
        }
    }

    public final void showTextInfo() {
        if (null != textInfoView) {
            textInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each instance connects the shared loader; stopLoader disconnects it again when release is
     * called.
     */
    public final void initLoader() {
        loader = ImageLoader2.getInstance();
        loader.connect();
    }

    /**
     * Builds an app link from the given path and ids and starts a loader request titled with name;
     * bindDetails passes the details' link path as productImageUrl. Example: path "p/1", skuGuid
     * "S", sku_itemguid "I" gives appLinkPrefix +
     * "p/1?SkuGuid=S&SkuItemGuid=I&SourceType=appindexing&SourceId=S", with no encoding of the
     * values.
     */
    public final void indexProduct(final String name, final String productImageUrl, final String skuGuid, final String sku_itemguid) {
        final Uri appLink = Uri.parse(appLinkPrefix + productImageUrl +
                "?SkuGuid=" + skuGuid +
                "&SkuItemGuid=" + sku_itemguid +
                "&SourceType=appindexing" +
                "&SourceId=" + skuGuid);
        // Overwrites pendingRequest; loadProductAsync calls cancelPendingRequest first so the
        // earlier request is ended before a new one is made.
        pendingRequest = loader.createRequest(appLink, name, "");
        if (loader != null) {
            loader.start(pendingRequest);
        }
    }

    /**
     * Fills rect with the on-screen visible bounds of whichever item-name view updateOrientation
     * selected last.
     */
    public void getVisibleRect(Rect rect) {
        itemNameView.getGlobalVisibleRect(rect);
    }

    public void addLayoutChangeListener(View.OnLayoutChangeListener listener) {
        if (null != itemNameView) {
            itemNameView.addOnLayoutChangeListener(listener);
        }
    }

    /**
     * Switches which set of four text views the fields point to and shows only the matching text
     * container; price, image and logo views are never swapped. Text is not copied across, so the
     * product must be bound again after calling this.
     */
    public void updateOrientation(int orientation) {
        if (null != itemInfoView) {
            try {
                // 3 and 1 select the 270 and 90 degree landscape text layouts
                switch (orientation) {
                    // Any value other than 3 and 1, such as 0 or 2, selects the portrait views
                    // even though default is listed first.
                    default:
                        brandNameView = (TextView) itemInfoView.findViewById(R.id.product_brand_name);
                        itemNameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_item_name);
                        nameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_name);
                        nameMeasuredView = (TextView) itemInfoView.findViewById(R.id.product_name_measured_view);

                        itemInfoView.findViewById(R.id.product_text_info).setVisibility(View.VISIBLE);
                        itemInfoView.findViewById(R.id.product_text_info_landscape_270).setVisibility(View.GONE);
                        itemInfoView.findViewById(R.id.product_text_info_landscape_90).setVisibility(View.GONE);
                        break;
                    case 3:
                        brandNameView = (TextView) itemInfoView.findViewById(R.id.product_brand_name_landscape_270);
                        itemNameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_item_name_landscape_270);
                        nameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_name_landscape_270);
                        nameMeasuredView = (TextView) itemInfoView.findViewById(R.id.product_name_measured_view_landscape_270);

                        itemInfoView.findViewById(R.id.product_text_info).setVisibility(View.GONE);
                        itemInfoView.findViewById(R.id.product_text_info_landscape_270).setVisibility(View.VISIBLE);
                        itemInfoView.findViewById(R.id.product_text_info_landscape_90).setVisibility(View.GONE);
                        break;
                    case 1:
                        brandNameView = (TextView) itemInfoView.findViewById(R.id.product_brand_name_landscape_90);
                        itemNameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_item_name_landscape_90);
                        nameView = (OutlineTextView) itemInfoView.findViewById(R.id.product_name_landscape_90);
                        nameMeasuredView = (TextView) itemInfoView.findViewById(R.id.product_name_measured_view_landscape_90);

                        itemInfoView.findViewById(R.id.product_text_info).setVisibility(View.GONE);
                        itemInfoView.findViewById(R.id.product_text_info_landscape_270).setVisibility(View.GONE);
                        itemInfoView.findViewById(R.id.product_text_info_landscape_90).setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Throwable e) {
                // A throw while finding or showing the views is logged and swallowed, so the
                // fields may be left half switched.
                Log.logException("ProductItemInfoUnit", "", e);
            }
        }
    }

    /**
     * Downloads the general customer logos once: any stored path string makes it return at once,
     * and only a successful fetch stores one, so a failed or empty fetch is retried on the next
     * call.
     */
    public static void downloadCustomerLogos() {
        if (!TextUtils.isEmpty(PreferenceHelper.getCustomerLogoPaths())) {
            return;
        }

        // The customer status JSON comes from a cache; with nothing cached there is nothing to
        // parse, so only a warning is logged.
        JSONObject customerStatus = ModifiedDateCacheUtils.CUSTOMER_STATUS.getCachedData();
        if (customerStatus == null) {
            Log.warn("ProductItemInfoUnit", "downloadCustomerLogos json object null");
            return;
        }
        Collection<CustomerLogo> newCustomerLogos = CustomerLogoParser.parse(customerStatus);

        // An empty parse result fetches nothing and leaves the preference empty.
        if (!newCustomerLogos.isEmpty()) {
            Futures2.addCallback(CustomerLogoFetcher.fetchCustomerLogos(
                    CustomerLogoFetcher.Type.GENERAL,
                    newCustomerLogos,
                    ConsultationModeUnit.LogoDownloadOption.DEFAULT
            ), new FutureCallback<CustomerLogoFetcher.IdLocalPathMap>() {
                @Override
                public void onSuccess(CustomerLogoFetcher.IdLocalPathMap idLocalPathMap) {
                    // Stores the id to local path map as one serialized string, which loadLogo
                    // later passes to getCustomerLogoPath.
                    PreferenceHelper.setCustomerLogoPaths(CustomerLogoFetcher.serializeIdLocalPathMap(idLocalPathMap));
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Queries series logos for the given SKU metadata, removes cached files whose url changed,
     * fetches the new files and merges their paths into the stored map; the caller gets the
     * chained result of the query.
     */
    public static xt.a_2 downloadSkuSeriesLogos(Iterable<SkuMetadata> skuMetadatas) {
        return CustomerLogoFetcher.querySkuSeriesLogos(skuMetadatas)
                .flatMapCompletable(new io.reactivex.functions.Function<SkuSeriesResponse, xt.e_2>() {
                    @Override
                    public xt.e_2 apply(SkuSeriesResponse response) {
                        // A null response or one with no logos ends the chain with xt.a_2.k() and
                        // leaves stored files and paths untouched.
                        if (response == null) {
                            Log.warn("ProductItemInfoUnit", "downloadSkuSeriesLogos response null");
                            return xt.a_2.k();
                        }

                        Collection<SkuSeriesLogo> skuSeriesLogos = response.getLogos();
                        if (skuSeriesLogos.isEmpty()) {
                            Log.warn("ProductItemInfoUnit", "downloadSkuSeriesLogos customer is empty");
                            return xt.a_2.k();
                        }

                        // Stale files are deleted before the fetch so a series whose url changed
                        // gets a fresh file rather than its old one.
                        deleteStaleSeriesLogos(skuSeriesLogos);

                        return xt.a_2.B(Futures2.addCallback(
                                CustomerLogoFetcher.fetchSkuSeriesLogos(
                                        CustomerLogoFetcher.SkuSeriesType.GENERAL,
                                        skuSeriesLogos
                                ),
                                new FutureCallback<CustomerLogoFetcher.SkuSeriesIdLocalPathMap>() {
                                    @Override
                                    public void onSuccess(@Nullable CustomerLogoFetcher.SkuSeriesIdLocalPathMap result) {
                                        Log.info("ProductItemInfoUnit", "downloadSeriesLogos success");

                                        // Merges instead of replacing: stored {A:a1, B:b1} plus
                                        // result {B:b2} becomes {A:a1, B:b2}, so series missing
                                        // from this response keep their paths.
                                        if (!CollectionUtils.isEmpty(result)) {
                                            CustomerLogoFetcher.SkuSeriesIdLocalPathMap idLocalPathMap =
                                                    CustomerLogoFetcher.parseSkuSeriesIdLocalPathMap(PreferenceHelper.getSkuSeriesLogoPaths());
                                            idLocalPathMap.putAll(result);
                                            PreferenceHelper.setSkuSeriesLogoPaths(CustomerLogoFetcher.serializeSkuSeriesIdLocalPathMap(idLocalPathMap));
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Throwable t) {
                                        // Failure is only logged; the stored path map and any
                                        // files already deleted stay as they are.
                                        Log.error("ProductItemInfoUnit", "downloadSeriesLogos failed", t);
                                    }
                                }
                        ));
                    }

                    // deletes the cached logo file of every series whose stored url differs from the new one
                    public final void deleteStaleSeriesLogos(Iterable<SkuSeriesLogo> skuSeriesLogos) {
                        Map<String, String> lastUpdateMap = CustomerLogoFetcher.parseSkuSeriesLogoUrlMap(
                                PreferenceHelper.getSkuSeriesLogoUrls()
                        );
                        // An empty url map means no earlier urls were recorded, so nothing counts
                        // as stale.
                        if (lastUpdateMap.isEmpty() == false) {
                            Map<String, String> localPathMap = CustomerLogoFetcher.parseSkuSeriesIdLocalPathMap(
                                    PreferenceHelper.getSkuSeriesLogoPaths()
                            );
                            for (SkuSeriesLogo skuSeriesLogo : skuSeriesLogos) {
                                String newUrl = lastUpdateMap.get(skuSeriesLogo.getId());
                                // Example: stored url "u1" and new url "u2" for the same id
                                // deletes that id's cached file; an equal url or an id with no
                                // stored url keeps it.
                                if (newUrl != null && newUrl.equals(skuSeriesLogo.getUrl()) == false) {
                                    String staleLocalPath = localPathMap.get(skuSeriesLogo.getId());
                                    if (!TextUtils.isEmpty(staleLocalPath)) {
                                        File staleFile = new File(staleLocalPath);
                                        // Only an existing file is deleted, and the result of
                                        // delete is ignored.
                                        if (staleFile.exists()) {
                                            staleFile.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).to(xt.a_2::new).R(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Shortcut that loads without the product image, at the lower image scale, with the default
     * network task and no consultation session.
     */
    public void loadProduct(final String skuGuid, final String sku_itemguid) {
        loadProductAsync(skuGuid, sku_itemguid, false, false, NetworkTaskManager.getDefaultTask(), null);
    }

    /**
     * Loads details for skuItemGuid through fetchDetails and binds them with the given options
     * once they arrive.
     */
    public void loadProductAsync(
            final String skuGuid,
            final String skuItemGuid,
            final boolean load_image_view,
            final boolean highQualityImage,
            NetworkTaskManager.Task task,
            final ConsultationInfo.ConsultationSession consultationSession
    ) {
        // Ends the previous indexing request before new details can start another one.
        cancelPendingRequest();
        io.reactivex.Single.fromCallable(() -> {
            return fetchDetails(skuItemGuid, task);
        }).subscribeOn(DatabaseAccess.SCHEDULER).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ConsumerWrapper.wrap((details -> {
            onDetailsLoaded(skuGuid, skuItemGuid, load_image_view, highQualityImage, consultationSession, details);
        })));
    }

    /**
     * Writes one product's details into the current views in a fixed order: prices, brand, item
     * name, product name, app-link request, image, then logo.
     */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    public final void bindDetails(
            String skuGuid,
            String skuItemGuid,
            ProductDetailsLoader.ProductDetails details,
            boolean load_image_view,
            boolean highQualityImage,
            ConsultationInfo.ConsultationSession consultationSession
    ) {
        // Prices are handled only when both price views exist and prices are enabled or a session
        // is given; otherwise the price views are left as they were.
        if (sellingPriceView != null && originalPriceView != null &&
                (VideoConsultationUtility.isPriceEnabled() || consultationSession != null)) {

            QueryProductBySkuResponse queryProductBySkuResponse = VideoConsultationUtility.getInstance().getProductBySku(skuItemGuid);

            // A session price takes precedence over the per-SKU response, which is then unused.
            // Example: prefix "", currency "$", selling "10", original "" shows "$10" and leaves
            // the original price INVISIBLE, keeping its space.
            if (consultationSession != null) {
                VideoConsultationUtility.ConsultationPrice consultationPrice = VideoConsultationUtility.getSessionPrice(consultationSession, skuItemGuid);

                if (consultationPrice != null && TextUtils.isEmpty(consultationPrice.sellingPrice) == false) {
                    originalPriceView.setText(consultationPrice.prefix + consultationPrice.currency + consultationPrice.originalPrice);
                    originalPriceView.setVisibility(TextUtils.isEmpty(consultationPrice.originalPrice) ? View.INVISIBLE : View.VISIBLE);

                    sellingPriceView.setText(consultationPrice.prefix + consultationPrice.currency + consultationPrice.sellingPrice);
                    sellingPriceView.setVisibility(View.VISIBLE);
                } else {
                    // No usable session price hides both prices with GONE, freeing their space.
                    originalPriceView.setVisibility(View.GONE);
                    sellingPriceView.setVisibility(View.GONE);
                }
            } else if (queryProductBySkuResponse != null) {
                if (queryProductBySkuResponse.hasOriginalPrice()) {
                    originalPriceView.setText(queryProductBySkuResponse.formattedOriginalPrice);
                    originalPriceView.setVisibility(View.VISIBLE);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }

                sellingPriceView.setText(queryProductBySkuResponse.formattedSellingPrice);
                sellingPriceView.setVisibility(View.VISIBLE);
            } else {
                originalPriceView.setVisibility(View.GONE);
                sellingPriceView.setVisibility(View.GONE);
            }
        }

        // Each text field below is shown only when its value is non-empty and otherwise set GONE.
        if (!TextUtils.isEmpty(details.getBrandName())) {
            brandNameView.setText(details.getBrandName());
            brandNameView.setVisibility(View.VISIBLE);
        } else {
            brandNameView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(details.getItemName())) {
            itemNameView.setText(details.getItemName());
            itemNameView.setVisibility(View.VISIBLE);
        } else {
            itemNameView.setVisibility(View.GONE);
        }

        // The measured copy stays INVISIBLE so it keeps space, while nameView is the one drawn.
        if (!TextUtils.isEmpty(details.getProductName())) {
            nameMeasuredView.setText(details.getProductName());
            nameMeasuredView.setVisibility(View.INVISIBLE);

            nameView.setText(details.getProductName());
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameMeasuredView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }

        // Indexing runs only when a brand name exists, titled "<brand> <product name>", for
        // example "Acme Rouge".
        if (!details.getBrandName().isEmpty()) {
            indexProduct(details.getBrandName() + " " + details.getProductName(), details.getLinkPath(), skuGuid, skuItemGuid);
        }

        // With no image view or an empty image url the container is left untouched.
        if (null != productImageView && !TextUtils.isEmpty(details.getImageUrl())) {
            // skip load product image view if option is disabled
            if (load_image_view == false) {
                // The disabled option hides the container with GONE and no image is requested.
                productImageContainer.setVisibility(View.GONE);
            } else {
                // The image is loaded for itemInfoView at scale 1.0 for high quality or 0.85
                // otherwise, decoded with the ARGB_8888 format; the container becomes visible only
                // when the drawable arrives in the callback.
                com.bumptech.glide.Glide.with(itemInfoView).load(details.getImageUrl()).apply(
                        new com.bumptech.glide.request.RequestOptions().transform(new ImageScaleTransform(highQualityImage ? 1.0 : 0.85)).format(DecodeFormat.PREFER_ARGB_8888))
                        .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @androidx.annotation.Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                productImageView.setImageDrawable(resource);
                                productImageContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                            }
                        });
            }
        }
        // The logo is chosen from the SKU metadata carried by the details.
        loadLogo(details.getSku().getSkuMetadata());
    }

    /**
     * Shows the series logo when a local file is known for the SKU's series, otherwise the
     * customer logo. The consultation flag picks both the series type and which stored path map is
     * searched.
     */
    public final void loadLogo(SkuMetadata skuM) {
        CustomerLogoFetcher.SkuSeriesType seriesType = QuickLaunchPreferenceHelper.Consultation.isEnabled() ?
                CustomerLogoFetcher.SkuSeriesType.CONSULTATION : CustomerLogoFetcher.SkuSeriesType.GENERAL;

        String region = QuickLaunchPreferenceHelper.Consultation.isEnabled() ?
                QuickLaunchPreferenceHelper.Consultation.getSkuSeriesLogoPaths() : PreferenceHelper.getSkuSeriesLogoPaths();
        String seriesFilePath = CustomerLogoFetcher.getSkuSeriesLogoPath(seriesType, skuM.getSeriesId(), region);
        if (seriesLogoView != null && !TextUtils.isEmpty(seriesFilePath)) {
            seriesLogoView.setImageURI(Uri.parse(seriesFilePath));
            // In consultation mode the series image is set but kept INVISIBLE, and the customer
            // logo is hidden too, so neither logo is drawn.
            seriesLogoView.setVisibility(QuickLaunchPreferenceHelper.Consultation.isEnabled() ? View.INVISIBLE : View.VISIBLE);
            logoView.setVisibility(View.INVISIBLE);
        } else if (logoView != null) {
            // The customer logo always comes from the general path map stored by
            // downloadCustomerLogos, even in consultation mode.
            String filePath = CustomerLogoFetcher.getCustomerLogoPath(
                    CustomerLogoFetcher.Type.GENERAL,
                    skuM.getCustomerId(),
                    PreferenceHelper.getCustomerLogoPaths()
            );
            logoView.setImageURI(Uri.parse(filePath));
            logoView.setVisibility(View.VISIBLE);
            if (seriesLogoView != null) {
                seriesLogoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds a catalog entry instead of loaded details; prices, brand and product name are set, the
     * item name is always hidden, and no image, logo or app-link request is touched.
     */
    public void bindProductInfo(@NonNull ProductCatalog.ProductEntry productEntry, View.OnClickListener buyBtnListener) {
        if (sellingPriceView != null && originalPriceView != null) {
            // An empty original price hides both prices, even when a selling price exists.
            if (TextUtils.isEmpty(productEntry.getProduct().getOriginalPrice())) {
                originalPriceView.setVisibility(View.INVISIBLE);
                sellingPriceView.setVisibility(View.INVISIBLE);
            } else {
                // With an original price string present, hasOriginalPrice still decides whether it
                // is shown; otherwise it is INVISIBLE and keeps its space.
                if (productEntry.getProduct().hasOriginalPrice()) {
                    originalPriceView.setText(productEntry.getProduct().getOriginalPrice());
                    originalPriceView.setVisibility(View.VISIBLE);
                } else {
                    originalPriceView.setVisibility(View.INVISIBLE);
                }

                sellingPriceView.setText(productEntry.getProduct().getSellingPrice());
                sellingPriceView.setVisibility(View.VISIBLE);

                // A buy url makes the selling price clickable through buyBtnListener and adds an
                // info icon at its end; without one, an earlier listener or icon is not removed.
                if (!StringUtils2.isNullOrEmpty(productEntry.getProduct().getBuyUrl())) {
                    sellingPriceView.setOnClickListener(buyBtnListener);
                    sellingPriceView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContextProvider.getContext().getResources().getDrawable(R.drawable.btn_1on1_skincam_info_i), null);
                }
            }
        }

        if (!TextUtils.isEmpty(productEntry.getProduct().getBrandName())) {
            brandNameView.setText(productEntry.getProduct().getBrandName());
            brandNameView.setVisibility(View.VISIBLE);
        } else {
            brandNameView.setVisibility(View.GONE);
        }

        itemNameView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(productEntry.getProduct().getProductName())) {
            // A product name hides the capture button and fixes the name container to the t180dp
            // dimension.
            View button = itemInfoView.findViewById(R.id.virtual_capture_button);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            ViewGroup nameContainer = (ViewGroup) itemInfoView.findViewById(R.id.product_name_container);
            ViewGroup.LayoutParams p = nameContainer.getLayoutParams();
            p.width = DimenUtils.getDimensionPixelSize(R.dimen.t180dp);
            nameContainer.setLayoutParams(p);

            nameMeasuredView.setText(productEntry.getProduct().getProductName());
            nameMeasuredView.setVisibility(View.INVISIBLE);

            nameView.setText(productEntry.getProduct().getProductName());
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameMeasuredView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the details for this instance's beautyMode; an exception from the load propagates to
     * the caller.
     */
    private ProductDetailsLoader.ProductDetails fetchDetails(String skuItemGuid, NetworkTaskManager.Task task) throws Exception {
        ProductDetailsLoader.ProductDetails productDetails = ProductDetailsLoader.load(beautyMode, skuItemGuid, task);
        return productDetails;
    }

    /**
     * Forwards the loaded details with the options captured by loadProductAsync to bindDetails.
     */
    private void onDetailsLoaded(
            String skuGuid,
            String skuItemGuid,
            boolean load_image_view,
            boolean highQualityImage,
            ConsultationInfo.ConsultationSession consultationSession,
            ProductDetailsLoader.ProductDetails details) throws Exception {

        bindDetails(skuGuid, skuItemGuid, details, load_image_view, highQualityImage, consultationSession);
    }

    /**
     * Binds a product card: prices come from getCardPrice and need a non-empty selling price;
     * otherwise both price views become INVISIBLE and keep their space.
     */
    public void bindCard(
            @NonNull final ProductCardInfo.CardData cardData,
            final View.OnClickListener buyBtnListener
    ) {
        VideoConsultationUtility.ConsultationPrice consultationPrice = VideoConsultationUtility.getInstance().getCardPrice(cardData);

        if (sellingPriceView != null && originalPriceView != null) {
            if (consultationPrice != null && TextUtils.isEmpty(consultationPrice.sellingPrice) == false) {
                originalPriceView.setText(consultationPrice.prefix + consultationPrice.currency + consultationPrice.originalPrice);
                originalPriceView.setVisibility(TextUtils.isEmpty(consultationPrice.originalPrice) ? View.INVISIBLE : View.VISIBLE);

                sellingPriceView.setText(consultationPrice.prefix + consultationPrice.currency + consultationPrice.sellingPrice);
                sellingPriceView.setVisibility(View.VISIBLE);

                // The buy listener and info icon are added only when a price is shown and a buy
                // url exists.
                if (!StringUtils2.isNullOrEmpty(cardData.getProduct().getBuyUrl())) {
                    sellingPriceView.setOnClickListener(buyBtnListener);
                    sellingPriceView.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, AppContextProvider.getContext().getResources().getDrawable(R.drawable.btn_1on1_skincam_info_i), null);
                }
            } else {
                originalPriceView.setVisibility(View.INVISIBLE);
                sellingPriceView.setVisibility(View.INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(cardData.getProduct().getBrandName())) {
            brandNameView.setText(cardData.getProduct().getBrandName());
            brandNameView.setVisibility(View.VISIBLE);
        } else {
            brandNameView.setVisibility(View.GONE);
        }

        // The item name text is set without changing visibility, so it stays hidden if an earlier
        // bind set it GONE; the product name views are not touched.
        itemNameView.setText(cardData.getProduct().getItemName());
    }
}
