/*
 * Consultation settings screen with a back button, a country row that opens
 * ConsultationCountryActivity and a feedback button. During setup it loads the locale list in the
 * background and makes sure a country is applied. That is the saved locale, or the first list
 * entry when none is saved, or US when the list fails to load or is empty. A country change it
 * applies is followed by SkuHelper.onCountryChanged.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.sku.SkuHelper;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import settings.BaseSettingActivity;

import utils.RegionUtils;
import utils.CollectionUtils;

import helpers.ButtonHelper;
import app.helpers.LocaleHelper;
import t4.LocaleEntry;
import futures.Futures2;

public class ConsultationSettingActivity extends BaseSettingActivity {

    public TextView lblCountryName;

    @Override
    public void setupViews() {
        // The back button may be absent from the layout, so its listener is set only when the view
        // exists.
        if (findViewById(R.id.btn_setting_back) != null) {
            findViewById(R.id.btn_setting_back).setOnClickListener(backClickListener);
        }

        ListenableFuture<List<LocaleEntry>> future = LocaleHelper.loadLocaleList();
        Futures2.addCallback(future, new FutureCallback<List<LocaleEntry>>() {
            @Override
            public void onSuccess(@Nullable List<LocaleEntry> result) {
                // A null or empty list takes the same path as a download failure, which applies
                // the US locale.
                if (CollectionUtils.isEmpty(result)) {
                    onFailure(new YMKNetworkAPI.DownloadFailedException());
                    return;
                }

                LocaleEntry currentLocale = null;
                // With a saved locale the entry is rebuilt from the stored language and country
                // codes; otherwise the first entry of the loaded list is used.
                if (!TextUtils.isEmpty(LocaleHelper.getSavedLocale())) {
                    currentLocale = new LocaleEntry(new Locale(LocaleHelper.getLanguageCode(), LocaleHelper.getCountryCode()), RegionUtils.getSystemLocale());
                } else {
                    currentLocale = result.get(0);
                }

                // Applies the country only when its code differs, ignoring case, from the saved
                // value, so a matching locale leaves everything as it is.
                if (!LocaleHelper.getSavedLocale().equalsIgnoreCase(currentLocale.getCode())) {
                    CountryPickerActivity.applyCountry(currentLocale, support.newBusyIndicator(0L, 0), new Runnable() {
                        @Override
                        public void run() {
                            SkuHelper.onCountryChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The fallback applies US without a completion callback, so SkuHelper is not told
                // of this change.
                CountryPickerActivity.applyCountry(new LocaleEntry(Locale.US, Locale.US), support.newBusyIndicator(0L, 0), null);
            }
        });

        // Keeps the label returned by the binding so refreshCountryLabel can update it.
        lblCountryName = ButtonHelper.bind(findViewById(R.id.btn_change_country), R.string.setting_countries, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ConsultationCountryActivity.class);
                startActivity(intent);
            }
        });
        ButtonHelper.bind(findViewById(R.id.btn_send_feedback), R.string.setting_feedback, feedbackClickListener);
        findViewById(R.id.btn_send_feedback).setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshCountryLabel() {
        super.refreshCountryLabel();
        // Null until setupViews has bound the country row.
        if (lblCountryName != null) {
            lblCountryName.setText(LocaleHelper.getCountryName());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consultation_setting;
    }

    @Override
    public String getPageTag() {
        return "CONSULTATION_SETTING_PAGE_ACTIVITY";
    }
}
