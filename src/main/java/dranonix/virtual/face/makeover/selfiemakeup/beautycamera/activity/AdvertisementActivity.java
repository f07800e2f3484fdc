/*
 * Builds an ad diagnostics screen with two pickers that force the banner or interstitial mediation
 * source, the advertising id, one info row per known ad unit and a summary of the cloud show
 * condition. onCreate sets the layout and calls populatePreferences, which creates the preference
 * views, fills them from stored preferences and appends the info rows. The pickers write an int
 * through PreferenceHelper and then redraw their row through the static refresh helpers. So the
 * label tables in the listeners and in the refresh methods must stay in step. Info rows are
 * assembled as small HTML strings with bold blue values and rendered into long preference rows.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.torletro.beautycircle.BaseActivity;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.ActivityCallbacks;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdController;

import java.util.Arrays;

import kr.DimenUtils;
import kr.StringUtils2;

import app.ads.AdPreferences;

import w.PreferenceView;
import w.dialogs.AlertDialog;

public class AdvertisementActivity extends BaseActivity {
    /**
     * Assigned in populatePreferences; until then the refresh methods return early. The listeners
     * read the current label from these views to preselect a dialog item.
     */
    public PreferenceView bannerMediationPref;
    public PreferenceView interstitialMediationPref;
    public PreferenceView advertisingIdPref;


    public final View.OnClickListener bannerMediationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dialog labels: a chosen label is mapped to the int stored below, and
            // refreshBannerMediationValue maps that int back, so both places must list the same
            // pairs.
            final String[] bannerMediationTypes = {"Auto", "Test Id", "Adx", "MoPub"};
            // The index is found from the label shown in the row; an Unknown label yields -1, so
            // no item is preselected and any choice counts as a change.
            final int currentIndex = Arrays.asList(bannerMediationTypes).indexOf(AdvertisementActivity.this.bannerMediationPref.getValue().toString());
            new AlertDialog.Builder(AdvertisementActivity.this)
                    .setSingleChoiceItems(Arrays.asList(bannerMediationTypes),
                            currentIndex,
                            (dialogInterface, index) -> {
                                // Tapping the item that is already selected only dismisses the
                                // dialog; nothing is written.
                                if (currentIndex != index) {
                                    String bannerMediationType = bannerMediationTypes[index];
                                    if (bannerMediationType != null) {
                                        // Auto matches no case and keeps 0, which is also the
                                        // default the refresh method reads back and shows as Auto.
                                        int type = 0;
                                        switch (bannerMediationType) {
                                            case "Test Id":
                                                type = 11;
                                                break;
                                            case "Adx":
                                                type = 13;
                                                break;
                                            case "MoPub":
                                                type = 14;
                                                break;
                                        }
                                        PreferenceHelper.putInt("FORCE_BANNER_MEDIATION_SOURCE", type);
                                        // The row is redrawn from the stored value rather than
                                        // from the chosen label, so it shows exactly what was
                                        // saved.
                                        AdvertisementActivity.refreshBannerMediation(AdvertisementActivity.this);
                                    }
                                }
                                dialogInterface.dismiss();
                            })
                    .setTitle("Select One Banner Mediation Source")
                    .show();
        }
    };

    public final View.OnClickListener interstitialMediationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only two choices exist here: Test Id stores its own code and Auto stores 0;
            // refreshInterstitialMediationValue must decode the same pair.
            final String[] interstitialMediationTypes = {"Auto", "Test Id"};
            final int currentIndex = Arrays.asList(interstitialMediationTypes).indexOf(AdvertisementActivity.this.interstitialMediationPref.getValue().toString());
            new AlertDialog.Builder(AdvertisementActivity.this)
                    .setSingleChoiceItems(Arrays.asList(interstitialMediationTypes),
                            currentIndex,
                            (dialogInterface, index) -> {
                                // Same rule as the banner picker: reselecting the current item
                                // writes nothing.
                                if (currentIndex != index) {
                                    String interstitialMediationType = interstitialMediationTypes[index];
                                    if (interstitialMediationType != null) {
                                        int type = 0;
                                        if ("Test Id".equals(interstitialMediationType)) {
                                            type = 21;
                                        }
                                        PreferenceHelper.putInt("FORCE_INTERSTITIAL_MEDIATION_SOURCE", type);
                                        AdvertisementActivity.refreshInterstitialMediation(AdvertisementActivity.this);
                                    }
                                }
                                dialogInterface.dismiss();
                            })
                    .setTitle("Select One Interstitial Mediation Source")
                    .show();
        }
    };

    public final void addShowConditionInfo(LinearLayout llContent) {
        // Reads the show condition from the cloud settings singleton; its version and day are
        // printed as they are, next to the current result of AdController.isAllowShowAd.
        GetCloudSettingsResponse.AdShowCondition adShowCondition = CloudSettingUtils.INSTANCE.getAdShowCondition();

        StringBuilder content = new StringBuilder();

        content.append(DimenUtils.getString(R.string.ad_show_condition_version));
        // Each value is wrapped in bold blue font tags and each line ends with a br tag; the last
        // line has none because nothing follows it.
        content.append("<font color=\"#0000ff\"><b>");
        content.append(adShowCondition.version);
        content.append("</b></font>");
        content.append("<br>");

        content.append(DimenUtils.getString(R.string.ad_show_condition_day));
        content.append("<font color=\"#0000ff\"><b>");
        content.append(adShowCondition.day);
        content.append("</b></font>");
        content.append("<br>");

        content.append(DimenUtils.getString(R.string.ad_allow_show_ad));
        content.append("<font color=\"#0000ff\"><b>");
        content.append(AdController.isAllowShowAd());
        content.append("</b></font>");

        // The HTML becomes styled text through StringUtils2.fromHtml and is shown with the same
        // long preference layout that every ad info row uses.
        llContent.addView(
                new PreferenceView.Builder(this)
                        .setTitle(R.string.ad_show_condition)
                        .setValue(StringUtils2.fromHtml(content.toString()))
                        .setLayout(R.layout.pf_preference_long_view)
                        .build());

    }

    /**
     * Builds one info row for an ad unit: a type and id pair for each id kind that is set, then
     * the per-day limits, then either the app-open counter or the position within the show order.
     * adShowTime is the show count the caller passes, and adId selects the app-open branch. A null
     * adInfo keeps only the parts that do not need it, so the row may be empty or hold just the
     * current count.
     */
    public final void addAdInfoRow(ActivityCallbacks.AdUnitInfo adInfo, LinearLayout llContent, @StringRes int adTitle, int adShowTime, String adId) {
        StringBuilder content = new StringBuilder();

        if (adInfo != null && !TextUtils.isEmpty(adInfo.googleId)) {
            // There is one block per id kind that is set, so a unit with several ids lists its
            // type several times; this first block prints a fixed type, the later ones print
            // adInfo.adType.
            content.append("Ad type : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append("google");
            content.append("</b></font>");
            content.append("<br>");

            content.append("Google id : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.googleId);
            content.append("</b></font>");
            content.append("<br>");
        }

        if (adInfo != null && !TextUtils.isEmpty(adInfo.bannerMediationId)) {
            content.append("Ad type : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.adType);
            content.append("</b></font>");
            content.append("<br>");

            content.append("Banner mediationId id : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.bannerMediationId);
            content.append("</b></font>");
            content.append("<br>");
        }

        if (adInfo != null && !StringUtils2.isEmpty(adInfo.interstitialMediationId)) {
            content.append("Ad type : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.adType);
            content.append("</b></font>");
            content.append("<br>");

            content.append("Interstitial mediation id : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.interstitialMediationId);
            content.append("</b></font>");
            content.append("<br>");
        }

        if (adInfo != null && !TextUtils.isEmpty(adInfo.appOpenId)) {
            content.append("Ad type : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.adType);
            content.append("</b></font>");
            content.append("<br>");

            content.append("App Open id : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.appOpenId);
            content.append("</b></font>");
            content.append("<br>");
        }

        if (adInfo != null) {
            // Show-in-times and the daily maximum share one line: spaces inside the closing font
            // tag separate them instead of a br.
            content.append("Show in times : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.showInTimes);
            content.append("</b>  </font>");

            content.append("Show max times per day : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.maxShowTimesPerDay);
            content.append("</b></font>");
            content.append("<br>");
        }

        //app open ad as ad id is ymk_android_open_ad_ad1
        if ("ymk_android_open_ad_ad1".equals(adId)) {
            if (adInfo != null) {
                content.append(Globals.getInstance().getString(R.string.ad_show_every_n_day));
                content.append("<font color=\"#0000ff\"><b>");
                content.append(adInfo.showEveryNDay);
                content.append("</b></font>");
                content.append("<br>");
            }

            content.append(Globals.getInstance().getString(R.string.ad_current_show_count));
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adShowTime);
            content.append("</b></font>");
            content.append("<br>");
        } else if (adInfo != null && !StringUtils2.isEmpty(adInfo.showOrder)) {
            // Turns the running count into a 1-based position in showOrder: with a 3-character
            // order, count 0 gives 1 and count 4 gives 4 % 3 + 1 = 2.
            int showIndex = adShowTime % adInfo.showOrder.length() + 1;
            content.append("Show Order : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(adInfo.showOrder);
            content.append("</b>  </font>");

            content.append("Show Index : ");
            content.append("<font color=\"#0000ff\"><b>");
            content.append(showIndex);
            content.append("</b></font>");
        }


        // Unlike the show-condition row, this row is rendered with the platform Html.fromHtml;
        // both strings use the same font, b and br tags.
        llContent.addView(
                new PreferenceView.Builder(this)
                        .setTitle(adTitle)
                        .setValue(Html.fromHtml(content.toString()))
                        .setLayout(R.layout.pf_preference_long_view)
                        .build());
    }

    public void populatePreferences() {
        // The option list is cast to LinearLayout but only used through ViewGroup.addView.
        ViewGroup llContent = (LinearLayout) findViewById(R.id.option_list);
        bannerMediationPref = new PreferenceView.Builder(this)
                .setTitle(R.string.expert_banner_test_type)
                .setOnClickListener(bannerMediationListener)
                .build();
        // Each refresh call must come after its field is assigned, otherwise the refresh method
        // returns early and the row stays without a value.
        llContent.addView(bannerMediationPref);
        refreshBannerMediationValue();

        interstitialMediationPref = new PreferenceView.Builder(this)
                .setTitle(R.string.expert_interstitial_test_type)
                .setOnClickListener(interstitialMediationListener)
                .build();
        llContent.addView(interstitialMediationPref);
        refreshInterstitialMediationValue();

        advertisingIdPref = new PreferenceView.Builder(this)
                .setTitle(R.string.test_setting_advertising_id)
                .build();
        llContent.addView(advertisingIdPref);
        // The advertising id row has no click handler; its value is read once here and never
        // refreshed.
        advertisingIdPref.setValue(QuickLaunchPreferenceHelper.getAdvertisingId());

        LinearLayout llAdList = (LinearLayout) findViewById(R.id.list_ad_info);
        // The ad id string is passed twice, once to look up the unit info and once so addAdInfoRow
        // can recognise the app-open unit; units without a tracked count pass 0, which puts them
        // at show index 1.
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_leaveapp_ad7"), llAdList, R.string.ad_back_key, 0, "ymk_android_leaveapp_ad7");
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_result_page_ad8"), llAdList, R.string.ad_result_page, 0, "ymk_android_result_page_ad8");
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_photopicker_ad7"), llAdList, R.string.ad_library_picker, 0, "ymk_android_photopicker_ad7");
        // The launcher banner count is lowered by one when it is positive, so a stored 5 is passed
        // as 4 and its index becomes 4 % length + 1; a zero count is passed unchanged.
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_launcher_banner_ad4"), llAdList, R.string.ad_launcher_top_banner, AdPreferences.getLauncherBannerShowCount() > 0 ? AdPreferences.getLauncherBannerShowCount() - 1 : AdPreferences.getLauncherBannerShowCount(), "ymk_android_launcher_banner_ad4");
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_launcher_tile_ad5"), llAdList, R.string.ad_launcher_tile, 0, "ymk_android_launcher_tile_ad5");
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_result_page_interstitial_ad3"), llAdList, R.string.ad_interstitial_result_page, AdPreferences.getResultPageInterstitialShowCount(), "ymk_android_result_page_interstitial_ad3");
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_live_cam_interstitial_ad3"), llAdList, R.string.ad_interstitial_camera, AdPreferences.getLiveCamInterstitialShowCount(), "ymk_android_live_cam_interstitial_ad3");
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_photopicker_interstitial_ad1"), llAdList, R.string.ad_interstitial_picker, AdPreferences.getPhotoPickerInterstitialShowCount(), "ymk_android_photopicker_interstitial_ad1");
        // The app-open unit gets its raw show count, which addAdInfoRow prints directly instead of
        // turning it into an index.
        addAdInfoRow(AdController.getAdUnitInfo("ymk_android_open_ad_ad1"), llAdList, R.string.ad_app_open_ads, AdPreferences.getAppOpenAdShowCount(), "ymk_android_open_ad_ad1");

        // Show conditions are appended last, below all ad rows in the same list.
        addShowConditionInfo(llAdList);
    }

    public final void refreshBannerMediationValue() {
        if (bannerMediationPref == null) {
            return;
        }
        // Any stored value outside the four known codes shows Unknown, which also leaves the
        // banner picker with no preselected item.
        int type = PreferenceHelper.getInt("FORCE_BANNER_MEDIATION_SOURCE", 0);
        if (type == 0) {
            bannerMediationPref.setValue("Auto");
        } else if (type == 11) {
            bannerMediationPref.setValue("Test Id");
        } else if (type == 13) {
            bannerMediationPref.setValue("Adx");
        } else if (type == 14) {
            bannerMediationPref.setValue("MoPub");
        } else {
            bannerMediationPref.setValue("Unknown");
        }
    }

    public final void refreshInterstitialMediationValue() {
        if (interstitialMediationPref == null) {
            return;
        }
        // Falls back to 0 when nothing was saved, and 0 is shown as Auto.
        int type = PreferenceHelper.getInt("FORCE_INTERSTITIAL_MEDIATION_SOURCE", 0);
        if (type == 0) {
            interstitialMediationPref.setValue("Auto");
        } else if (type == 21) {
            interstitialMediationPref.setValue("Test Id");
        } else {
            interstitialMediationPref.setValue("Unknown");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before populatePreferences, which looks up both lists by id.
        setContentView(R.layout.activity_advertisement_info);

        populatePreferences();
        setTopBarTitle(R.string.test_setting_advertisement_info);
    }

    /**
     * Static helpers called from the dialog lambdas to redraw a row after its preference has
     * changed.
     */
    public static void refreshBannerMediation(AdvertisementActivity activity) {
        activity.refreshBannerMediationValue();
    }

    public static void refreshInterstitialMediation(AdvertisementActivity activity) {
        activity.refreshInterstitialMediationValue();
    }
}
