/*
 * Tests EditingSessionAdapter through three test types: a Product that only sets which product
 * buttons it offers, an Item that carries it as its SKU data, and an Adapter that inflates
 * item_color_feature into a ProductViewHolder and resolves a BindState at once. Before each test
 * the activity shows view_preselected_info, so the preselect panel can be found by id. The tests
 * cover isPurchaseRequired by source, mode and restriction, locked mode by long press and tap, the
 * buttons of the activated row, and the preselect panel. The panel shows a price from the session
 * data and a name and description loaded from the SKU store. Work that finishes on a background
 * thread is awaited by sleeping and idling the main looper in short rounds.
 */
package app.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProductRestrictions;

import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.LocalizedString;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.msg.MessageQueue;
import io.reactivex.Single;

/** The product rows of the makeup panels: locked mode, purchase rule, product buttons, preselect panel. */
@RunWith(RobolectricTestRunner.class)
public class EditingSessionAdapterTest {

    /** A product as its palette gives it: which buttons it offers. */
    static final class Product implements SkuUnit.PaletteItem<Product> {
        final String skuId;
        final boolean preview, cart, freeSample, moreInfo;

        Product(String skuId, boolean preview, boolean cart, boolean freeSample, boolean moreInfo) {
            this.skuId = skuId;
            this.preview = preview;
            this.cart = cart;
            this.freeSample = freeSample;
            this.moreInfo = moreInfo;
        }

        /**
         * Apart from the four button flags, every palette value is fixed: not flagged, not locked,
         * no textures, no button image.
         */
        @Override public String getSkuId() { return skuId; }
        @Override public boolean isFlagged() { return false; }
        @Override public int getButtonBackground() { return 0; }
        @Override public SkuInfo.ButtonImage getButtonImage() { return SkuInfo.ButtonImage.NONE; }
        @Override public boolean isProductPreviewEnabled() { return preview; }
        @Override public boolean isShoppingCartEnabled() { return cart; }
        @Override public boolean isFreeSampleEnabled() { return freeSample; }
        @Override public boolean isMoreInfoEnabled() { return moreInfo; }
        @Override public boolean hasTexture() { return false; }
        @Override public boolean hasTwoDimensionalTexture() { return false; }
        @Override public boolean hasThreeDimensionalTexture() { return false; }
        @Override public boolean isLocked() { return false; }
    }

    static final class Item extends EditingSessionAdapter.SessionItem {
        final Product product;

        Item(String skuId, YMKPrimitiveData.SourceType source, BeautyMode mode, Product product) {
            // The sku id, an empty localized name, a string made from the id, the source, false
            // and the mode go to SessionItem; purchase checks read the source and the mode.
            super(skuId, new LocalizedString(), "product-" + skuId, source, false, mode);
            this.product = product;
        }

        @Override
        public SkuUnit.PaletteItem<?> getSkuData() {
            return product;
        }
    }

    static final class Adapter extends EditingSessionAdapter<Item, EditingSessionAdapter.ProductViewHolder, EditingSessionAdapter.BindState> {
        Adapter(Activity activity) {
            super(activity, Collections.singletonList(new BaseLiveAdapter.ItemFactory<EditingSessionAdapter.ProductViewHolder>() {
                @Override
                public EditingSessionAdapter.ProductViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new EditingSessionAdapter.ProductViewHolder(inflater.inflate(R.layout.item_color_feature, parent, false));
                }
            }));
        }

