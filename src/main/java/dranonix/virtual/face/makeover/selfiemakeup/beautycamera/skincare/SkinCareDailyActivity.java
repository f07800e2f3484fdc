/*
 * Drives the skin diary screen. It loads skin-analysis and acne records for a chosen period,
 * aligns them by day, plots each set on its own line chart, and shows the selected record's
 * scores, face photos and matching products. loadRecords picks the starting period off the main
 * flow; applySkinRecords and setAcneRecords then store the raw maps, and mergeRecords rebuilds the
 * date-aligned skinRecordsByDate and acneRecordsByDate that the charts, touch listeners and
 * lookups read. Period tabs, score rings and chart taps all funnel into selectPeriod, selectScore
 * and the two touch listeners, which keep both charts, the rings and the product panel on the same
 * day. SkinCareDaily and AcneDaily report newer records through the listener callbacks, and a
 * connectivity receiver resyncs both when the network returns. Skin products come from the brand
 * center, acne products from a network query, and the cart widget tracks items added from the
 * product menu.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bcevent.BcEvents;
import bcevent.RegisterPromptEvent;

import brand.BrandEventCount;
import brand.BrandItem;

import com.bumptech.glide.Glide;
import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.controller.activity.PfWebShopActivity;
import com.torletro.beautycircle.model.network.NetworkConfig;
import com.torletro.beautycircle.model.network.NetworkStore;
import com.torletro.beautycircle.model.network.NetworkUser;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.CartInfo;
import com.torletro.beautycircle.utility.RecyclerViewHelper;
import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.beautycircle.view.widgetpool.common.PromoteRegisterView;
import com.torletro.youcammakeup.kernelctrl.KernelInitializer;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.account.UserInfo;
import com.perfectcorp.model.network.store.AddProductResponse;
import com.perfectcorp.model.network.store.QueryShoppingCartResponse;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkUtils;
import com.pf.common.utility.PromisedTask;

import concurrent.Futures2;

import app.acne.AcneDetailDialog;
import dialog.AcneGradeTipDialog;
import dialog.BrandPickerDialog;
import dialog.PhotoDetailDialog;

import errors.RxErrors;

import analytics.events.SkincarePreviewEvent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CountryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKAcneCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKAcneDiagnosticEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSkinDiary;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.EngineManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.Product;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.ProductMenuAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareBrandCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.SelectedValue;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.ValueShape;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.model.Viewport;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.view.AbstractChartView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.lineChart.view.LineChartView;

import app.helpers.LocaleHelper;
import app.helpers.ToastLogger;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.ActivityHelper;

import snap.ProductSnapHelper;

import tracker.VisibleItemTracker;

import uc.Line;

import util.ActivityUtils;
import util.CollectionUtils;
import util.DateUtils;
import util.RandomUtils;
import util.ResUtils;
import util.Timeouts;

import web.ShopUrlHelper;

import widget.ScrollView;
import widget.dialogs.AlertDialog;

import io.reactivex.Single;

public final class SkinCareDailyActivity extends BaseFragmentActivity implements SkinCareDaily.Listener, AcneDaily.Listener,
        ScrollView.OnScrollViewListener {
    /**
     * Raw acne records for the current period, as last delivered by a load or listener callback;
     * mergeRecords pads this map into acneRecordsByDate, and refreshAcneChart reads its last entry
     * as the default record to show.
     */
    public TreeMap<Date, AcneDaily.AcneRecord> acneRecords;
    public RecyclerView productRecyclerView;
    /**
     * Date-aligned acne map rebuilt on every mergeRecords call. The acne chart's x position of a
     * point is its position in this map, so chart taps map back to a record through
     * values().toArray()[index], and null values are padding days.
     */
    public TreeMap<Date, AcneDaily.AcneRecord> acneRecordsByDate;
    /**
     * Placeholder holding a single null entry keyed at the epoch, so the acne chart still gets one
     * axis slot when there is no data; formatChartDate renders that key as a blank label.
     */
    public TreeMap<Date, AcneDaily.AcneRecord> emptyAcneRecords;
    public VisibleItemTracker exposureTracker;
    /**
     * Raw skin records for the current period; applySkinRecords replaces this map and the last
     * entry is the record shown by default.
     */
    public TreeMap<Date, SkinCareDaily.SkinRecord> skinRecords;
    /**
     * Date-aligned skin map rebuilt by mergeRecords; skin chart x positions, indexOfSkinRecord and
     * the skin touch listener all index into this map in date order.
     */
    public TreeMap<Date, SkinCareDaily.SkinRecord> skinRecordsByDate;
    /**
     * Placeholder with one null entry at the epoch, charted when the period has no skin records so
     * the axes still render.
     */
    public TreeMap<Date, SkinCareDaily.SkinRecord> emptySkinRecords;
    /**
     * Ring currently highlighted; it chooses the product source (brand center or acne list), the
     * skin chart line and colors, and the analytics page. applySkinRecords treats null as ALL.
     */
    public SkinCareDaily.Score selectedScore;
    /**
     * Score the skin chart was last generated for. When the acne ring is selected the skin chart
     * keeps plotting this score, because getScoreValue has no acne value.
     */
    public SkinCareDaily.Score chartScore;
    public View acnePanel;
    public SkinCareDaily.SkinRecord selectedSkinRecord;
    public View leftFaceButton;
    public AcneDaily.AcneRecord selectedAcneRecord;
    public View frontFaceButton;
    /**
     * Date to re-select on the skin chart after a reload, set when a photo deletion triggers a
     * refresh; applySkinRecords selects the matching point and then clears it.
     */
    public Date pendingSelectDate;
    public View rightFaceButton;
    public AcneDetailDialog acneDetailDialog;
    /**
     * Becomes true once a one-day skin batch arrives through onSkinRecordsLoaded; until then a tap
     * on a one-day tab also requests a one-day update.
     */
    public boolean skinDataLoaded;
    public ScrollView scrollView;
    /**
     * Read from the DIARY_INIT_ACNE extra. When true the screen opens on the acne ring,
     * setAcneRecords also drives tab and ring selection, and the acne chart selects its last
     * point.
     */
    public boolean diaryAcneInit;
    public Long cartId;
    /**
     * One-shot request, consumed by the scroll view's layout listener, to scroll the product panel
     * into view on the next layout after a score or acne selection.
     */
    public boolean pendingProductScroll;
    /**
     * Mirrors whether the one-day tab is selected; the listener callbacks accept only batches
     * whose granularity matches, one-day batches when true and longer batches when false.
     */
    public boolean oneDaySelected;
    public boolean productsEmpty;
    /**
     * Set by skin period tabs to cancel the next pending product scroll, so changing periods does
     * not jump the view down to the products.
     */
    public boolean skipNextScroll;
    public NetworkChangeReceiver networkReceiver;
    /**
     * True while a change came from a tab in the acne panel; it makes the acne chart select its
     * newest point, keeps the ring on acne when the acne chart is empty, and makes acne taps show
     * the newest skin record.
     */
    public boolean acnePeriodSelected;
    public PhotoDetailDialog photoDialog;
    /**
     * Set by an acne chart tap and cleared at the end of updateAcneDisplay, which reads it to
     * decide how the acne ring is laid out.
     */
    public boolean acneValueTouched;
    /**
     * Becomes true when checkRecordChanged finds that the newest stored record differs from the
     * one viewed; it is sent with the pause event and never reset in this class.
     */
    public boolean hasNewRecord;
    public View detectAcneButton;
    /**
     * Checkout URL last opened from the cart widget; the next cart query forwards that URL's
     * cookies once and then clears it.
     */
    public String pendingCartUrl;
    public View analyzeSkinButton;
    public View acneRedDot;
    public View skinRedDot;
    public SkinCareBrandCenter brandCenter;
    public View gradeTip;
    public View scrollButton;
    public ObjectAnimator scrollAnimator;
    /**
     * Snapshot of acne support taken in init, so refreshAfterAccountChange can tell when a newly
     * signed-in account lost acne support.
     */
    public boolean acneSupportedAtInit;
    public BrandPickerDialog brandDialog;
    public TextView detectAcneText;
    public TextView analyzeSkinText;
    public TextView bottomBarTextSample;
    public Date today;
    public TextView recordDateText;
    public TextView recordSkinAgeText;
    public LineChartView skinLineChart;
    public uc.LineChartData skinChartData;
    public LineChartView acneLineChart;
    public uc.LineChartData acneChartData;
    public ShoppingCartWidget cartWidget;
    public TextView noDataText;
    public CartInfo cartInfo;
    public TextView noDataAcneText;
    public View productPanel;
    public ImageView avatarImage;
    public ImageView brandIcon;
    public View skinChartPanel;
    public View brandIndicator;
    public View scorePanel;
    public View backMenu;
    public View cartContainer;
    public View brandBorder;
    public TextView cartCountText;
    public View bottomLeftContainer;
    public ProductMenuAdapter productAdapter;
    /**
     * Tab ids in period order: index i of each tab array corresponds to
     * SkinCareDaily.Period.values()[i], which selectPeriod and onPeriodClicked rely on. The skin
     * and acne rows are kept selected in lockstep.
     */
    public final int[] periodTabIds = {R.id.daily_1D, R.id.daily_1W, R.id.daily_1M, R.id.daily_3M};
    public final int[] acnePeriodTabIds = {R.id.daily_1D_acne, R.id.daily_1W_acne, R.id.daily_1M_acne, R.id.daily_3M_acne};
    public final TextView[] periodTextViews = new TextView[4];
    public final TextView[] acnePeriodTextViews = new TextView[4];
    /**
     * Indexed by Score ordinal; index 5 is the acne color, which matches the hard-coded acne index
     * in selectScore and the ring names in ScoreHolder.
     */
    public final int[] scoreColors = {R.color.skin_care_main_style_color,
            R.color.skin_care_color_generic_red,
            R.color.skin_care_color_generic_green,
            R.color.skin_care_color_generic_purple,
            R.color.skin_care_color_generic_yellow,
            R.color.skin_care_acne_main_color};
    public final int[] scoreLightColors = {R.color.skin_care_light_blue,
            R.color.skin_care_color_light_red,
            R.color.skin_care_color_light_green,
            R.color.skin_care_color_light_purple,
            R.color.skin_care_color_light_yellow,
            R.color.skin_care_acne_light_color};
    /**
     * Indexed by Period ordinal in selectPeriod to pick the no-data message shown under both
     * charts.
     */
    public final int[] noDataStrings = {R.string.skin_care_no_data_for_this_period_D1,
            R.string.skin_care_no_data_for_this_period_D7,
            R.string.skin_care_no_data_for_this_period_D30,
            R.string.skin_care_no_data_for_this_period_D90,
            R.string.skin_care_no_data_for_this_period_D180};
    /**
     * One ring holder per Score, filled in initViews in ordinal order from
     * SkinCareDaily.SCORE_VIEW_IDS; code throughout indexes it with Score.ordinal().
     */
    public final ScoreHolder[] scoreHolders = new ScoreHolder[6];
    /**
     * Each message randomizes the skin chart, animates it and posts another message 300 ms later,
     * so once a first message is sent the loop continues until messages are removed from the
     * handler.
     */
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            randomizeChart();
            skinLineChart.startDataAnimation();
            SkinCareDailyActivity.this.refreshHandler.sendMessageDelayed(
                    SkinCareDailyActivity.this.refreshHandler.obtainMessage(), 300L);
        }
    };
    public SkinCareDaily.Period currentPeriod = SkinCareDaily.Period.TITLE_1D;
    public Timeouts timeouts = new Timeouts();
    /**
     * Set when leaving for a checkout page or a shoppable product page; onResume consumes it and
     * re-queries the cart so the badge reflects changes made there.
     */
    public AtomicBoolean cartRefreshFlag = new AtomicBoolean(false);
    public final Map<String, String> pendingParams = new TreeMap<>();
    /**
     * NONE means no brand has been chosen yet; updateBrandList then picks a default, and
     * buildProductList returns null for skin scores while it stays NONE.
     */
    public BrandItem selectedBrand = BrandItem.NONE;
    public final SecureRandom random = RandomUtils.secureRandom();
    public List<BrandItem> brands = Collections.emptyList();
    public final ProductSnapHelper productSnapHelper = new ProductSnapHelper();
    /**
     * Dedup lists for analytics: each id is reported once until the list is cleared, routines on
     * pause and products and brand icons in clearPendingState.
     */
    public final List<String> routineShownIds = new ArrayList<>();
    public final List<String> productShownIds = new ArrayList<>();
    public final List<String> brandIconShownIds = new ArrayList<>();
    /**
     * Per-brand counts taken from the brand picker when it closes; reportBrandShows and
     * reportBrandClicks send and clear them on pause.
     */
    public Map<String, BrandEventCount> brandListShows = new HashMap<>();
    public Map<String, BrandEventCount> brandListClicks = new HashMap<>();
    /**
     * Products for the shown acne record, replaced by fetchAcneProducts; buildProductList returns
     * this list while the acne ring is selected.
     */
    public List<Product> acneProducts = Collections.emptyList();
    /**
     * Cleared in loadRecords when no skin record falls in the three-month window, which hides the
     * skin chart panel after loading.
     */
    public boolean hasSkinData = true;
    public boolean hasAcneData = true;
    public final int scrollOffset = ResUtils.getDimensionPixelSize(R.dimen.t25dp);
    /**
     * Maps the three face thumbnails to the face index passed to AcneDetailDialog: 0 left, 1
     * front, 2 right.
     */
    public final View.OnClickListener faceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == leftFaceButton) {
                showAcneDetailDialog(0);
            } else if (view == frontFaceButton) {
                showAcneDetailDialog(1);
            } else if (view == rightFaceButton) {
                showAcneDetailDialog(2);
            }
        }
    };
    /**
     * Re-tapping the selected tab does nothing. A skin tab marks the change as not coming from the
     * acne panel and cancels the next automatic product scroll.
     */
    public final View.OnClickListener periodClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("CheckResult")
        public void onClick(View view) {
            if (view.isSelected()) {
                return;
            }
            skipNextScroll = true;
            acnePeriodSelected = false;
            onPeriodClicked(view);
        }
    };
    /**
     * Acne-panel tabs flag acnePeriodSelected before the shared handler runs, so chart selection
     * and ring choice follow the acne panel; onPeriodClicked resets the flag afterwards.
     */
    public final View.OnClickListener acnePeriodClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("CheckResult")
        public void onClick(View view) {
            if (view.isSelected()) {
                return;
            }
            acnePeriodSelected = true;
            onPeriodClicked(view);
        }
    };
    /**
     * Runs when the signed-in user changes; a null info (sign-out) is ignored. The network config
     * is reloaded first so the rebuilt screen uses the new account's settings.
     */
    public final AccountManager.UserInfoListener accountListener = new AccountManager.UserInfoListener() {
        @Override
        public void onUserInfoChanged(UserInfo info) {
            if (info != null) {
                NetworkConfig.load().done(new PromisedTask.DoneCallback<NetworkConfig>() {
                    @Override
                    public void onDone(NetworkConfig config) {
                        refreshAfterAccountChange();
                    }
                });
            }
        }
    };
    /**
     * pendingProductScroll is set before selectScore so the layout pass that follows the ring
     * change scrolls the product panel into view.
     */
    public final View.OnClickListener scoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.isSelected()) {
                return;
            }
            pendingProductScroll = true;
            selectScore(view);
            String scoreName;
            // Maps the selected ring to its analytics name; ALL and any other value fall through
            // to "all".
            switch (selectedScore) {
                case ACNE:
                    scoreName = "acne";
                    break;
                case SPOT:
                    scoreName = "spot";
                    break;
                case WRINKLE:
                    scoreName = "wrinkle";
                    break;
                case TEXTURE:
                    scoreName = "texture";
                    break;
                case DARK_CIRCLE:
                    scoreName = "dark_circle";
                    break;
                default:
                    scoreName = "all";
                    break;
            }
            YMKSkinDiary.create(scoreName).send();
        }
    };
    /**
     * The picker opens only when there is more than one brand to choose from and a skin score is
     * selected, since acne products are not filtered by brand.
     */
    public final View.OnClickListener brandClickListener = timeouts.wrap(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int size = brands.size();
            if (size > 1 && selectedScore != SkinCareDaily.Score.ACNE) {
                // An expanded product menu is collapsed first so the picker opens over the
                // collapsed panel.
                if (productAdapter != null && productAdapter.isExpanded()) {
                    hideProductMenu();
                }
                // INVISIBLE (4) rather than GONE keeps the panel's space while the dialog is up;
                // updateProductPanel leaves visibility alone while the picker is showing.
                productPanel.setVisibility(4);
                YMKSkinDiary.create("product_filter").send();
                getIntent().getStringExtra("BRAND_CENTER_KEY");
                brandDialog = new BrandPickerDialog(SkinCareDailyActivity.this, brands, selectedBrand, brandCenter,
                        selectedScore, selectedSkinRecord, getTopOffset(view), brandListShows, brandListClicks,
                        new BrandPickerDialog.OnBrandSelectedListener() {
                    @Override
                    public void onBrandSelected(BrandItem brand, boolean showAll) {
                        // Choosing with showAll goes through onBrandSelected, which also switches
                        // to the ALL ring; otherwise only the brand and product list change under
                        // the current ring.
                        if (showAll) {
                            SkinCareDailyActivity.this.onBrandSelected(brand);
                        } else {
                            applyBrand(brand);
                            updateProductPanel(buildProductList());
                        }
                    }
                });
                brandDialog.show();
                // On close the panel is restored and rebuilt, and the dialog's show and click
                // counts replace the stored maps so they are reported on pause.
                brandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        productPanel.setVisibility(0);
                        updateProductPanel(buildProductList());
                        brandListShows = brandDialog.getShownBrands();
                        brandListClicks = brandDialog.getClickedBrands();
                        reportProductShows();
                    }
                });
            }
        }

        // Window y position of the tapped view, passed so the picker can position itself relative
        // to the brand icon.
        public final int getTopOffset(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return location[1];
        }
    });
    public final View.OnClickListener backClickListener = timeouts.wrap(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    });
    public final View.OnClickListener homeClickListener = timeouts.wrap(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ActivityHelper.goHome(SkinCareDailyActivity.this);
            finish();
            YMKSkinDiary.create("home").send();
        }
    });
    public View.OnClickListener avatarClickListener = timeouts.wrap(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An originalUrl whose text is empty marks a record whose photo was deleted, so a
            // toast is shown instead of the dialog.
            if (selectedSkinRecord != null && selectedSkinRecord.originalUrl != null) {
                if (selectedSkinRecord.originalUrl.toString().isEmpty()) {
                    ToastLogger.showText(Globals.getInstance().getString(R.string.skin_care_photo_deleted));
                    return;
                }
                YMKSkinDiary.create("click_photo").send();
                // The pause event is sent here because onPause skips it while the photo dialog is
                // showing, so leaving the diary for the dialog is still reported once.
                reportPause();
                photoDialog = new PhotoDetailDialog(SkinCareDailyActivity.this, selectedSkinRecord,
                        SkinCareDailyActivity.this, selectedScore);
                photoDialog.show();
                photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After a deletion the current period is reloaded. If the stored record is
                        // already flagged deleted, the reloaded map is applied directly; otherwise
                        // updates are requested for the other granularity (one week from one day,
                        // else one day) and for the current period.
                        if (photoDialog.isRecordDeleted()) {
                            pendingSelectDate = selectedSkinRecord.date;
                            SkinCareDaily.loadRecordsAsync(currentPeriod)
                                    .subscribe(new io.reactivex.functions.Consumer<TreeMap<Date, SkinCareDaily.SkinRecord>>() {
                                @Override
                                public void accept(TreeMap<Date, SkinCareDaily.SkinRecord> records) throws Exception {
                                    SkinCareDaily.SkinRecord record = records.get(pendingSelectDate);
                                    if (record != null && record.isDeleted) {
                                        applySkinRecords(currentPeriod, records);
                                    } else {
                                        switch (currentPeriod) {
                                            case TITLE_1D:
                                                SkinCareDaily.requestUpdate(SkinCareDaily.Period.TITLE_1W, true);
                                                break;
                                            default:
                                                SkinCareDaily.requestUpdate(SkinCareDaily.Period.TITLE_1D, true);
                                                break;
                                        }
                                        SkinCareDaily.requestUpdate(currentPeriod, false);
                                    }
                                    clearPendingState();
                                }
                            }, RxErrors.LOG);
                        }
                        photoDialog = null;
                        // The screen is visible again after the dialog closes, so the show event
                        // is re-sent with the current acne ring visibility.
                        YMKSkinDiary.create("show")
                                .setAcneRingShow(scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].getView().getVisibility() == 0)
                                .setTookAcnePhotos(diaryAcneInit).send();
                    }
                });
            }
        }
    });
    /**
     * Attached only when the debug test config is on (see loadAvatar); it reprocesses the selected
     * skin record.
     */
    public View.OnLongClickListener avatarLongClickListener = timeouts.wrapLongClick(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            ToastLogger.showText("Processing...");
            SkinCareDaily.reprocessRecord(selectedSkinRecord);
            return true;
        }
    });
    public final ProductMenuAdapter.OnProductClickListener productClickListener = new ProductMenuAdapter.OnProductClickListener() {
        @Override
        public void onProductClick(int position) {
            onProductSelected(position);
        }
    };
    public final ProductMenuAdapter.OnMoreInfoClickListener productMoreInfoListener = new ProductMenuAdapter.OnMoreInfoClickListener() {
        @Override
        public void onMoreInfoClick(int position) {
            productAdapter.setSelectedPosition(position);
            openProductLink(productAdapter.getSelectedItem().getProduct());
        }
    };

    /**
     * Returns the selected record's value for a skin score. ACNE, a null record and any unlisted
     * score give 0, so the skin chart never plots an acne value.
     */
    public static int getScoreValue(SkinCareDaily.SkinRecord record, SkinCareDaily.Score score) {
        if (record != null) {
            switch (score) {
                case SPOT:
                    return record.spot;
                case WRINKLE:
                    return record.wrinkle;
                case TEXTURE:
                    return record.texture;
                case DARK_CIRCLE:
                    return record.darkCircle;
                case ALL:
                    return record.totalScore;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Called from subscribeAccount; a signed-in user triggers a full record refresh and cart
     * setup, and a null user changes nothing.
     */
    private void onAccountChecked(UserInfo info) throws Exception {
        Log.info("SkinCareDailyActivity", "check account userInfo: " + info);
        if (info != null) {
            resetRecords();
        }
    }

    /**
     * Copies each loaded map into the target map captured by the caller; the TRUE result only
     * gives the combining step a value to emit, the real output being the filled targets.
     */
    public static Boolean mergeMaps(TreeMap skinTarget, TreeMap acneTarget, TreeMap skinSource, TreeMap acneSource)
            throws Exception {
        skinTarget.putAll(skinSource);
        acneTarget.putAll(acneSource);
        return Boolean.TRUE;
    }

    /**
     * Runs after the acne detail dialog changed the record; selectedAcneRecord already holds the
     * dialog's copy. A deleted copy is shown as is; otherwise updates are requested for the other
     * granularity and for the current period.
     */
    private void onAcneRecordsReloaded(TreeMap records) throws Exception {
        AcneDaily.AcneRecord record = selectedAcneRecord;
        if (record.isDeleted) {
            showAcneRecord(record, true);
        } else {
            switch (currentPeriod) {
                case TITLE_1D:
                    AcneDaily.requestUpdate(SkinCareDaily.Period.TITLE_1W, true);
                    break;
                default:
                    AcneDaily.requestUpdate(SkinCareDaily.Period.TITLE_1D, true);
                    break;
            }
            AcneDaily.requestUpdate(currentPeriod, false);
        }
    }

    /**
     * Only a changed record swaps in the dialog's copy and reloads the period; the dialog
     * reference is always dropped so later code sees no open dialog.
     */
    private void onAcneDetailDismissed(DialogInterface dialog) {
        if (acneDetailDialog.isDataChanged()) {
            Date date = selectedAcneRecord.date;
            selectedAcneRecord = acneDetailDialog.getRecord();
            AcneDaily.loadRecordsAsync(currentPeriod).subscribe(records -> onAcneRecordsReloaded(records));
        }
        acneDetailDialog = null;
    }

    /**
     * Three paths. A one-day tab reloads one-day data for both record types. Leaving the one-day
     * view loads the target period for both before applying, because the one-day maps hold only
     * that day. Moving between longer periods reuses the loaded maps, which selectPeriod re-merges
     * for the new window.
     */
    public final void onPeriodClicked(View view) {
        if (periodTextViews[0] != view && acnePeriodTextViews[0] != view) {
            if (currentPeriod == SkinCareDaily.Period.TITLE_1D) {
                SkinCareDaily.Period target = SkinCareDaily.Period.TITLE_1D;
                // Finds the tapped tab's index in either row and converts it to a Period; if
                // nothing matches the target stays one day.
                for (int i = 0; i < periodTextViews.length; i++) {
                    if (view == periodTextViews[i] || view == acnePeriodTextViews[i]) {
                        target = SkinCareDaily.Period.values()[i];
                    }
                }
                TreeMap<Date, SkinCareDaily.SkinRecord> skinMerged = new TreeMap<>();
                TreeMap<Date, AcneDaily.AcneRecord> acneMerged = new TreeMap<>();
                SkinCareDaily.Period selected = target;
                Single.zip(SkinCareDaily.loadRecordsAsync(target), AcneDaily.loadRecordsAsync(target),
                        (skin, acne) -> mergeMaps(skinMerged, acneMerged, skin, acne))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean merged) throws Exception {
                        // Acne records are set before applySkinRecords because the skin refresh
                        // calls mergeRecords, which aligns both maps and must see the new acne
                        // data.
                        setAcneRecords(acneMerged, selected);
                        applySkinRecords(selected, skinMerged);
                        // With diaryAcneInit, setAcneRecords has just reselected the acne ring and
                        // period, so the acne chart is redrawn for the new period here.
                        if (diaryAcneInit) {
                            refreshAcneChart(selected, true);
                        }
                        acnePeriodSelected = false;
                    }
                }, RxErrors.LOG);
            } else {
                selectPeriod(view);
                acnePeriodSelected = false;
            }
        } else {
            SkinCareDaily.Period oneDay = SkinCareDaily.Period.TITLE_1D;
            Single<TreeMap<Date, SkinCareDaily.SkinRecord>> skinSource = SkinCareDaily.loadRecordsAsync(oneDay);
            io.reactivex.functions.Consumer<TreeMap<Date, SkinCareDaily.SkinRecord>> skinConsumer = new io.reactivex.functions.Consumer<TreeMap<Date, SkinCareDaily.SkinRecord>>() {
                @Override
                public void accept(TreeMap<Date, SkinCareDaily.SkinRecord> records) throws Exception {
                    SkinCareDaily.Period period = SkinCareDaily.Period.TITLE_1D;
                    applySkinRecords(period, records);
                    // Until a one-day skin batch has come in through the listener, switching to
                    // one day also asks SkinCareDaily for one.
                    if (!skinDataLoaded) {
                        SkinCareDaily.requestUpdate(period, false);
                    }
                }
            };
            io.reactivex.functions.Consumer<Throwable> onError = RxErrors.LOG;
            skinSource.subscribe(skinConsumer, onError);
            AcneDaily.loadRecordsAsync(oneDay).subscribe(new io.reactivex.functions.Consumer<TreeMap<Date, AcneDaily.AcneRecord>>() {
                @Override
                public void accept(TreeMap<Date, AcneDaily.AcneRecord> records) throws Exception {
                    SkinCareDaily.Period period = SkinCareDaily.Period.TITLE_1D;
                    // Acne records for one day are set before the acne chart is redrawn, and a
                    // one-day acne update is requested under the same skinDataLoaded condition as
                    // the skin side.
                    setAcneRecords(records, period);
                    refreshAcneChart(period, true);
                    if (!skinDataLoaded) {
                        AcneDaily.requestUpdate(period, false);
                    }
                }
            }, onError);
        }
        // Analytics only; an acne-panel tab is not found among the skin tabs, so no period event
        // is sent for it.
        reportPeriodClick(view);
    }

    public final void setAcneInfoVisibility(int visibility) {
        // Toggles the acne detail panel. While the acne ring is selected the product panel follows
        // it, but stays GONE (8) when there are no acne products or acne is unsupported.
        acnePanel.findViewById(R.id.acneInfoPanel).setVisibility(visibility);
        if (selectedScore == SkinCareDaily.Score.ACNE) {
            productPanel.setVisibility(CollectionUtils.isEmpty(acneProducts) || !AcneDaily.isSupported() ? 8 : visibility);
        }
    }

    @Override
    public void onSkinRecordsLoaded(SkinCareDaily.Period period, TreeMap<Date, SkinCareDaily.SkinRecord> records) {
        SkinCareDaily.Period oneDay = SkinCareDaily.Period.TITLE_1D;
        if (oneDay == period) {
            skinDataLoaded = true;
        }
        if (oneDay == period && oneDaySelected || oneDay != period && !oneDaySelected) {
            applySkinRecords(currentPeriod, records);
        }
        updateRedDot(skinRedDot, records.keySet());
    }

    /**
     * Collapses the product menu: the bottom-left container slides back, the back arrow is hidden,
     * and the list is rebuilt in collapsed mode.
     */
    public final void hideProductMenu() {
        bottomLeftContainer.setTranslationX(0.0F);
        backMenu.setVisibility(4);
        showProducts(buildProductList(), false);
    }

    // The red dot stays visible until a record of today exists.
    public final void updateRedDot(View dot, Set<Date> dates) {
        // Stops at the first date on today's calendar day; an empty set leaves the dot VISIBLE
        // (0), otherwise it becomes INVISIBLE (4).
        Date now = new Date();
        boolean noRecordToday = true;
        for (Date date : dates) {
            if (DateUtils.isSameDay(now, date)) {
                noRecordToday = false;
                break;
            }
        }
        dot.setVisibility(noRecordToday ? 0 : 4);
    }

    /**
     * Records without a uid are not passed to AcneDaily.deleteRecord; every record is flagged
     * deleted and its three thumbnails are replaced by empty strings.
     */
    public final void markAcneRecordDeleted(AcneDaily.AcneRecord record) {
        if (!TextUtils.isEmpty(record.uid)) {
            AcneDaily.deleteRecord(record.uid);
        }
        record.isDeleted = true;
        record.frontFaceThumbnail = "";
        record.leftFaceThumbnail = "";
        record.rightFaceThumbnail = "";
    }

    /**
     * After a real brand is chosen the screen switches to the ALL ring through the score listener,
     * so its analytics and product scroll happen too; NONE leaves the ring unchanged.
     */
    public void onBrandSelected(BrandItem brand) {
        applyBrand(brand);
        if (selectedBrand != BrandItem.NONE) {
            scoreClickListener.onClick(scoreHolders[SkinCareDaily.Score.ALL.ordinal()].getView());
        }
    }

    /**
     * Builds the acne chart from a date-aligned map. Each entry's position is its x value, only
     * non-null records become points, and their grade is turned into a height by scoreForGrade, so
     * padding days leave gaps. Example: a map of {day1: null, day2: grade 1} yields one point at x
     * 1, y 70.
     */
    public final void generateAcneLineChart(Map<Date, AcneDaily.AcneRecord> records, SkinCareDaily.Period period) {
        if (records == null) {
            return;
        }
        List<uc.AxisValue> axisValues = new ArrayList<>();
        List<uc.AxisValue> gradeAxisValues = new ArrayList<>();
        List<uc.PointValue> points = new ArrayList<>();
        int size = records.size();
        int index = 0;
        for (Map.Entry<Date, AcneDaily.AcneRecord> entry : records.entrySet()) {
            // Every entry gets an axis slot so x values match map positions; shouldShowLabel
            // decides which slots carry a date and the rest get empty labels.
            if (shouldShowLabel(period, index, size)) {
                axisValues.add(new uc.AxisValue(index).setLabel(formatChartDate(entry.getKey(), period)));
            } else {
                axisValues.add(new uc.AxisValue(index).setLabel(""));
            }
            if (entry.getValue() != null) {
                int grade = getGeaGrade(entry.getValue());
                if (grade > -1) {
                    points.add(new uc.PointValue(index, scoreForGrade(grade)));
                }
            }
            index++;
        }
        // One-day charts span exactly the loaded entries; longer periods span the whole period.
        // Example: a period whose getDays is 30 gives an x range of 0 to 29 however many records
        // exist.
        int maxX = (period == SkinCareDaily.Period.TITLE_1D ? axisValues.size() : period.getDays()) - 1;
        // Five grade labels, "0" to "3" and "4+" for grade 4, placed at the heights scoreForGrade
        // gives them, from 90 down to 10.
        for (int grade = 0; grade <= 4; grade++) {
            gradeAxisValues.add(new uc.AxisValue(scoreForGrade(grade))
                    .setLabel(new StringBuilder().append(grade).append(grade == 4 ? "+" : "").toString()));
        }
        Line line = new Line(points);
        line.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_acne_main_color));
        line.setAreaColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_acne_light_color));
        line.setPointColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_acne_main_color));
        line.setShape(ValueShape.CIRCLE);
        line.setHasLabels(false);
        line.setHasLines(true);
        line.setFilled(true);
        line.setAreaTransparency(30);
        // This flag depends on the x range being under 30, so short spans and long spans render
        // differently with the same data.
        line.setHasPoints(maxX < 30);
        line.setPointRadius(4);
        line.setStrokeWidth(2);
        (acneChartData = new uc.LineChartData(Collections.singletonList(line)))
                .setAxisXBottom(new uc.Axis(axisValues).setTextSize(9).setMaxLabelChars(0)
                .setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_dark_text_color))
                .setLineColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_line_chart_color)));
        acneChartData.setAxisYLeft(new uc.Axis(gradeAxisValues).setTextSize(9).setMaxLabelChars(0)
                .setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_dark_text_color))
                .setLineColor(androidx.core.content.ContextCompat.getColor(this, R.color.transparent)));
        acneLineChart.setChartRenderer(acneLineChart.getChartRenderer());
        acneLineChart.setChartPadding(20, 0, 20, 0);
        acneLineChart.setLineChartData(acneChartData);
        // Outside acne-init mode and on longer periods, the point for the selected skin record's
        // day is selected; if the change came from an acne tab, the newest point is selected
        // instead, overriding it.
        if (!diaryAcneInit && currentPeriod != SkinCareDaily.Period.TITLE_1D) {
            SkinCareDaily.SkinRecord record = selectedSkinRecord;
            if (record != null) {
                int selectedIndex = indexOfAcneRecord(findAcneRecordByDate(record.date));
                // indexOfAcneRecord counts only non-null entries, which is the order in which
                // points were added, so the index addresses the right point.
                if (selectedIndex > -1) {
                    acneLineChart.selectValue(new SelectedValue(acneChartData.getLines().size() - 1, selectedIndex,
                            SelectedValue.SelectedValueType.LINE));
                }
            }
            if (acnePeriodSelected) {
                int lastIndex = points.size() - 1;
                if (lastIndex > -1) {
                    acneLineChart.selectValue(new SelectedValue(acneChartData.getLines().size() - 1, lastIndex,
                            SelectedValue.SelectedValueType.LINE));
                } else {
                    Log.warn("SkinCareDailyActivity", "generateAcneLineChart: index out of bound");
                }
            }
        } else {
            // In acne-init mode or on one day, selection is enabled, the last axis label is
            // highlighted and the newest point is selected.
            acneLineChart.setValueSelectionEnabled(true);
            acneLineChart.getAxesRenderer().setSelectedIndex(records.size() - 1);
            acneLineChart.selectValue(new SelectedValue(acneChartData.getLines().size() - 1, points.size() - 1,
                    SelectedValue.SelectedValueType.LINE));
        }
        acneLineChart.setZoomEnabled(false);
        acneLineChart.setScrollEnabled(false);
        // Passing -1 for top and bottom keeps the full vertical 0 to 100 range.
        setChartViewport(0, maxX, -1.0F, -1.0F, acneLineChart);
    }

    /**
     * Stores the brand, loads its icon and logs the icon exposure. The dropdown indicator shows
     * only when there is a choice of brands, and the border color follows the selected skin score;
     * ACNE leaves the border to buildProductList.
     */
    public void applyBrand(BrandItem brand) {
        selectedBrand = brand;
        Glide.with(this).load(Uri.parse(selectedBrand.getIconUrl())).into(brandIcon);
        reportBrandIconShow(selectedBrand.getId());
        brandIndicator.setVisibility(brands.size() > 1 ? 0 : 8);
        switch (selectedScore) {
            case SPOT:
                brandBorder.setBackgroundResource(R.drawable.unit_skincare_brand_border);
                break;
            case WRINKLE:
                brandBorder.setBackgroundResource(R.drawable.unit_skincare_wrinkles_border);
                break;
            case TEXTURE:
                brandBorder.setBackgroundResource(R.drawable.unit_skincare_texture_border);
                break;
            case DARK_CIRCLE:
                brandBorder.setBackgroundResource(R.drawable.unit_skincare_darkcircle_border);
                break;
            case ALL:
                brandBorder.setBackgroundResource(R.drawable.unit_skincare_light_green_border);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the skin chart for one score: each entry's position is its x value, non-null records
     * become points with that score's value, and the line uses the score's colors. Nothing happens
     * for a null map or score, and chartScore is updated first.
     */
    public final void generateSkinLineChart(Map<Date, SkinCareDaily.SkinRecord> records, SkinCareDaily.Period period,
            SkinCareDaily.Score score) {
        if (records != null && score != null) {
            chartScore = score;
            List<uc.AxisValue> axisValues = new ArrayList<>();
            List<uc.AxisValue> scoreAxisValues = new ArrayList<>();
            List<uc.PointValue> points = new ArrayList<>();
            int size = records.size();
            int minScore = 100;
            int maxScore = 0;
            int index = 0;
            for (Map.Entry<Date, SkinCareDaily.SkinRecord> entry : records.entrySet()) {
                if (shouldShowLabel(period, index, size)) {
                    axisValues.add(new uc.AxisValue(index).setLabel(formatChartDate(entry.getKey(), period)));
                } else {
                    axisValues.add(new uc.AxisValue(index).setLabel(""));
                }
                if (entry.getValue() != null) {
                    int value = getScoreValue(entry.getValue(), score);
                    points.add(new uc.PointValue(index, value));
                    if (value < minScore) {
                        minScore = value;
                    }
                    if (value > maxScore) {
                        maxScore = value;
                    }
                }
                index++;
            }
            int maxX = (period == SkinCareDaily.Period.TITLE_1D ? axisValues.size() : period.getDays()) - 1;
            // Score axis labels at 20, 40, 60 and 80; the viewport fixes the vertical range at 0
            // to 100.
            for (int value = 20; value < 100; value += 20) {
                scoreAxisValues.add(new uc.AxisValue(value).setLabel("" + value));
            }
            Line line = new Line(points);
            line.setColor(androidx.core.content.ContextCompat.getColor(this, scoreColors[score.ordinal()]));
            line.setAreaColor(androidx.core.content.ContextCompat.getColor(this, scoreLightColors[score.ordinal()]));
            line.setPointColor(androidx.core.content.ContextCompat.getColor(this, scoreColors[score.ordinal()]));
            line.setShape(ValueShape.CIRCLE);
            line.setHasLabels(false);
            line.setHasLines(true);
            line.setFilled(true);
            line.setAreaTransparency(30);
            line.setHasPoints(maxX < 30);
            line.setPointRadius(4);
            line.setStrokeWidth(2);
            (skinChartData = new uc.LineChartData(Collections.singletonList(line)))
                    .setAxisXBottom(new uc.Axis(axisValues).setTextSize(9).setMaxLabelChars(0)
                    .setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_dark_text_color))
                    .setLineColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_line_chart_color)));
            skinChartData.setAxisYLeft(new uc.Axis(scoreAxisValues).setTextSize(9).setMaxLabelChars(0)
                    .setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.skin_care_dark_text_color))
                    .setLineColor(androidx.core.content.ContextCompat.getColor(this, R.color.transparent)));
            skinLineChart.setChartRenderer(skinLineChart.getChartRenderer());
            skinLineChart.setChartPadding(20, 0, 20, 0);
            skinLineChart.setLineChartData(skinChartData);
            // The newest point is auto-selected unless the screen opened on acne and is showing a
            // longer period, where the acne chart drives selection.
            if (!diaryAcneInit || currentPeriod == SkinCareDaily.Period.TITLE_1D) {
                skinLineChart.setValueSelectionEnabled(true);
                skinLineChart.getAxesRenderer().setSelectedIndex(records.size() - 1);
                skinLineChart.selectValue(new SelectedValue(skinChartData.getLines().size() - 1, points.size() - 1,
                        SelectedValue.SelectedValueType.LINE));
            }
            skinLineChart.setZoomEnabled(false);
            skinLineChart.setScrollEnabled(false);
            setChartViewport(0, maxX, -1.0F, -1.0F, skinLineChart);
        }
    }

    public final void selectDefaultBrand() {
        // Picks the default brand index and applies it with onBrandSelected, which also switches
        // to the ALL ring; nothing happens when no brand has products.
        int index = findDefaultBrandIndex();
        if (index >= 0) {
            onBrandSelected(brands.get(index));
        }
    }

    public final void setAcneNoDataVisible(boolean visible) {
        // The no-data label may not exist yet, so a null view is ignored; visible uses VISIBLE
        // (0), hidden uses GONE (8).
        View view = noDataAcneText;
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? 0 : 8);
    }

    public final AcneDaily.AcneRecord findAcneRecordByDate(Date date) {
        // Returns the first record in date order on the same calendar day as the given date,
        // skipping padding; a null map or no match gives null.
        TreeMap<Date, AcneDaily.AcneRecord> records = acneRecordsByDate;
        AcneDaily.AcneRecord found = null;
        if (records == null) {
            return null;
        }
        for (AcneDaily.AcneRecord record : records.values()) {
            if (record != null && DateUtils.isSameDay(date, record.date)) {
                found = record;
                break;
            }
        }
        return found;
    }

    public final void setSkinNoDataVisible(boolean visible) {
        View view = noDataText;
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? 0 : 8);
    }

    /**
     * Position of the record among the non-null entries of acneRecordsByDate, which equals its
     * point index on the acne chart because only non-null entries become points. Example: {d1:
     * null, d2: a, d3: b} gives b index 1. Null or unmatched records give -1.
     */
    public final int indexOfAcneRecord(AcneDaily.AcneRecord record) {
        if (record == null) {
            return -1;
        }
        int index = 0;
        for (AcneDaily.AcneRecord current : acneRecordsByDate.values()) {
            if (current != null) {
                if (current.date.equals(record.date)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Starts the bounce hint on the scroll button only when it is not already running, a user is
     * signed in and acne is supported. It moves 5dp down and back forever (repeat count -1,
     * reverse mode 2) after an 800 ms delay.
     */
    public final void startScrollAnimation() {
        Animator animator = scrollAnimator;
        if ((animator == null || !animator.isStarted()) && AccountManager.getUserInfo() != null
                && AcneDaily.isSupported()) {
            (scrollAnimator = ObjectAnimator.ofFloat(scrollButton, "translationY",
                    new float[]{0.0F, ResUtils.getDimensionPixelSize(R.dimen.t5dp)}))
                    .setInterpolator(new AccelerateInterpolator());
            scrollAnimator.setRepeatCount(-1);
            scrollAnimator.setRepeatMode(2);
            scrollAnimator.setStartDelay(800L);
            scrollButton.setVisibility(0);
            scrollAnimator.start();
        }
    }

    /**
     * Opens a checkout URL: http and https go to the in-app web viewer with shop parameters
     * appended, other schemes are handed to the deep-link handler. Returns true when handed off,
     * false when the activity is no longer alive or parsing or launching throws.
     */
    public final boolean openCartUrl(String url) {
        if (ActivityUtils.getState(this).isAlive()) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    Intents.openDeepLink(this, uri, "ymk", "", true, true);
                } else {
                    String redirectUrl = ShopUrlHelper.appendParams(url, uri, null, null);
                    Log.info("SkinCareDailyActivity", "startWebViewerActivity. url" + redirectUrl);
                    Intent intent = new Intent(this, WebViewerExActivity.class);
                    intent.putExtra("RedirectUrl", redirectUrl);
                    intent.putExtra("Title", Globals.getInstance().getString(R.string.ycs_shopping_cart_title));
                    intent.putExtra("PULL_TO_REFRESH", false);
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                Log.exception("SkinCareDailyActivity", "", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Prefers the first featured brand that has products for the current score. Featured brands
     * without products are dropped, then a random remaining brand with products is chosen. The
     * iteration runs on a copy so brands keeps its order for indexOf; -1 means no brand has
     * products.
     */
    public final int findDefaultBrandIndex() {
        List<BrandItem> candidates = new ArrayList<>(brands);
        Iterator<BrandItem> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            BrandItem brand = iterator.next();
            if (brand.isFeatured()) {
                if (!getProductsForBrand(brand).isEmpty()) {
                    return brands.indexOf(brand);
                }
                iterator.remove();
            }
        }
        if (candidates.isEmpty()) {
            return -1;
        }
        Optional<BrandItem> optional = pickRandomBrand(candidates);
        if (optional.isPresent()) {
            return brands.indexOf(optional.get());
        }
        return -1;
    }

    /**
     * Re-merges the maps for the period and redraws the acne chart. Outside acne-init mode on a
     * longer period, the acne record for the selected skin day is shown (honouring the update
     * flag); otherwise the newest raw acne record is shown.
     */
    public final void refreshAcneChart(SkinCareDaily.Period period, boolean update) {
        mergeRecords(period);
        if (acneRecordsByDate != null && !acneRecordsByDate.isEmpty()) {
            generateAcneLineChart(acneRecordsByDate, period);
            setAcneNoDataVisible(false);
            if (!diaryAcneInit) {
                SkinCareDaily.SkinRecord record = selectedSkinRecord;
                if (record != null && currentPeriod != SkinCareDaily.Period.TITLE_1D) {
                    showAcneRecord(findAcneRecordByDate(record.date), update);
                    return;
                }
            }
            showAcneRecord(acneRecords.lastEntry().getValue(), true);
        } else {
            // With no acne data the placeholder chart and no-data label are shown and the acne
            // views are cleared; if skin data exists and the change did not come from an acne tab,
            // the ring moves to ALL.
            generateAcneLineChart(emptyAcneRecords, period);
            setAcneNoDataVisible(true);
            showAcneRecord(null, true);
            if (hasSkinRecords() && !acnePeriodSelected) {
                selectScore(scoreHolders[SkinCareDaily.Score.ALL.ordinal()].getView());
            }
        }
    }

    /**
     * With hideAcne the acne ring, its spacer view and the grade tip are removed, and the
     * dark-circle and all rings get a 55dp outer margin; without it those margins are reset to 0.
     */
    public final void setAcneLayoutMode(boolean hideAcne) {
        findViewById(R.id.view_space_acne_circle).setVisibility(hideAcne ? 8 : 0);
        scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].getView().setVisibility(hideAcne ? 8 : 0);
        gradeTip.setVisibility(!hideAcne ? 0 : 8);
        SkinCareDaily.Score darkCircle = SkinCareDaily.Score.DARK_CIRCLE;
        ViewGroup.MarginLayoutParams darkCircleParams = (ViewGroup.MarginLayoutParams) scoreHolders[darkCircle.ordinal()]
                .getView().getLayoutParams();
        darkCircleParams.setMargins(hideAcne ? ResUtils.getDimensionPixelSize(R.dimen.t55dp) : 0, 0, 0, 0);
        scoreHolders[darkCircle.ordinal()].getView().setLayoutParams(darkCircleParams);
        SkinCareDaily.Score all = SkinCareDaily.Score.ALL;
        ViewGroup.MarginLayoutParams allParams = (ViewGroup.MarginLayoutParams) scoreHolders[all.ordinal()].getView()
                .getLayoutParams();
        allParams.setMargins(0, 0, hideAcne ? ResUtils.getDimensionPixelSize(R.dimen.t55dp) : 0, 0);
        scoreHolders[all.ordinal()].getView().setLayoutParams(allParams);
    }

    public final String formatChartDate(Date date, SkinCareDaily.Period period) {
        // The epoch key of the empty placeholder and Long.MAX_VALUE render as a blank label.
        // One-day charts show the time of day; other periods show MM/dd with a fixed US locale so
        // the format does not change with the device language.
        if (date.getTime() != 0L && date.getTime() != Long.MAX_VALUE) {
            if (SkinCareDaily.Period.TITLE_1D == period) {
                return DateUtils.formatTime(date);
            }
            return new SimpleDateFormat("MM/dd", Locale.US).format(date);
        }
        return " ";
    }

    /**
     * Stores the raw acne map. In acne-init mode it also selects the period tab and the acne ring
     * and queues the product scroll, so new acne data keeps the acne view in front.
     */
    public final void setAcneRecords(TreeMap<Date, AcneDaily.AcneRecord> records, SkinCareDaily.Period period) {
        acneRecords = records;
        if (diaryAcneInit) {
            pendingProductScroll = true;
            selectPeriod(periodTextViews[period.ordinal()]);
            selectScore(scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].getView());
        }
    }

    /**
     * Draws with SecureRandom and removes each brand that has no products from the list passed in,
     * so the loop ends after at most one draw per brand. Callers pass copies because the list is
     * changed.
     */
    @NonNull
    public final Optional<BrandItem> pickRandomBrand(List<BrandItem> candidates) {
        while (!candidates.isEmpty()) {
            BrandItem brand = candidates.get(random.nextInt(candidates.size()));
            if (!getProductsForBrand(brand).isEmpty()) {
                return Optional.of(brand);
            }
            candidates.remove(brand);
        }
        return Optional.absent();
    }

    /**
     * Fetches acne products for the record first. Today with no record sets -1 (no-data mode with
     * the camera button); other days set 0, disabled, when there is no record; a record shows its
     * grade and re-highlights the ring if acne is selected.
     */
    public final void updateAcneViews(AcneDaily.AcneRecord record, Date date) {
        fetchAcneProducts(record);
        if (DateUtils.isToday(date) && record == null) {
            scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].setScore(-1, false);
            setAcneInfoVisibility(8);
        } else if (hasAcneRecords()) {
            if (record == null) {
                scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].setScore(0, false);
                setAcneInfoVisibility(8);
            } else {
                SkinCareDaily.Score acne = SkinCareDaily.Score.ACNE;
                scoreHolders[acne.ordinal()].setScore(record.geaGrade, true);
                if (selectedScore == acne) {
                    View view = scoreHolders[acne.ordinal()].getView();
                    scoreHolders[acne.ordinal()].select(view);
                }
                setAcneInfoVisibility(0);
            }
        } else {
            scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].setScore(0, false);
            setAcneInfoVisibility(8);
        }
        // When acne is unsupported, updateAcneDisplay decides whether the acne ring takes space at
        // all.
        if (!AcneDaily.isSupported()) {
            updateAcneDisplay(record);
        }
    }

    /**
     * Skin scores need both a chosen brand and a skin record, otherwise null is returned. The ALL
     * brand concatenates every brand's products, and a specific brand with none falls back to a
     * random brand. Acne returns the fetched acne list, or null when it is empty.
     */
    public final List<Product> buildProductList() {
        if (selectedScore != SkinCareDaily.Score.ACNE) {
            if (selectedBrand != BrandItem.NONE && selectedSkinRecord != null) {
                List<Product> products = new ArrayList<>();
                if (selectedBrand.getId().equals(BrandItem.ALL.getId())) {
                    for (BrandItem brand : brands) {
                        products.addAll(getProductsForBrand(brand));
                    }
                } else {
                    products = getProductsForBrand(selectedBrand);
                    if (products.isEmpty()) {
                        products = fallbackBrandProducts(products);
                    }
                }
                // Re-applying the brand refreshes its icon and the border color for the current
                // score; a fallback may already have applied a different brand.
                applyBrand(selectedBrand);
                return products;
            }
            return null;
        }
        if (CollectionUtils.isEmpty(acneProducts)) {
            return null;
        }
        // Acne products are not filtered by brand, so the dropdown indicator is hidden and the
        // icon comes from the first product, loaded only while the activity is alive.
        brandIndicator.setVisibility(8);
        brandBorder.setBackgroundResource(R.drawable.unit_skincare_acne_border);
        if (ActivityUtils.getState(this).isAlive()) {
            Glide.with(this).load(Uri.parse(acneProducts.get(0).getBrandIconUrl())).into(brandIcon);
            reportBrandIconShow(acneProducts.get(0).getBrandName());
        }
        return acneProducts;
    }

    /**
     * A false update does nothing. A null record clears the acne views, using the selected skin
     * record's date or now, so today shows the camera prompt. Records listed in AcneDaily's
     * deleted records are marked deleted before their thumbnails load.
     */
    public final void showAcneRecord(AcneDaily.AcneRecord record, boolean update) {
        if (!update) {
            return;
        }
        if (record == null) {
            SkinCareDaily.SkinRecord skinRecord = selectedSkinRecord;
            updateAcneViews(null, skinRecord != null ? skinRecord.date : new Date());
            return;
        }
        selectedAcneRecord = record;
        updateAcneViews(record, record.date);
        if (AcneDaily.getDeletedRecords().keySet().contains(record.date)) {
            markAcneRecordDeleted(record);
        }
        ImageView frontFaceImage = (ImageView) acnePanel.findViewById(R.id.frontFaceImage);
        // Thumbnails load only when present; a null keeps whatever image the view already shows.
        if (record.frontFaceThumbnail != null) {
            Glide.with(this).load(record.frontFaceThumbnail).into(frontFaceImage);
        }
        ImageView leftFaceImage = (ImageView) acnePanel.findViewById(R.id.leftFaceImage);
        if (record.leftFaceThumbnail != null) {
            Glide.with(this).load(record.leftFaceThumbnail).into(leftFaceImage);
        }
        ImageView rightFaceImage = (ImageView) acnePanel.findViewById(R.id.rightFaceImage);
        if (record.rightFaceThumbnail != null) {
            Glide.with(this).load(record.rightFaceThumbnail).into(rightFaceImage);
        }
        TextView frontFaceInfo = (TextView) acnePanel.findViewById(R.id.frontFaceInfo);
        TextView leftFaceInfo = (TextView) acnePanel.findViewById(R.id.leftFaceInfo);
        TextView rightFaceInfo = (TextView) acnePanel.findViewById(R.id.rightFaceInfo);
        // Each face line fills the acne_detail_info format with that face's pimple, blackhead and
        // pigmented-mark counts and renders it as HTML.
        frontFaceInfo.setText(Html.fromHtml(String.format(getString(R.string.acne_detail_info),
                record.frontFacePimple, record.frontFaceBlackhead, record.frontFacePigmentedMark)));
        leftFaceInfo.setText(Html.fromHtml(String.format(getString(R.string.acne_detail_info),
                record.leftFacePimple, record.leftFaceBlackhead, record.leftFacePigmentedMark)));
        rightFaceInfo.setText(Html.fromHtml(String.format(getString(R.string.acne_detail_info),
                record.rightFacePimple, record.rightFaceBlackhead, record.rightFacePigmentedMark)));
    }

    /**
     * Asks the brand center for products matching the selected score, passing the skin age and the
     * relevant values; ALL passes all four scores. ACNE returns an empty list. For skin scores
     * selectedSkinRecord must be non-null, which the callers reach only after a record is set.
     */
    public final List<Product> getProductsForBrand(BrandItem brand) {
        List<Product> products = Collections.emptyList();
        SkinCareDaily.SkinRecordBase record = selectedSkinRecord;
        switch (selectedScore) {
            case SPOT:
                products = brandCenter.getProducts(brand.getId(), Product.Type.SPOT, record.skinAge, record.spot);
                break;
            case WRINKLE:
                products = brandCenter.getProducts(brand.getId(), Product.Type.WRINKLE, record.skinAge, record.wrinkle);
                break;
            case TEXTURE:
                products = brandCenter.getProducts(brand.getId(), Product.Type.TEXTURE, record.skinAge, record.texture);
                break;
            case DARK_CIRCLE:
                products = brandCenter.getProducts(brand.getId(), Product.Type.DARK_CIRCLE, record.skinAge,
                        record.darkCircle);
                break;
            case ALL:
                products = brandCenter.getAllProducts(brand.getId(), record.skinAge, record.spot, record.wrinkle,
                        record.texture, record.darkCircle);
                break;
            default:
                break;
        }
        return products;
    }

    /**
     * The record's avatar is shown only while the selected record still has its original photo;
     * otherwise the default mugshot drawable is loaded. Long-press reprocessing is attached only
     * when debug config is enabled.
     */
    public final void loadAvatar(SkinCareDaily.SkinRecord record) {
        SkinCareDaily.SkinRecord current = selectedSkinRecord;
        Uri originalUrl;
        if (current != null && (originalUrl = current.originalUrl) != null && !originalUrl.toString().isEmpty()) {
            avatarImage.setVisibility(0);
            Glide.with(this).load(record.avatarUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(avatarImage.getDrawable()).error(R.drawable.bc_avatar_mugshot).circleCrop())
                    .into(avatarImage);
        } else {
            Glide.with(this).load(R.drawable.bc_avatar_mugshot).into(avatarImage);
        }
        avatarImage.setOnClickListener(avatarClickListener);
        if (TestConfigHelper.getInstance().isDebugMode()) {
            avatarImage.setOnLongClickListener(avatarLongClickListener);
        }
    }

    /**
     * Hides the cart when it is empty; counts of 100 or more show as "99+", so 150 displays "99+"
     * and 7 displays "7".
     */
    public final void setCartCount(int count) {
        cartContainer.setVisibility(count > 0 ? 0 : 8);
        cartCountText.setText(count < 100 ? String.valueOf(count) : "99+");
    }

    public final SkinCareDaily.SkinRecord findSkinRecordByDate(Date date) {
        TreeMap<Date, SkinCareDaily.SkinRecord> records = skinRecordsByDate;
        SkinCareDaily.SkinRecord found = null;
        if (records == null) {
            return null;
        }
        for (SkinCareDaily.SkinRecord record : records.values()) {
            if (record != null && DateUtils.isSameDay(date, record.date)) {
                found = record;
                break;
            }
        }
        return found;
    }

    /**
     * Re-merges both maps for the period and prepares the skin map before charting. An empty
     * period clears the score rings, draws the placeholder chart and shows the no-data label.
     */
    public final void refreshSkinChart(SkinCareDaily.Period period, SkinCareDaily.Score score) {
        if (period != null && score != null) {
            mergeRecords(period);
            SkinCareDaily.prepareRecords(skinRecordsByDate);
            if (skinRecordsByDate != null && !skinRecordsByDate.isEmpty()) {
                generateSkinLineChart(skinRecordsByDate, period, score);
                skinChartPanel.setVisibility(0);
                setSkinNoDataVisible(false);
            } else {
                showSkinRecord(null, null);
                generateSkinLineChart(emptySkinRecords, period, score);
                setSkinNoDataVisible(true);
            }
        }
    }

    /**
     * Position among the non-null entries of skinRecordsByDate, matching the skin chart's point
     * order; null or unmatched records give -1.
     */
    public final int indexOfSkinRecord(SkinCareDaily.SkinRecord record) {
        if (record == null) {
            return -1;
        }
        int index = 0;
        for (SkinCareDaily.SkinRecord current : skinRecordsByDate.values()) {
            if (current != null) {
                if (current.date.equals(record.date)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Switches the plotted score without rebuilding the chart: each existing point keeps its x
     * value and gets the new score's value, then the line is recolored and animated. The index
     * counts only non-null entries, following the order in which points were created.
     */
    public final void updateSkinChartScore(SkinCareDaily.Score score) {
        if (skinRecordsByDate != null && !skinRecordsByDate.isEmpty()) {
            int minScore = 100;
            int maxScore = 0;
            int index = 0;
            for (Map.Entry<Date, SkinCareDaily.SkinRecord> entry : skinRecordsByDate.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                uc.PointValue point = skinChartData.getLines().get(0).getValues().get(index);
                int value = getScoreValue(entry.getValue(), score);
                point.set(point.getX(), value);
                if (value < minScore) {
                    minScore = value;
                }
                if (value > maxScore) {
                    maxScore = value;
                }
                index++;
            }
            // Keeps the current horizontal range and resets the vertical range to 0 to 100.
            setChartViewport(skinLineChart.getCurrentViewport().left, skinLineChart.getCurrentViewport().right,
                    -1.0F, -1.0F, skinLineChart);
        }
        uc.LineChartData data = skinChartData;
        if (data != null && data.getLines().get(0) != null) {
            skinChartData.getLines().get(0).setColor(androidx.core.content.ContextCompat.getColor(this, scoreColors[score.ordinal()]))
                    .setAreaColor(androidx.core.content.ContextCompat.getColor(this, scoreLightColors[score.ordinal()]))
                    .setPointColor(androidx.core.content.ContextCompat.getColor(this, scoreColors[score.ordinal()]));
        }
        AbstractChartView chart = skinLineChart;
        if (chart != null) {
            chart.startDataAnimation();
        }
    }

    /**
     * Picks a random brand that has products for the current score and applies it; when no brand
     * has any, the given list is returned unchanged.
     */
    public final List<Product> fallbackBrandProducts(List<Product> products) {
        Optional<BrandItem> optional = pickRandomBrand(new ArrayList<>(brands));
        if (optional.isPresent()) {
            BrandItem brand = optional.get();
            List<Product> brandProducts = getProductsForBrand(brand);
            applyBrand(brand);
            products = brandProducts;
        }
        return products;
    }

    /**
     * Records whether the list is empty and shows or hides the panel, except while the brand
     * picker is open, which manages the panel itself. A non-empty list is rebuilt in the adapter's
     * current expanded state.
     */
    public final void updateProductPanel(List<Product> products) {
        productsEmpty = CollectionUtils.isEmpty(products);
        if (!isBrandDialogShowing()) {
            productPanel.setVisibility(productsEmpty ? 8 : 0);
        }
        if (!productsEmpty) {
            ProductMenuAdapter adapter = productAdapter;
            if (adapter != null && adapter.isExpanded()) {
                showProductMenu();
            } else {
                hideProductMenu();
            }
        }
    }

    public final void stopScrollAnimation() {
        // The button is hidden with INVISIBLE (4) and a running animator is cancelled.
        scrollButton.setVisibility(4);
        Animator animator = scrollAnimator;
        if (animator != null && animator.isStarted()) {
            scrollAnimator.cancel();
        }
    }

    public final void updateUserAge(SkinCareDaily.SkinRecord record) {
        int age = AccountManager.getUserAge(record != null ? record.date : new Date());
        String.valueOf(age <= 0 ? 0 : age);
    }

    public final void setupCart() {
        // Both cart views must exist, so this only runs after initViews.
        if (cartContainer != null && cartCountText != null) {
            initShoppingCart();
            queryShoppingCart();
        }
    }

    /**
     * Signed-out users see a register overlay that consumes every touch, blocking the diary behind
     * it, and a register prompt event is created with the diary as source. Returns whether a user
     * is signed in.
     */
    public final boolean setupRegisterPanel() {
        UserInfo info = AccountManager.getUserInfo();
        boolean loggedIn = info != null;
        if (!loggedIn) {
            BcEvents.setRegisterSource("my_skin_diary");
            new RegisterPromptEvent(false);
        }
        View registerPanel = findViewById(R.id.register_panel);
        registerPanel.setVisibility(loggedIn ? 8 : 0);
        registerPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        registerPanel.findViewById(R.id.promote_back_button).setOnClickListener(backClickListener);
        ((PromoteRegisterView) registerPanel.findViewById(R.id.bc_promote_register_view)).init(this, null, null);
        return loggedIn;
    }

    /**
     * Looks up and wires every view of the freshly inflated layout. It must run after
     * setContentView and before loadRecords, because record callbacks write into these fields.
     * Rings, tabs and charts are all rebuilt here on each init.
     */
    public final void initViews() {
        (scrollView = (ScrollView) findViewById(R.id.skinDetailListView)).setOnScrollViewListener(this);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Consumes pendingProductScroll once the product panel is not GONE. The acne ring
                // scrolls to just below the skin chart, minus a 25dp offset, and starts the bounce
                // hint; other rings scroll to the bottom.
                if (pendingProductScroll && productPanel.getVisibility() != 8) {
                    pendingProductScroll = false;
                    if (skipNextScroll) {
                        skipNextScroll = false;
                        return;
                    }
                    switch (selectedScore) {
                        case ACNE:
                            scrollView.smoothScrollTo(0, skinChartPanel.getBottom() - scrollOffset);
                            startScrollAnimation();
                            break;
                        default:
                            scrollView.smoothScrollTo(0, scrollView.getBottom());
                            break;
                    }
                }
            }
        });
        View ageHeader = findViewById(R.id.ageHeader);
        skinChartPanel = findViewById(R.id.skinLineChart);
        scorePanel = findViewById(R.id.scorePanel);
        productPanel = findViewById(R.id.productPanel);
        productRecyclerView = (RecyclerView) findViewById(R.id.productGridView);
        exposureTracker = new VisibleItemTracker(productRecyclerView);
        acnePanel = findViewById(R.id.acnePanel);
        acnePanel.setVisibility(AcneDaily.isSupported() ? 0 : 8);
        leftFaceButton = findViewById(R.id.leftFace);
        frontFaceButton = findViewById(R.id.frontFace);
        rightFaceButton = findViewById(R.id.rightFace);
        leftFaceButton.setOnClickListener(faceClickListener);
        frontFaceButton.setOnClickListener(faceClickListener);
        rightFaceButton.setOnClickListener(faceClickListener);
        View backButton = findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(backClickListener);
        }
        View homeButton = findViewById(R.id.back_home);
        if (homeButton != null) {
            homeButton.setOnClickListener(homeClickListener);
        }
        cartContainer = findViewById(R.id.cartContainer);
        cartCountText = (TextView) findViewById(R.id.cartCount);
        recordDateText = (TextView) ageHeader.findViewById(R.id.record_date);
        recordSkinAgeText = (TextView) ageHeader.findViewById(R.id.record_skin_age);
        avatarImage = (ImageView) ageHeader.findViewById(R.id.post_avatar);
        // Rings are created in Score order; the last one is acne, hidden when acne is unsupported.
        for (int i = 0; i < scoreHolders.length; i++) {
            scoreHolders[i] = new ScoreHolder(scorePanel.findViewById(SkinCareDaily.SCORE_VIEW_IDS[i]), i);
            scoreHolders[i].getView().setOnClickListener(timeouts.wrap(scoreClickListener));
            if (!AcneDaily.isSupported() && i == scoreHolders.length - 1) {
                scoreHolders[i].getView().setVisibility(8);
            }
        }
        // Both rows of period tabs get the same per-index setup, keeping the index to Period
        // mapping identical in both panels.
        for (int i = 0; i < periodTextViews.length; i++) {
            periodTextViews[i] = (TextView) skinChartPanel.findViewById(periodTabIds[i]);
            periodTextViews[i].setOnClickListener(timeouts.wrap(periodClickListener));
            periodTextViews[i].setEnabled(true);
            acnePeriodTextViews[i] = (TextView) acnePanel.findViewById(acnePeriodTabIds[i]);
            acnePeriodTextViews[i].setOnClickListener(timeouts.wrap(acnePeriodClickListener));
            acnePeriodTextViews[i].setEnabled(true);
        }
        noDataText = (TextView) skinChartPanel.findViewById(R.id.no_data_text);
        noDataAcneText = (TextView) acnePanel.findViewById(R.id.no_data_text_acne);
        (skinLineChart = (LineChartView) skinChartPanel.findViewById(R.id.line_chart_view))
                .setOnValueTouchListener(new SkinChartTouchListener());
        // Automatic viewport calculation is off for both charts so setChartViewport's fixed 0 to
        // 100 range applies.
        skinLineChart.setViewportCalculationEnabled(false);
        layoutChartViews();
        (acneLineChart = (LineChartView) acnePanel.findViewById(R.id.acne_line_chart_view))
                .setOnValueTouchListener(new AcneChartTouchListener());
        acneLineChart.setViewportCalculationEnabled(false);
        // Captured once per init; mergeRecords builds every period window ending on this date.
        today = new Date(System.currentTimeMillis());
        (emptySkinRecords = new TreeMap<>()).put(new Date(0L), null);
        (emptyAcneRecords = new TreeMap<>()).put(new Date(0L), null);
        (brandIcon = (ImageView) productPanel.findViewById(R.id.brandIcon)).setOnClickListener(brandClickListener);
        brandIndicator = productPanel.findViewById(R.id.brandIndicator);
        brandBorder = productPanel.findViewById(R.id.brandBorder);
        (backMenu = productPanel.findViewById(R.id.backMenu)).setOnClickListener(timeouts.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProductMenu();
            }
        }));
        bottomLeftContainer = productPanel.findViewById(R.id.bottomLeftContainer);
        acneRedDot = findViewById(R.id.acneRedDot);
        skinRedDot = findViewById(R.id.skinRedDot);
        (detectAcneButton = findViewById(R.id.detectAcneBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YMKSkinDiary.create("detect_acne").send();
                YMKAcneCamEvent.setSource(YMKAcneCamEvent.Source.SKIN_DIARY_BUTTON, null);
                YMKAcneDiagnosticEvent.setSource(YMKAcneDiagnosticEvent.Source.SKIN_DIARY_BUTTON, null);
                Intent intent = new Intent(SkinCareDailyActivity.this, AcneCamActivity.class);
                intent.putExtra(ResUtils.getString(R.string.BACK_TARGET_FINISH), true);
                SkinCareDailyActivity.this.startActivity(intent);
            }
        });
        // The acne button is made visible only when acne is supported.
        if (AcneDaily.isSupported()) {
            detectAcneButton.setVisibility(0);
        }
        (analyzeSkinButton = findViewById(R.id.analyzeSkinBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YMKSkinDiary.create("analyze_skin").send();
                Intent intent = new Intent(SkinCareDailyActivity.this, SkinCareActivity.class);
                intent.putExtra(ResUtils.getString(R.string.BACK_TARGET_FINISH), true);
                SkinCareDailyActivity.this.startActivity(intent);
            }
        });
        detectAcneText = (TextView) findViewById(R.id.detectAcneText);
        analyzeSkinText = (TextView) findViewById(R.id.analyzeSkinText);
        SkinCareCtrl.applyBottomBarTextSize(bottomBarTextSample = (TextView) findViewById(R.id.bottomBarTextSample));
        bottomBarTextSample.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Waits until the detect-acne button is visible, then copies the sample label's
                // text size in pixels (unit 0) to both bottom-bar labels and removes itself.
                if (detectAcneButton.getVisibility() == 0) {
                    bottomBarTextSample.removeOnLayoutChangeListener(this);
                    float textSize = bottomBarTextSample.getTextSize();
                    detectAcneText.setTextSize(0, textSize);
                    analyzeSkinText.setTextSize(0, textSize);
                }
            }
        });
        (gradeTip = findViewById(R.id.gradeTip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                gradeTip.getLocationInWindow(location);
                // The tip dialog is anchored at the horizontal center of the tip icon and its top
                // edge.
                new AcneGradeTipDialog(SkinCareDailyActivity.this, location[0] + gradeTip.getWidth() / 2,
                        location[1]).show();
            }
        });
        gradeTip.setVisibility(AcneDaily.isSupported() ? 0 : 8);
        scrollButton = findViewById(R.id.scrollBtn);
    }

    // Aligns the skin and acne records so both charts start on the same day.
    public final void mergeRecords(SkinCareDaily.Period period) {
        // Both maps are rebuilt as new TreeMaps, so references taken earlier point to the old
        // maps. One-day views are not padded. On longer periods, when the two maps start on
        // different days, one receives a null entry keyed by the other's first date so both charts
        // span the same first day.
        TreeMap<Date, SkinCareDaily.SkinRecord> skin = SkinCareDaily.fillPeriod(today, skinRecords, period, true);
        TreeMap<Date, AcneDaily.AcneRecord> acne = AcneDaily.fillPeriod(today, acneRecords, period, true);
        skinRecordsByDate = new TreeMap<>();
        acneRecordsByDate = new TreeMap<>();
        if (period != SkinCareDaily.Period.TITLE_1D && skin != null && !skin.isEmpty() && acne != null
                && !acne.isEmpty() && !DateUtils.isSameDay(skin.firstKey(), acne.firstKey())) {
            if (DateUtils.dayDiff(skin.firstKey(), acne.firstKey()) > 0L) {
                acneRecordsByDate.put(skin.firstKey(), null);
            } else {
                skinRecordsByDate.put(acne.firstKey(), null);
            }
        }
        if (skin != null) {
            skinRecordsByDate.putAll(skin);
        }
        if (acne != null) {
            acneRecordsByDate.putAll(acne);
        }
    }

    public final void showProducts(List<Product> list, boolean expanded) {
        // An empty list for a skin score is replaced by a random brand's products first. The panel
        // is hidden when there is still nothing, or when acne is selected but unsupported.
        List<Product> products = CollectionUtils.isEmpty(list) && selectedScore != SkinCareDaily.Score.ACNE
                ? fallbackBrandProducts(list) : list;
        if (CollectionUtils.isEmpty(products) || selectedScore == SkinCareDaily.Score.ACNE && !AcneDaily.isSupported()) {
            productPanel.setVisibility(8);
        }
        // A new adapter is created on every call with a horizontal layout (orientation 0), and the
        // scroll listener reports product and routine exposures as the user scrolls.
        productAdapter = new ProductMenuAdapter(this, products, expanded, selectedScore, productClickListener,
                productMoreInfoListener);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                reportProductShows();
                reportProductRoutineShow();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        });
        // The snap helper is attached only in the expanded menu and detached when collapsed.
        if (expanded) {
            productSnapHelper.attach(productRecyclerView);
        } else {
            productSnapHelper.attach(null);
        }
    }

    public final void refreshAfterAccountChange() {
        // If acne was supported when the diary opened in acne mode and the new account no longer
        // supports it, a dialog sends the user to skin analysis and closes the diary. Otherwise
        // the brand selection and brand center key are cleared and the whole screen is rebuilt.
        if (acneSupportedAtInit && !AcneDaily.isSupported() && diaryAcneInit) {
            new AlertDialog.Builder(this).hideTitle()
                    .setPositiveButton(R.string.dialog_Ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SkinCareDailyActivity.this, SkinCareActivity.class);
                    SkinCareDailyActivity.this.startActivity(intent);
                    SkinCareDailyActivity.this.finish();
                }
            }).setMessage(R.string.account_not_support_acne).show();
        } else {
            selectedBrand = BrandItem.NONE;
            getIntent().putExtra("BRAND_CENTER_KEY", "");
            init();
        }
    }

    /**
     * Builds the cart widget on the shown container. A successful checkout that actually opens
     * remembers the URL for its cookies, flags a cart re-query on resume and logs the item count;
     * a failure toasts either a server or a connectivity message.
     */
    public final void initShoppingCart() {
        cartWidget = new ShoppingCartWidget.Builder(this, cartContainer).setIndicatorView(cartCountText)
                .setCheckoutCallback(new FutureCallback<String>() {
            @Override
            public void onSuccess(@NonNull String url) {
                if (openCartUrl(url)) {
                    pendingCartUrl = url;
                    cartRefreshFlag.set(true);
                    cartInfo = cartWidget.getCart().getInfo();
                    YMKSkinDiary.create("shop_cart").setNumItem(cartInfo != null ? cartInfo.getItemCount() : 0).send();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Log.error("SkinCareDailyActivity", "shoppingCartWidget checkout cart server response error.", t);
                if (YMKNetworkAPI.isNetworkAvailable()) {
                    ToastLogger.show(R.string.network_server_not_available);
                } else {
                    ToastLogger.show(R.string.network_not_available);
                }
            }
        }).setSourceType(ShoppingCartWidget.SourceType.UNDEFINE).build();
    }

    /**
     * Stores and prepares the new skin map. Outside acne-init mode it first re-selects the ring
     * (ALL by default) and the period tab. The skin chart is refreshed with ALL when acne is
     * selected, the newest record is shown, and a pending date is re-selected once.
     */
    public final void applySkinRecords(SkinCareDaily.Period period, TreeMap<Date, SkinCareDaily.SkinRecord> records) {
        skinRecords = records;
        SkinCareDaily.prepareRecords(records);
        if (!diaryAcneInit) {
            SkinCareDaily.Score score = selectedScore;
            selectScore(scoreHolders[(score == null ? SkinCareDaily.Score.ALL : score).ordinal()].getView());
            selectPeriod(periodTextViews[period.ordinal()]);
        }
        SkinCareDaily.Score score = selectedScore;
        refreshSkinChart(period, score == null || score == SkinCareDaily.Score.ACNE ? SkinCareDaily.Score.ALL : score);
        showSkinRecord(hasSkinRecords() ? skinRecords.lastEntry().getValue() : null, null);
        if (pendingSelectDate != null) {
            // The pending date is matched against a freshly filled period window, and cleared so
            // it applies only to this load.
            selectCurrentRecord(SkinCareDaily.fillPeriod(new Date(), records, period, false), pendingSelectDate);
            pendingSelectDate = null;
        }
    }

    /**
     * SELECTED_SCORE is a Score ordinal, and -1 means none; acne-init mode defaults to the acne
     * ring. Queries are reset, then one week of records is read and the starting period chosen,
     * and the results are applied in the callback.
     */
    @SuppressLint("CheckResult")
    public final void loadRecords() {
        int scoreIndex = getIntent().getIntExtra("SELECTED_SCORE", -1);
        if (scoreIndex != -1) {
            selectedScore = SkinCareDaily.Score.values()[scoreIndex];
        } else if (diaryAcneInit) {
            selectedScore = SkinCareDaily.Score.ACNE;
        }
        SkinCareDaily.resetQuery();
        AcneDaily.resetQuery();
        Single.just(getIntent()).map(new io.reactivex.functions.Function<Intent, RecordsResult>() {
            @Override
            public RecordsResult apply(Intent intent) throws Exception {
                // The three-month windows decide whether any data exists. If the first entry of
                // the relevant window is from today, the one-day records are queried, the start
                // period is one day and queryWholeLog forces a weekly update later; otherwise the
                // period comes from periodForRecord. Acne-init mode decides from acne, otherwise
                // from skin.
                boolean queryWholeLog = intent.getBooleanExtra("QUERY_WHOLE_LOG", false);
                SkinCareDaily.Period period = SkinCareDaily.Period.TITLE_1W;
                TreeMap<Date, SkinCareDaily.SkinRecord> skin = SkinCareDaily.queryRecords(period);
                Date date = new Date();
                SkinCareDaily.Period threeMonths = SkinCareDaily.Period.TITLE_3M;
                TreeMap<Date, SkinCareDaily.SkinRecord> skinInRange = SkinCareDaily.fillPeriod(date, skin, threeMonths, false);
                TreeMap<Date, AcneDaily.AcneRecord> acne = AcneDaily.queryRecords(period);
                TreeMap<Date, AcneDaily.AcneRecord> acneInRange = AcneDaily.fillPeriod(new Date(), acne, threeMonths, false);
                if (skinInRange == null || skinInRange.isEmpty()) {
                    hasSkinData = false;
                }
                if (acneInRange == null || acneInRange.isEmpty()) {
                    hasAcneData = false;
                }
                if (diaryAcneInit) {
                    if (acneInRange != null && !acneInRange.isEmpty()) {
                        AcneDaily.AcneRecord value = acneInRange.firstEntry().getValue();
                        if (value != null && DateUtils.isSameDay(value.date, new Date())) {
                            period = SkinCareDaily.Period.TITLE_1D;
                            acne = AcneDaily.queryRecords(period);
                            queryWholeLog = true;
                        } else {
                            period = AcneDaily.periodForRecord(value);
                        }
                    }
                } else if (skinInRange != null && !skinInRange.isEmpty()) {
                    SkinCareDaily.SkinRecord value = skinInRange.firstEntry().getValue();
                    if (value != null && DateUtils.isSameDay(value.date, new Date())) {
                        period = SkinCareDaily.Period.TITLE_1D;
                        skin = SkinCareDaily.queryRecords(period);
                        queryWholeLog = true;
                    } else {
                        period = SkinCareDaily.periodForRecord(value);
                    }
                }
                return new RecordsResult(skin, acne, period, queryWholeLog);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<RecordsResult>() {
            @Override
            public void accept(RecordsResult result) throws Exception {
                // Skin is applied before acne, then the acne chart is drawn. The listeners are
                // registered only after this first apply, so update callbacks find populated maps
                // and views.
                if (!hasSkinData) {
                    skinChartPanel.setVisibility(8);
                }
                applySkinRecords(result.period, result.skinRecords);
                setAcneRecords(result.acneRecords, result.period);
                refreshAcneChart(result.period, true);
                SkinCareDaily.addListener(SkinCareDailyActivity.this);
                AcneDaily.addListener(SkinCareDailyActivity.this);
                // Signed-in users get a one-day update for both record types, plus a weekly one
                // when queryWholeLog is set. Signed-out users instead have the newest avatar URL
                // put in the AvatarThumbnail extra.
                if (AccountManager.getUserInfo() != null) {
                    if (result.queryWholeLog) {
                        SkinCareDaily.Period week = SkinCareDaily.Period.TITLE_1W;
                        SkinCareDaily.requestUpdate(week, false);
                        AcneDaily.requestUpdate(week, false);
                    }
                    SkinCareDaily.Period day = SkinCareDaily.Period.TITLE_1D;
                    SkinCareDaily.requestUpdate(day, false);
                    AcneDaily.requestUpdate(day, false);
                } else if (hasSkinRecords()) {
                    SkinCareDaily.SkinRecord value = skinRecords.lastEntry().getValue();
                    getIntent().putExtra("AvatarThumbnail", value.avatarUrl.toString());
                }
            }
        }, RxErrors.LOG);
    }

    /**
     * Makes the record the selected one and fills all five skin rings. Without a record, rings
     * show 0 (disabled) when skin data exists, or -1 (no-data with camera prompt) when there is
     * none or the date is today. Brands, avatar and products are then refreshed from this record.
     */
    public final void showSkinRecord(SkinCareDaily.SkinRecord record, Date date) {
        selectedSkinRecord = record;
        boolean noRecordToday = record == null && date != null && DateUtils.isToday(date);
        int defaultScore = hasSkinRecords() && !noRecordToday ? 0 : -1;
        scoreHolders[SkinCareDaily.Score.ALL.ordinal()].setScore(record != null ? record.totalScore : defaultScore, record != null);
        scoreHolders[SkinCareDaily.Score.SPOT.ordinal()].setScore(record != null ? record.spot : defaultScore, record != null);
        scoreHolders[SkinCareDaily.Score.WRINKLE.ordinal()].setScore(record != null ? record.wrinkle : defaultScore, record != null);
        scoreHolders[SkinCareDaily.Score.TEXTURE.ordinal()].setScore(record != null ? record.texture : defaultScore, record != null);
        scoreHolders[SkinCareDaily.Score.DARK_CIRCLE.ordinal()]
                .setScore(record != null ? record.darkCircle : defaultScore, record != null);
        recordDateText.setText(record != null ? DateUtils.formatDate(record.date) + " " + DateUtils.formatTime(record.date) : "");
        recordSkinAgeText.setText(record != null ? String.valueOf(record.skinAge) : "0");
        updateBrandList(record);
        updateUserAge(record);
        loadAvatar(record);
        updateProductPanel(buildProductList());
    }

    /**
     * Reads one week of records in the background and compares the time of the last record in the
     * three-month window with the given record; any exception, such as an empty window, counts as
     * unchanged. It only ever sets hasNewRecord to true.
     */
    public final void checkRecordChanged(SkinCareDaily.SkinRecord record) {
        new PromisedTask<Void, Void, Boolean>() {
            @Override
            public Boolean run(Void unused) throws PromisedTask.TaskError {
                TreeMap<Date, SkinCareDaily.SkinRecord> records = SkinCareDaily.queryRecords(SkinCareDaily.Period.TITLE_1W);
                TreeMap<Date, SkinCareDaily.SkinRecord> inRange = SkinCareDaily.fillPeriod(new Date(), records,
                        SkinCareDaily.Period.TITLE_3M, false);
                try {
                    return inRange.lastEntry().getValue().time.getTime() != record.time.getTime();
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }
        }.execute(null).done(new PromisedTask.DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean changed) {
                if (changed) {
                    hasNewRecord = true;
                }
            }
        });
    }

    /**
     * Decides which axis slots get a date. One week labels all. One day labels all when there are
     * at most 7 entries, otherwise only the second and second-to-last. Longer periods label the
     * first, the last and every getDays/6-th slot; for getDays 30 that is 0, 5, 10, 15, 20, 25 and
     * 29.
     */
    public final boolean shouldShowLabel(SkinCareDaily.Period period, int index, int count) {
        if (period == SkinCareDaily.Period.TITLE_1W) {
            return true;
        }
        if (period == SkinCareDaily.Period.TITLE_1D) {
            if (count <= 7) {
                return true;
            }
            if (index == 1 || index == count - 2) {
                return true;
            }
        } else {
            if (index == 0 || index == period.getDays() - 1) {
                return true;
            }
            if (index % (period.getDays() / 6) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The maximum viewport always spans 0 to 100 vertically and 0 to right horizontally. When top
     * and bottom are both above -1, the view shows from their midpoint with 100 down to 90% of
     * bottom; for top 60 and bottom 40 that is 80 down to 36. Otherwise the full 0 to 100 range is
     * shown.
     */
    public final void setChartViewport(float left, float right, float top, float bottom, LineChartView chart) {
        Viewport maxViewport = new Viewport(0.0F, 100.0F, right, 0.0F);
        Viewport currentViewport = top > -1.0F && bottom > -1.0F
                ? new Viewport(left, (top + 100.0F) / 2.0F, right, bottom * 0.9F)
                : new Viewport(left, 100.0F, right, 0.0F);
        chart.setMaximumViewport(maxViewport);
        chart.setCurrentViewport(currentViewport);
    }

    @Override
    public void onAcneRecordsUpdated(SkinCareDaily.Period period, TreeMap<Date, AcneDaily.AcneRecord> records) {
        SkinCareDaily.Period oneDay = SkinCareDaily.Period.TITLE_1D;
        // Same granularity filter as onSkinRecordsLoaded; an accepted batch is stored and the acne
        // chart is redrawn for currentPeriod. The acne red dot is updated for every batch.
        if (oneDay == period && oneDaySelected || oneDay != period && !oneDaySelected) {
            setAcneRecords(records, period);
            refreshAcneChart(currentPeriod, true);
        }
        updateRedDot(acneRedDot, records.keySet());
    }

    public final void updateBrandList(SkinCareDaily.SkinRecord record) {
        // Brands are recomputed from the record's skin age and scores; no record or brand center
        // gives an empty list. A default brand is chosen only when none is selected yet.
        SkinCareBrandCenter center = brandCenter;
        if (center != null && record != null) {
            brands = center.getBrands(record.skinAge, record.spot, record.wrinkle, record.texture, record.darkCircle);
        } else {
            brands = Collections.emptyList();
        }
        if (selectedBrand == BrandItem.NONE && !brands.isEmpty()) {
            selectDefaultBrand();
        }
    }

    @SuppressLint("CheckResult")
    public final void showAcneDetailDialog(int face) {
        // The detail dialog needs all three face result images; if any is missing the
        // photo-deleted toast is shown instead. The dismiss handler reloads the period when the
        // dialog changed the record.
        AcneDaily.AcneRecordBase record = selectedAcneRecord;
        if (record == null) {
            return;
        }
        if (!TextUtils.isEmpty(record.leftFaceResultImg) && !TextUtils.isEmpty(selectedAcneRecord.frontFaceResultImg)
                && !TextUtils.isEmpty(selectedAcneRecord.rightFaceResultImg)) {
            (acneDetailDialog = new AcneDetailDialog(this, disposables, selectedAcneRecord, face)).show();
            acneDetailDialog.setOnDismissListener(dialog -> onAcneDetailDismissed(dialog));
            return;
        }
        ToastLogger.showText(Globals.getInstance().getString(R.string.skin_care_photo_deleted));
    }

    /**
     * Expands the product menu: the back arrow appears, the bottom-left container shifts by the
     * f_40dp dimension, and the list is rebuilt expanded with snapping.
     */
    public final void showProductMenu() {
        float offset = ResUtils.getDimensionPixelSize(R.dimen.f_40dp);
        backMenu.setVisibility(0);
        bottomLeftContainer.setTranslationX(offset);
        showProducts(buildProductList(), true);
    }

    /**
     * Nothing happens when the product has no more-info URL. Skin products open it in the shop web
     * page; shoppable ones hide the top bar and flag a cart re-query, others get the app name as
     * title. Acne products open their store URL in the web viewer.
     */
    public final void openProductLink(Product product) {
        if (!TextUtils.isEmpty(product.getMoreInfoUrl())) {
            if (selectedScore != SkinCareDaily.Score.ACNE) {
                YMKSkinDiary.create("more_info").setProductId(product.getId())
                        .setPage(YMKSkinDiary.Page.fromScore(selectedScore)).send();
                Intent intent = new Intent(this, PfWebShopActivity.class);
                intent.putExtra("RedirectUrl", product.getMoreInfoUrl());
                if (!product.isShoppable()) {
                    intent.putExtra("Title", Globals.getInstance().getString(R.string.app_name));
                } else {
                    cartRefreshFlag.set(true);
                    intent.putExtra("HideTopBar", true);
                }
                startActivity(intent);
            } else {
                YMKSkinDiary.create("find_store").setProductId(product.getId())
                        .setPage(YMKSkinDiary.Page.fromScore(selectedScore)).send();
                Log.info("SkinCareDailyActivity", "startWebViewerActivity.");
                Intent intent = new Intent(this, WebViewerExActivity.class);
                intent.putExtra("RedirectUrl", product.getStoreUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * Rebuilds the whole screen and is called from onCreate, onNewIntent and after an account
     * change. The brand center is reused by key or created and loaded asynchronously, and the acne
     * download starts when acne is supported and the download folder is missing. The layout is
     * inflated before initViews, loadRecords and setupCart run.
     */
    public final void init() {
        String brandCenterKey = getIntent().getStringExtra("BRAND_CENTER_KEY");
        if (!TextUtils.isEmpty(brandCenterKey)) {
            Optional<SkinCareBrandCenter> optional = SkinCareBrandCenter.find(brandCenterKey);
            brandCenter = optional.isPresent() ? optional.get() : null;
        }
        if (brandCenter == null) {
            addDisposable((brandCenter = new SkinCareBrandCenter()).loadAsync().subscribe(eu.RxHandlers.ignore(), RxErrors.LOG));
        }
        File downloadFolder = new File(DownloadFolderHelper.getDownloadFolder());
        if (AcneDaily.isSupported() && !downloadFolder.exists()) {
            addDisposable(LauncherFragment.downloadAcneAnimation());
        }
        acneSupportedAtInit = AcneDaily.isSupported();
        acnePeriodSelected = false;
        acneValueTouched = false;
        setContentView(R.layout.activity_skin_care_acne_daily);
        initViews();
        loadRecords();
        setupCart();
        SkinCareDaily.syncWithServer();
        AcneDaily.syncWithServer();
        // Warns when offline only if SkinCareDaily reports sync as enabled.
        if (!NetworkUtils.isConnected(Globals.getInstance()) && SkinCareDaily.isSyncEnabled()) {
            ToastLogger.show(R.string.skin_care_no_network_connection);
        }
        // Any receiver from an earlier init is unregistered before the new one is registered, so
        // repeated init calls keep a single connectivity receiver.
        if (networkReceiver != null) {
            Globals.getInstance().unregisterReceiver(networkReceiver);
        }
        Globals.getInstance().registerReceiver(networkReceiver = new NetworkChangeReceiver(getApplicationContext()),
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onScrollChanged(ScrollView view, int x, int y, int oldX, int oldY) {
        // The hint stops when the user scrolls up while it is showing, or whenever the view is
        // back at the top; it restarts when the user scrolls down while it is hidden.
        if (scrollButton.getVisibility() == 0 && y - oldY < 0 || y == 0) {
            stopScrollAnimation();
        } else if (scrollButton.getVisibility() != 0 && y - oldY > 0) {
            startScrollAnimation();
        }
    }

    /**
     * Replaces each point's value on every skin line with a random value from 0 up to 80, keeping
     * its x value; used by the refresh handler loop.
     */
    public final void randomizeChart() {
        for (Line line : skinChartData.getLines()) {
            for (uc.PointValue point : line.getValues()) {
                point.set(point.getX(), (float) Math.random() * 80.0F);
            }
        }
    }

    /**
     * In the collapsed menu a tap expands it and scrolls to the tapped product. In the expanded
     * menu a shoppable skin product is added to the cart unless sold out; acne products and
     * non-shoppable products open the more-info page.
     */
    public final void onProductSelected(int position) {
        if (!productAdapter.isExpanded()) {
            YMKSkinDiary.create("product_detail_show").send();
            showProductMenu();
            productAdapter.setSelectedPosition(position);
            RecyclerViewHelper.smoothScrollTo(productRecyclerView, position);
            productAdapter.getSelectedItem().getProduct();
        } else {
            productAdapter.setSelectedPosition(position);
            Product product = productAdapter.getSelectedItem().getProduct();
            if (product.isShoppable() && selectedScore != SkinCareDaily.Score.ACNE) {
                if (product.isSoldOut()) {
                    ToastLogger.show(R.string.ycs_sold_out);
                } else {
                    // The widget's cart id may be null; the add response's cart id then becomes
                    // the stored id, and its quantity updates the badge and the widget.
                    Long currentCartId = cartWidget.getCartId();
                    Futures2.addCallback(NetworkStore.INSTANCE.addProduct(product.getId(), currentCartId),
                            new FutureCallback<AddProductResponse>() {
                        @Override
                        public void onSuccess(AddProductResponse response) {
                            if (response != null) {
                                String responseCartId = response.cartId;
                                if (responseCartId != null) {
                                    cartId = Long.valueOf(responseCartId);
                                    setCartCount(response.totalQuantity);
                                    cartWidget.setCart(response.cartId, response.totalQuantity);
                                    ToastLogger.show(R.string.skin_add_to_cart);
                                    YMKSkinDiary.create("add_cart").setProductId(product.getId())
                                            .setPage(YMKSkinDiary.Page.fromScore(selectedScore)).send();
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Throwable t) {
                            if (YMKNetworkAPI.isNetworkAvailable()) {
                                ToastLogger.show(R.string.skin_add_to_cart_failed);
                            } else {
                                ToastLogger.show(R.string.network_not_available);
                            }
                        }
                    });
                }
            } else {
                YMKSkinDiary.create("more_info").setProductId(product.getId())
                        .setPage(YMKSkinDiary.Page.fromScore(selectedScore)).send();
                Log.info("SkinCareDailyActivity", "startWebViewerActivity.");
                Intent intent = new Intent(this, WebViewerExActivity.class);
                intent.putExtra("RedirectUrl", product.getMoreInfoUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * A null record clears the acne product list. Otherwise the grade, acne types, skin types and
     * other record fields are sent with the country and language; an empty or missing response
     * keeps the previous list. The panel is refreshed only when the acne ring is selected.
     */
    public final void fetchAcneProducts(AcneDaily.AcneRecord record) {
        if (record == null) {
            acneProducts = Collections.emptyList();
            return;
        }
        NetworkUser.getAcneProducts(AccountManager.accountToken(), record.geaGrade, AcneDaily.getAcneTypes(record),
                AcneDaily.getSkinTypes(record), false, record.doctor, record.tight, LocaleHelper.getCountryCode(), null, null,
                Value.getLanguage())
                .then(new PromisedTask<String, Object, List<SkinCareDaily.Product>>() {
            @Override
            public List<SkinCareDaily.Product> run(String json) throws PromisedTask.TaskError {
                List<SkinCareDaily.Product> empty = Collections.emptyList();
                return !TextUtils.isEmpty(json) ? Model.parseList(SkinCareDaily.Product.class, json) : empty;
            }
        }).done(new PromisedTask.DoneCallback<List<SkinCareDaily.Product>>() {
            @Override
            public void onDone(List<SkinCareDaily.Product> products) {
                if (!CollectionUtils.isEmpty(products)) {
                    ImmutableList.Builder<Product> builder = ImmutableList.builder();
                    for (SkinCareDaily.Product product : products) {
                        builder.add(new Product(product));
                    }
                    acneProducts = builder.build();
                    if (selectedScore == SkinCareDaily.Score.ACNE) {
                        updateProductPanel(acneProducts);
                    }
                }
            }
        });
    }

    /**
     * Without a cart id the count is set to 0, which hides the cart. Cookies from a pending
     * checkout URL are sent once and the URL is cleared. The callback is bound to the activity's
     * state, and a response without a cart id hides the cart.
     */
    public final void queryShoppingCart() {
        if ((cartId = cartWidget.getCartId()) == null) {
            setCartCount(0);
            return;
        }
        ActivityUtils.ActivityState state = ActivityUtils.getState(this);
        boolean empty = TextUtils.isEmpty(pendingCartUrl);
        String cookie = null;
        if (!empty) {
            cookie = CookieManager.getInstance().getCookie(pendingCartUrl);
            pendingCartUrl = null;
        }
        Futures2.addCallback(NetworkStore.INSTANCE.queryShoppingCart(cartId, cookie),
                ActivityUtils.bindCallback(state, new FutureCallback<QueryShoppingCartResponse>() {
            @Override
            public void onSuccess(QueryShoppingCartResponse response) {
                if (response != null) {
                    String responseCartId = response.cartId;
                    if (responseCartId != null) {
                        cartId = Long.valueOf(responseCartId);
                        setCartCount(response.totalQuantity);
                        cartWidget.setCart(response.cartId, response.totalQuantity);
                        return;
                    }
                }
                cartContainer.setVisibility(8);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Log.exception("SkinCareDailyActivity", "", t);
            }
        }));
    }

    /**
     * Passing null to super.onCreate drops any saved state, so the screen is always rebuilt from
     * its intent. The engine is acquired here and released in onDestroy.
     */
    @Override
    public void onCreate(Bundle bundle) {
        KernelInitializer.ensureInitialized();
        super.onCreate(null);
        Log.info("SkinCareDailyActivity", "Create");
        EngineManager.getInstance().acquire();
        diaryAcneInit = getIntent().getBooleanExtra("DIARY_INIT_ACNE", false);
        AccountManager.addUserInfoListener(accountListener);
        init();
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse of setup: pending acne tasks, both record listeners, the
        // connectivity receiver, the account listener and the engine reference.
        AcneDaily.cancelTasks();
        SkinCareDaily.removeListener(this);
        AcneDaily.removeListener(this);
        Globals.getInstance().unregisterReceiver(networkReceiver);
        AccountManager.removeUserInfoListener(accountListener);
        EngineManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back only when no fragment is on the back stack and the key press was tracked
        // and not canceled, routing it through onBackButtonPressed so the back event is logged.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0
                && event.isTracking() && !event.isCanceled()) {
            onBackButtonPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can switch acne-init mode, so the flag is re-read before the full rebuild.
        diaryAcneInit = intent.getBooleanExtra("DIARY_INIT_ACNE", false);
        init();
    }

    @Override
    public void onPause() {
        Globals.getInstance().setActivityName("skinCareDailyActivity");
        // The pause event is skipped while the photo dialog is showing, because opening the dialog
        // already sent it.
        Dialog dialog = photoDialog;
        if (dialog == null || !dialog.isShowing()) {
            reportPause();
        }
        super.onPause();
        // Brand list counts are sent and cleared after super.onPause, and routine ids are cleared
        // so routine exposures are reported again after returning.
        reportBrandShows();
        reportBrandClicks();
        routineShownIds.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The register overlay is refreshed on every resume because sign-in can change while the
        // diary is in the background.
        setupRegisterPanel();
        StatusManager.getInstance().setPageName("skinCareDailyActivity");
        // The flag is cleared before querying so a single return triggers one cart refresh.
        if (cartRefreshFlag.get()) {
            cartRefreshFlag.set(false);
            queryShoppingCart();
        }
        Globals.getInstance().setActivityName(null);
        // The preview event replaces the diary show event while the photo dialog is still open.
        Dialog dialog = photoDialog;
        if (dialog != null && dialog.isShowing()) {
            SkincarePreviewEvent.builder("show").setSource("diary_preview").send();
        } else {
            YMKSkinDiary.create("show")
                    .setAcneRingShow(scoreHolders[SkinCareDaily.Score.ACNE.ordinal()].getView().getVisibility() == 0)
                    .setTookAcnePhotos(diaryAcneInit).send();
        }
        clearPendingState();
        subscribeAccount();
    }

    public final void clearPendingState() {
        // Clears the extra parameters and the brand-icon and product exposure lists, so those are
        // reported again after resume or after a photo deletion reload.
        if (!CollectionUtils.isEmpty(pendingParams)) {
            pendingParams.clear();
        }
        brandIconShownIds.clear();
        productShownIds.clear();
    }

    /**
     * Walks the map in date order and selects the chart point whose record date equals the given
     * date exactly; the index counts every entry in this map.
     */
    public final void selectCurrentRecord(Map<Date, SkinCareDaily.SkinRecord> records, Date date) {
        Log.info("SkinCareDailyActivity", "selectCurSkinRecord start");
        int index = 0;
        for (SkinCareDaily.SkinRecord record : records.values()) {
            Log.info("SkinCareDailyActivity", "selectCurSkinRecord");
            if (record.date.equals(date)) {
                Log.info("SkinCareDailyActivity", "selectCurSkinRecord mLineChart selectValue");
                skinLineChart.selectValue(new SelectedValue(skinChartData.getLines().size() - 1, index,
                        SelectedValue.SelectedValueType.LINE));
                break;
            }
            index++;
        }
    }

    /**
     * Selects the matching tab in both rows (bold style 1, others normal style 0) and records
     * whether one day is now selected. Then it updates the no-data texts and currentPeriod,
     * redraws the skin chart with chartScore when acne is selected, and redraws the acne chart,
     * showing its record only in acne-init mode.
     */
    public final void selectPeriod(View view) {
        SkinCareDaily.Period selected = null;
        for (int i = 0; i < periodTextViews.length; i++) {
            TextView tab = periodTextViews[i];
            boolean isSelected = view == tab || view == acnePeriodTextViews[i];
            int style = isSelected ? 1 : 0;
            tab.setSelected(isSelected);
            periodTextViews[i].setTypeface(null, style);
            acnePeriodTextViews[i].setSelected(isSelected);
            acnePeriodTextViews[i].setTypeface(null, style);
            if (isSelected) {
                selected = SkinCareDaily.Period.values()[i];
                oneDaySelected = selected == SkinCareDaily.Period.TITLE_1D;
            }
        }
        if (selected != null) {
            noDataText.setText(Globals.getInstance().getString(noDataStrings[selected.ordinal()]));
            noDataAcneText.setText(Globals.getInstance().getString(noDataStrings[selected.ordinal()]));
            currentPeriod = selected;
            SkinCareDaily.Score score = selectedScore;
            refreshSkinChart(selected, score == SkinCareDaily.Score.ACNE ? chartScore : score);
            refreshAcneChart(currentPeriod, diaryAcneInit);
        }
    }

    @Override
    public boolean navigateBack() {
        // When the intent names a back target class it is launched instead of the default back
        // behavior; SKINCAM_BACK_TO_MAKEUPCAM tells that target to return to the camera, and the
        // camera facing flag is passed along.
        String backTarget = getResources().getString(R.string.BACK_TARGET_CLASS);
        Class backClass = (Class) getIntent().getSerializableExtra(backTarget);
        boolean backToMakeupCam = getIntent().getBooleanExtra("SKINCAM_BACK_TO_MAKEUPCAM", false);
        if (backClass != null) {
            Intent intent = new Intent(this, backClass);
            if (backToMakeupCam) {
                intent.putExtra(backTarget, CameraActivity.class);
            }
            intent.putExtra("CAMERA_FACING_BACK", getIntent().getBooleanExtra("CAMERA_FACING_BACK", false));
            startActivity(intent);
            finish();
            return true;
        }
        return super.navigateBack();
    }

    /**
     * Each holder reports whether it matches the view, so the last match gives the selected index;
     * index 5 is acne. The matching no-data label takes the ring's color. Only a real change
     * updates selectedScore, the chart, the panels and the products.
     */
    public final void selectScore(View view) {
        int selectedIndex = -1;
        for (int i = 0; i < scoreHolders.length; i++) {
            if (scoreHolders[i].select(view)) {
                selectedIndex = i;
            }
        }
        if (selectedIndex != -1) {
            if (selectedIndex == 5) {
                noDataAcneText.setTextColor(getResources().getColor(scoreColors[selectedIndex]));
            } else {
                noDataText.setTextColor(getResources().getColor(scoreColors[selectedIndex]));
            }
            if (selectedScore == null || selectedIndex != selectedScore.ordinal()) {
                SkinCareDaily.Score score = selectedScore = SkinCareDaily.Score.values()[selectedIndex];
                if (selectedIndex != 5) {
                    // Switching to a skin score recolors and re-plots the skin chart and hides the
                    // acne panel; the cart reappears when its badge shows "99+" or a count above
                    // 0.
                    updateSkinChartScore(score);
                    acnePanel.setVisibility(8);
                    String cartCount = cartCountText.getText().toString();
                    if ("99+".equals(cartCount) || Integer.parseInt(cartCount) > 0) {
                        cartContainer.setVisibility(0);
                    }
                } else {
                    // The acne ring shows the acne panel and hides the cart, since acne products
                    // are not added to the cart.
                    acnePanel.setVisibility(0);
                    cartContainer.setVisibility(8);
                }
                updateProductPanel(buildProductList());
            }
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        YMKSkinDiary.create("back").send();
        return super.onBackButtonPressed();
    }

    /**
     * Sends the brand picker click counts when there are any and always clears them.
     */
    public final void reportBrandClicks() {
        if (!brandListClicks.isEmpty()) {
            YMKSkinDiary.create("brand_list_click").setBrandCounts(brandListClicks).send();
        }
        brandListClicks.clear();
    }

    /**
     * Suppressed while the brand picker is open; otherwise each brand id is logged once until
     * clearPendingState clears the list.
     */
    public final void reportBrandIconShow(String brandId) {
        Dialog dialog = brandDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (!brandIconShownIds.contains(brandId)) {
            brandIconShownIds.add(brandId);
            YMKSkinDiary.create("brand_icon_show").setBrand(brandId).setPage(YMKSkinDiary.Page.fromScore(selectedScore)).send();
        }
    }

    public final void reportBrandShows() {
        if (!brandListShows.isEmpty()) {
            YMKSkinDiary.create("brand_list_show").setBrandCounts(brandListShows).send();
        }
        brandListShows.clear();
    }

    /**
     * Runs only when acne is unsupported. Outside acne-tab and acne-touch changes, the acne ring
     * is kept only when a record, acne data and skin data all exist, and the acne panel is hidden
     * otherwise. After an acne tab or touch, the ring is hidden only for a missing record on the
     * one-day view.
     */
    public final void updateAcneDisplay(AcneDaily.AcneRecord record) {
        boolean hideAcne = true;
        if (!acnePeriodSelected && !acneValueTouched) {
            if (record != null && hasAcneRecords() && hasSkinRecords()) {
                hideAcne = false;
            }
            setAcneLayoutMode(hideAcne);
            if (hideAcne) {
                acnePanel.setVisibility(8);
            }
        } else {
            setAcneLayoutMode(record == null && currentPeriod == SkinCareDaily.Period.TITLE_1D);
        }
        acneValueTouched = false;
    }

    public final void reportPause() {
        // The event is created with a null name and carries whether the cart is visible and
        // whether a newer record was found.
        YMKSkinDiary.create(null).setShopCartShow(cartContainer.getVisibility() == 0).setViewPast(hasNewRecord).send();
    }

    public final void layoutChartViews() {
        // Screens whose height-to-width value exceeds 1.78 get the 30dp top margin above the skin
        // chart; others get 15dp.
        boolean tallScreen = ResUtils.getScreenHeight() / ResUtils.getScreenWidth() > 1.78F;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) skinChartPanel.getLayoutParams();
        layoutParams.setMargins(0, ResUtils.getDimensionPixelSize(tallScreen ? R.dimen.t30dp : R.dimen.t15dp), 0, 0);
        skinChartPanel.setLayoutParams(layoutParams);
    }

    public final void reportProductRoutineShow() {
        // Only in acne mode: the routine of the first product is logged once until the list is
        // cleared on pause.
        if (selectedScore == SkinCareDaily.Score.ACNE && productAdapter.getItem(0) != null) {
            String routineId = productAdapter.getItem(0).getProduct().getRoutineId();
            if (!routineShownIds.contains(routineId)) {
                YMKSkinDiary.create("product_routine_show").setRoutineId(routineId)
                        .setPage(YMKSkinDiary.Page.fromScore(selectedScore)).send();
                routineShownIds.add(routineId);
            }
        }
    }

    /**
     * Run after a signed-in account check: the country check is started, weekly and one-day
     * updates are requested for both record types, and the cart and server sync are set up again.
     */
    public final void resetRecords() {
        CountryPickerActivity.checkCountry(this, disposables);
        SkinCareDaily.Period week = SkinCareDaily.Period.TITLE_1W;
        SkinCareDaily.requestUpdate(week, false);
        SkinCareDaily.Period day = SkinCareDaily.Period.TITLE_1D;
        SkinCareDaily.requestUpdate(day, false);
        AcneDaily.requestUpdate(week, false);
        AcneDaily.requestUpdate(day, false);
        setupCart();
        SkinCareDaily.syncWithServer();
        AcneDaily.syncWithServer();
    }

    public final void reportProductShows() {
        // Logs products that newly became visible since the last reset, each id once until
        // clearPendingState; skin products also carry the selected brand. Nothing is logged while
        // the brand picker is open, and the tracker is reset after each pass.
        if (exposureTracker == null) {
            return;
        }
        Dialog dialog = brandDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        for (Integer position : exposureTracker.getNewVisiblePositions()) {
            ProductMenuAdapter.Item item = productAdapter.getItem(position);
            if (item != null) {
                Product product = item.getProduct();
                if (!productShownIds.contains(product.getId())) {
                    productShownIds.add(product.getId());
                    YMKSkinDiary.SkinDiaryBuilder builder = YMKSkinDiary.create("product_show").setProductId(product.getId())
                            .setPage(YMKSkinDiary.Page.fromScore(selectedScore));
                    if (selectedScore != SkinCareDaily.Score.ACNE) {
                        builder.setBrand(selectedBrand.getId());
                    }
                    builder.send();
                }
            }
        }
        exposureTracker.reset();
    }

    public final void subscribeAccount() {
        // Reads the current user and passes it to onAccountChecked; errors are only logged.
        Single.fromCallable(AccountManager::getUserInfo).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(info -> onAccountChecked(info), error -> onAccountCheckError(error));
    }

    public final void reportPeriodClick(View view) {
        // Finds the tapped view among the skin tabs only, so acne-panel tabs resolve to -1 and
        // send no event.
        int index = 0;
        while (true) {
            if (index >= periodTextViews.length) {
                index = -1;
                break;
            }
            if (periodTextViews[index] == view) {
                break;
            }
            index++;
        }
        String eventName = null;
        if (index == 0) {
            eventName = "one_day";
        } else if (index == 1) {
            eventName = "one_week";
        } else if (index == 2) {
            eventName = "one_month";
        } else if (index == 3) {
            eventName = "three_month";
        } else if (index == 4) {
            eventName = "six_month";
        }
        if (eventName != null) {
            YMKSkinDiary.create(eventName).send();
        }
    }

    /**
     * Grade of the record, or -1 for padding entries, which generateAcneLineChart skips when
     * adding points.
     */
    public static int getGeaGrade(AcneDaily.AcneRecord record) {
        if (record != null) {
            return record.geaGrade;
        }
        return -1;
    }

    /**
     * Only logs the failure; the screen keeps its current records.
     */
    public static void onAccountCheckError(Throwable error) throws Exception {
        Log.error("SkinCareDailyActivity", "check account error: ", error);
    }

    // Maps an acne grade (0..4+) to a chart height, higher grades plotted lower.
    public final int scoreForGrade(int grade) {
        // Grades above 4 are clamped to 4. Examples: grade 0 gives 90, grade 2 gives 50, grades 4
        // and 7 both give 10.
        return (4 - (grade > 4 ? 4 : grade)) * 20 + 10;
    }

    public final boolean isBrandDialogShowing() {
        Dialog dialog = brandDialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Both the raw map and the merged map must be non-empty; a merged map holding only padding
     * still has entries, so the raw map check is what proves real records exist.
     */
    public final boolean hasAcneRecords() {
        return acneRecordsByDate != null && !acneRecordsByDate.isEmpty() && acneRecords != null && !acneRecords.isEmpty();
    }

    public final boolean hasSkinRecords() {
        return skinRecordsByDate != null && !skinRecordsByDate.isEmpty() && skinRecords != null && !skinRecords.isEmpty();
    }

    /**
     * Resyncs both record types on a transition from not connected to connected, as reported by
     * NetworkUtils.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        public boolean connected;

        public NetworkChangeReceiver(Context context) {
            // The starting state is read when the receiver is created, so the first broadcast
            // after registering triggers a sync only if the device was offline at that time.
            connected = NetworkUtils.isConnected(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean nowConnected = NetworkUtils.isConnected(context);
            if (!connected && nowConnected) {
                connected = true;
                SkinCareDaily.syncWithServer();
                AcneDaily.syncWithServer();
            }
            connected = nowConnected;
        }
    }

    /**
     * Wraps one score ring view: its value label, name label, value container and the camera
     * button shown when there is no data. The acne flag comes from the ring's index matching
     * Score.ACNE.
     */
    public class ScoreHolder {
        public final View root;
        public final boolean acne;
        public TextView valueText;
        public TextView textView;
        public View container;
        public View cameraButton;

        public ScoreHolder(View view, int index) {
            this.root = view;
            acne = index == SkinCareDaily.Score.ACNE.ordinal();
            if (view != null) {
                valueText = (TextView) view.findViewById(R.id.score_value);
                textView = (TextView) view.findViewById(R.id.score_text);
                container = view.findViewById(R.id.score_container);
                cameraButton = view.findViewById(R.id.camera_button);
            }
            // The camera button logs the ring's name by index, in the order all, spot, wrinkle,
            // texture, dark circle, acne, then opens the acne camera for the acne ring and skin
            // analysis for the others.
            View button = cameraButton;
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    public final void reportRingClick() {
                        YMKSkinDiary.create((new String[]{"all", "spot", "wrinkle", "texture", "dark_circle", "acne"})[index])
                                .send();
                    }

                    @Override
                    public void onClick(View view) {
                        reportRingClick();
                        YMKAcneCamEvent.setSource(YMKAcneCamEvent.Source.SKIN_DIARY_RING, null);
                        YMKAcneDiagnosticEvent.setSource(YMKAcneDiagnosticEvent.Source.SKIN_DIARY_RING, null);
                        Intent intent = new Intent(SkinCareDailyActivity.this,
                                acne ? AcneCamActivity.class : SkinCareActivity.class);
                        intent.putExtra(ResUtils.getString(R.string.BACK_TARGET_FINISH), true);
                        SkinCareDailyActivity.this.startActivity(intent);
                    }
                });
            }
        }

        /**
         * Disabling a selected ring also deselects it. The name label stays enabled for a value of
         * -1 even when the ring is disabled.
         */
        public void updateEnabled(int value, boolean enabled) {
            View view = root;
            if (view != null) {
                boolean selected = view.isSelected();
                if (selected && !enabled) {
                    root.setSelected(false);
                }
                root.setEnabled(enabled);
                if (container != null) {
                    container.setEnabled(enabled);
                }
                if (valueText != null) {
                    valueText.setEnabled(enabled);
                }
                if (textView != null) {
                    textView.setEnabled(value == -1 || enabled);
                }
            }
        }

        /**
         * Negative values clear the text and switch to no-data mode; acne grades of 4 or more show
         * "4+". The ring is enabled for positive values or valid records. Example: setScore(0,
         * false) shows "0" disabled, setScore(-1, false) shows the camera button.
         */
        public void setScore(int value, boolean valid) {
            if (valueText != null) {
                valueText.setText(value >= 0 ? acne && value >= 4 ? "4+" : String.valueOf(value) : "");
            }
            setNoData(value < 0);
            updateEnabled(value, value > 0 || valid);
        }

        /**
         * No-data mode shows the camera button and hides the value container, deselects a selected
         * ring, and drops the label's typeface style to normal.
         */
        public final void setNoData(boolean noData) {
            if (cameraButton != null) {
                cameraButton.setVisibility(noData ? 0 : 8);
            }
            if (container != null) {
                container.setVisibility(!noData ? 0 : 8);
            }
            if (root != null && root.isSelected()) {
                root.setSelected(!noData);
            }
            if (textView != null) {
                Typeface typeface = textView.getTypeface();
                textView.setTypeface(null, !noData && typeface != null ? typeface.getStyle() : 0);
            }
        }

        /**
         * Returns whether this ring is the given view, and updates selection and bold styling only
         * when the state changes.
         */
        public boolean select(View view) {
            boolean selected = false;
            if (root != null) {
                selected = root == view;
                if (selected != root.isSelected()) {
                    root.setSelected(selected);
                    textView.setTypeface(null, selected ? 1 : 0);
                }
            }
            return selected;
        }

        public View getView() {
            return root;
        }
    }

    /**
     * Maps a tapped acne point's x value to a record in acneRecordsByDate, which may be padding.
     * On longer periods the skin side follows: after an acne tab change it shows the newest skin
     * record, otherwise the skin record of the same day, and highlights it on the skin chart.
     */
    public class AcneChartTouchListener implements tc.LineChartOnValueSelectListener {
        public AcneChartTouchListener() {}

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, uc.PointValue value) {
            int index = (int) value.getX();
            // The x value is a map position, so taps outside 0 to size-1, or before any merge, are
            // ignored.
            if (index >= 0 && acneRecordsByDate != null && index < acneRecordsByDate.size()) {
                acneValueTouched = true;
                AcneDaily.AcneRecord record = (AcneDaily.AcneRecord) acneRecordsByDate.values().toArray()[index];
                showAcneRecord(record, true);
                if (currentPeriod != SkinCareDaily.Period.TITLE_1D && record != null) {
                    SkinCareDaily.SkinRecord skinRecord;
                    if (acnePeriodSelected && skinRecords.values().size() > 0) {
                        skinRecord = (SkinCareDaily.SkinRecord) skinRecords.values().toArray()[skinRecords.size() - 1];
                    } else {
                        skinRecord = findSkinRecordByDate(record.date);
                    }
                    Date date;
                    if (acnePeriodSelected) {
                        // In acne-tab mode the newest skin record is required here; the preceding
                        // branch picks it when skin records exist.
                        Objects.requireNonNull(skinRecord);
                        date = skinRecord.date;
                    } else {
                        date = record.date;
                    }
                    showSkinRecord(skinRecord, date);
                    int skinIndex = indexOfSkinRecord(skinRecord);
                    if (skinLineChart != null && skinChartData != null) {
                        skinLineChart.setSelectValue(new SelectedValue(skinChartData.getLines().size() - 1, skinIndex,
                                SelectedValue.SelectedValueType.LINE));
                    }
                }
            }
        }

        @Override
        public void onValueDeselected() {}
    }

    /**
     * Maps a tapped skin point's x value to a record in skinRecordsByDate and shows it. It starts
     * a check for a newer stored record until one has been found. On longer periods it shows and
     * highlights the acne record of the same day and moves the ring to ALL unless the change came
     * from an acne tab.
     */
    public class SkinChartTouchListener implements tc.LineChartOnValueSelectListener {
        public SkinChartTouchListener() {}

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, uc.PointValue value) {
            int index = (int) value.getX();
            if (index >= 0 && skinRecordsByDate != null && index < skinRecordsByDate.size()) {
                SkinCareDaily.SkinRecord record = (SkinCareDaily.SkinRecord) skinRecordsByDate.values().toArray()[index];
                showSkinRecord(record, null);
                if (selectedSkinRecord != null && !hasNewRecord) {
                    checkRecordChanged(selectedSkinRecord);
                }
                if (currentPeriod != SkinCareDaily.Period.TITLE_1D && record != null) {
                    AcneDaily.AcneRecord acneRecord = findAcneRecordByDate(record.date);
                    showAcneRecord(acneRecord, true);
                    int acneIndex = indexOfAcneRecord(acneRecord);
                    if (acneLineChart != null && acneChartData != null) {
                        acneLineChart.setSelectValue(new SelectedValue(acneChartData.getLines().size() - 1, acneIndex,
                                SelectedValue.SelectedValueType.LINE));
                    }
                    if (hasSkinRecords() && !acnePeriodSelected) {
                        selectScore(scoreHolders[SkinCareDaily.Score.ALL.ordinal()].getView());
                    }
                }
            }
        }

        @Override
        public void onValueDeselected() {}
    }

    /**
     * Carries the background load's result to the main callback: both record maps, the chosen
     * start period, and whether a weekly update must also be requested.
     */
    public class RecordsResult {
        public TreeMap<Date, SkinCareDaily.SkinRecord> skinRecords;
        public TreeMap<Date, AcneDaily.AcneRecord> acneRecords;
        public SkinCareDaily.Period period;
        public boolean queryWholeLog;

        public RecordsResult(TreeMap<Date, SkinCareDaily.SkinRecord> skinRecords,
                TreeMap<Date, AcneDaily.AcneRecord> acneRecords, SkinCareDaily.Period period, boolean queryWholeLog) {
            this.skinRecords = skinRecords;
            this.acneRecords = acneRecords;
            this.period = period;
            this.queryWholeLog = queryWholeLog;
        }
    }
}