        @NonNull
        @Override
        public Single<EditingSessionAdapter.BindState> loadItemData(int position) {
            // The BindState carries the item's Product, so binding sees exactly the buttons that
            // product enables.
            return Single.just(new EditingSessionAdapter.BindState(position, getItem(position).getSkuData()));
        }
    }

    private Activity activity;
    private Adapter adapter;
    private FrameLayout parent;

    @org.junit.After
    public void clearTheStore() {
        // Clears the DatabaseAccess data after each test so rows written in one test don't reach
        // the next.
        app.ui.DatabaseAccess.clearData2();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preselect panel is looked up on the activity, so its layout must be the content
        // before a row is tapped.
        activity.setContentView(R.layout.view_preselected_info);
        adapter = new Adapter(activity);
        parent = new FrameLayout(activity);
    }

    private static Item item(String skuId, YMKPrimitiveData.SourceType source, BeautyMode mode) {
        // The usual product enables only the cart and more-info buttons.
        return new Item(skuId, source, mode, new Product(skuId, false, true, false, true));
    }

    /**
     * Creates and binds a holder outside any RecyclerView; the frame is only the parent the row is
     * inflated against.
     */
    private EditingSessionAdapter.ProductViewHolder bind(int position) {
        EditingSessionAdapter.ProductViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void purchaseIsNeededForDownloadedAndCustomProductsUnlessRestrictedOrHairDye() {
        // A DEFAULT product needs no purchase, DOWNLOAD and CUSTOM products do, and HAIR_DYE needs
        // none even when downloaded.
        assertFalse(item("a", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK).isPurchaseRequired());
        assertTrue(item("b", YMKPrimitiveData.SourceType.DOWNLOAD, BeautyMode.LIP_STICK).isPurchaseRequired());
        assertTrue(item("c", YMKPrimitiveData.SourceType.CUSTOM, BeautyMode.EYE_LINES).isPurchaseRequired());
        assertFalse(item("d", YMKPrimitiveData.SourceType.DOWNLOAD, BeautyMode.HAIR_DYE).isPurchaseRequired());
        // no subscription: a lip art product is judged by its source like the others
        assertFalse(item("e", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_ART).isPurchaseRequired());

        // A restriction on "r" in LIP_STICK removes the purchase need only in that mode; the same
        // id in BLUSH still needs it.
        ProductRestrictions.add(new ProductRestrictions.Restriction("r", BeautyMode.LIP_STICK));
        assertFalse(item("r", YMKPrimitiveData.SourceType.DOWNLOAD, BeautyMode.LIP_STICK).isPurchaseRequired());
        assertTrue(item("r", YMKPrimitiveData.SourceType.DOWNLOAD, BeautyMode.BLUSH).isPurchaseRequired());
    }

    @Test
    public void longPressLocksTheStripOnlyWhenAProductNeedsPurchaseAndATapUnlocksIt() {
        AtomicInteger preselects = new AtomicInteger();
        // The preselect action counts its calls and reports success, and the default state is true
        // for every holder.
        adapter.setPreselectAction(holder -> preselects.incrementAndGet() > 0);
        adapter.setDefaultState(holder -> true);
        adapter.setItems(Collections.singletonList(item("a", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK)));
        // With only a DEFAULT product nothing needs a purchase, so the long press isn't handled
        // and locked mode stays off.
        assertFalse(bind(0).performLongClick());
        assertFalse(adapter.isInLockedMode());

        adapter.setItems(Arrays.asList(item("a", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK),
                item("b", YMKPrimitiveData.SourceType.DOWNLOAD, BeautyMode.LIP_STICK)));
        // A long press on row 0, itself a DEFAULT product, still locks the strip because another
        // product needs a purchase, and it runs the preselect action once.
        assertTrue(bind(0).performLongClick());
        assertTrue(adapter.isInLockedMode());
        assertEquals(1, preselects.get());

        // locked: only the product that needs a purchase offers its close icon
        assertEquals(View.INVISIBLE, bind(0).closeIcon.getVisibility());
        EditingSessionAdapter.ProductViewHolder downloaded = bind(1);
        assertEquals(View.VISIBLE, downloaded.closeIcon.getVisibility());

        // Tapping a row while locked is handled and leaves locked mode.
        assertTrue(downloaded.performClick());
        assertFalse(adapter.isInLockedMode());
    }

    @Test
    public void onlyTheActivatedRowOffersItsProductButtons() {
        adapter.setItems(Arrays.asList(item("a", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK),
                new Item("p", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK, new Product("p", true, true, true, true))));
        // Every state callback returns true and row 0 is the checked one, so only row data decides
        // which buttons row 0 shows.
        adapter.setSelectedState(holder -> true);
        adapter.setLockedState(holder -> true);
        adapter.setPressedState(holder -> true);
        adapter.setFocusedState(holder -> true);
        adapter.setCheckedPosition(0);

        // in a laid-out strip the row's product data is loaded, then bound
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity));
        strip.setAdapter(adapter);
        // Measuring and laying out at an exact 500 by 500 makes the RecyclerView create and bind
        // its visible rows; without layout findViewHolderForAdapterPosition finds no holder.
        strip.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 500, 500);
        EditingSessionAdapter.ProductViewHolder row = (EditingSessionAdapter.ProductViewHolder) strip.findViewHolderForAdapterPosition(0);
        // Polls up to 2000 rounds of 10 ms until the loaded data has been bound and the cart
        // button shows.
        for (int i = 0; i < 2000 && row.cartButton.getVisibility() != View.VISIBLE; i++) {
            idleAfter(10);
        }
        // Product "a" enables cart and more info but not free sample or preview: those two are
        // VISIBLE, the others INVISIBLE, and the container is shown.
        assertEquals(View.VISIBLE, row.cartButton.getVisibility());
        assertEquals(View.VISIBLE, row.moreInfoButton.getVisibility());
        assertEquals(View.INVISIBLE, row.freeSampleButton.getVisibility());
        assertEquals(View.INVISIBLE, row.previewButton.getVisibility());
        assertEquals(View.VISIBLE, row.buttonContainer.getVisibility());

        // a product with preview offers that button alone
        adapter.setCheckedPosition(1);
        EditingSessionAdapter.ProductViewHolder previewRow = bind(1);
        // bindData is called with the row's state directly, so the buttons are set without waiting
        // for a load; product "p" enables all four buttons but shows only preview, with cart
        // INVISIBLE.
        adapter.bindData(previewRow, new EditingSessionAdapter.BindState(1, adapter.getItem(1).getSkuData()));
        assertEquals(View.VISIBLE, previewRow.previewButton.getVisibility());
        assertEquals(View.INVISIBLE, previewRow.cartButton.getVisibility());

        // a row that is not the activated one offers none
        adapter.bindData(row, new EditingSessionAdapter.BindState(0, adapter.getItem(0).getSkuData()));
        assertEquals(View.INVISIBLE, row.cartButton.getVisibility());
        assertEquals(View.GONE, row.buttonContainer.getVisibility());
    }

    @Test
    public void preselectTapShowsThePriceAndDetailsAndTheCloseButtonHidesThePanel() {
        // b is in the SKU store, as the start-up's SKU sync stores the server's SKUs
        com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.syncSkus(Collections.singletonList(new app.sku.SkuJsonPair(new org.json.JSONObject(),
                        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.builder("b")
                                .setName("Rose Red").setDescription("Matte finish").build())), Collections.emptyList(),
                new com.torletro.youcammakeup.kernelctrl.sku.SkuTreeQuery.Request.Builder().setType("lipstick")
                        .setLocale(com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage()).build());
        adapter.setItems(Arrays.asList(item("a", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK),
                item("b", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK),
                item("c", YMKPrimitiveData.SourceType.DEFAULT, BeautyMode.LIP_STICK)));
        adapter.setCheckedPosition(0);
        QueryProductBySkuResponse price = new QueryProductBySkuResponse();
        price.formattedSellingPrice = "$12";
        // The session data maps only "b" to a formatted price of "$12"; "c" has none.
        adapter.setSessionData(Collections.singletonMap("b", price), MessageQueue.EMPTY, TaskManager.getInstance());
        View panel = activity.findViewById(R.id.preselectedInfo);

        // the activated row opens no panel
        bind(0).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        EditingSessionAdapter.ProductViewHolder row = bind(1);
        // Tapping row 1 is handled and shows the panel and the row's preselect button; the price
        // comes from the session map at once, while the name arrives later, hence awaitText.
        assertTrue(row.performClick());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, row.preselectButton.getVisibility());
        TextView priceText = panel.findViewById(R.id.price);
        assertEquals("$12", priceText.getText().toString());
        TextView name = panel.findViewById(R.id.productName);
        awaitText(name, "Rose Red");
        assertEquals("Matte finish", ((TextView) panel.findViewById(R.id.productDescription)).getText().toString());

        // The panel's close button hides the panel and the row's preselect button together.
        panel.findViewById(R.id.btnClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, row.preselectButton.getVisibility());

        // no price for this product, and details that cannot be loaded blank the texts
        EditingSessionAdapter.ProductViewHolder other = bind(2);
        // "c" has no price, so the price text is GONE, and nothing for "c" is in the SKU store, so
        // the name is blanked to an empty string after the load.
        assertTrue(other.performClick());
        assertEquals(View.GONE, priceText.getVisibility());
        awaitText(name, "");
    }

    /**
     * Polls up to 2000 rounds of 10 ms, about twenty seconds, then asserts, so a timeout fails
     * with the text the view actually shows.
     */
    private static void awaitText(TextView view, String text) {
        for (int i = 0; i < 2000 && !text.equals(view.getText().toString()); i++) {
            idleAfter(10);
        }
        assertEquals(text, view.getText().toString());
    }

    /** Lets background loads finish and runs what they post to the main thread. */
    private static void idleAfter(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of going on
            // without waiting.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
