package com.torletro.youcammakeup.kernelctrl.sku;

import android.util.Log;

import androidx.annotation.WorkerThread;

import app.network.response.ApiResponse;
import app.sku.SkuJsonPair;

import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brings the SKU database up to date with the content server in the background: a query updates the
 * app's own (built-in) SKUs, then downloads the files (template, palettes and patterns) of each SKU
 * with a newer version, as the start-up's SKU update does. A failed update keeps the SKUs the database holds.
 */
public final class SkuUpdater {
    private static final String TAG = "SkuUpdater";

    private SkuUpdater() {
    }

    /**
     * Starts an update of the SKU database and of the SKUs' files; it runs on an I/O thread and ends
     * on its own. One update runs at a time (the home screen and the camera both start one).
     */
    public static Disposable query() {
        return Completable.fromAction(() -> {
            synchronized (SkuUpdater.class) {
                if (!SkuSyncUtils.updateSkuDatabase(TaskContexts.TaskContext.BUILT_IN)) {
                    Log.w(TAG, "SKU update failed; the stored SKUs stay");
                    return;
                }
                List<SkuMetadata> needUpdate = new ArrayList<>();
                for (SkuMetadata metadata : SplashActivity.loadSkuMetadata()) {
                    if (SplashActivity.isSkuReadyToUpdate(metadata)) {
                        needUpdate.add(metadata);
                    }
                }
                SplashActivity.logUpdatedSkus(SplashActivity.updateSkus(needUpdate));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> Log.w(TAG, "SKU update failed", e));
    }

    /**
     * Asks the content server for its SKUs and merges them into the SKU tables (SkuSyncUtils.syncSkus):
     * each SKU with its items, type, version and template address, and its removed mark (a SKU the server
     * withdrew, which the sync marks deleted outside quick launch). A failed request is thrown on. In
     * consultation mode it asks for the SKUs of the brand that the consultation's SKU settings name.
     */
    @WorkerThread
    public static void querySkus() throws Exception {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkuTreeUrl());
        YMKNetworkAPI.addCommonParams(request);
        skuconfig.ConsultationSkuConfig consultation = SkuManager.getInstance().getConsultationConfig();
        if (consultation != null && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit.isConsultationMode()) {
            request.addParam("brandId", consultation.getBrandId());
        }
        ApiResponse response = new ApiResponse(request.send());
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw new IOException("SKU tree: " + response.status);
        }
        List<SkuJsonPair> skus = new ArrayList<>();
        JSONArray array = response.body.getJSONArray("skus");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            List<SkuMetadata.SkuMetadataEntry> entries = new ArrayList<>();
            JSONArray items = json.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                entries.add(SkuMetadata.entry(items.getJSONObject(j).getString("guid"))
                        .setName(items.getJSONObject(j).optString("name")).build());
            }
            skus.add(new SkuJsonPair(json, SkuMetadata.builder(json.getString("guid")).setName(json.optString("name"))
                    .setVendor(json.optString("vendor")).setFeatureType(json.optString("featureType"))
                    .setSubType(json.optString("subType")).setSupportMode(json.optString("supportMode")).setSourceType("DOWNLOAD").setVersion(json.optLong("version"))
                    .setRemoved(json.optBoolean("removed"))
                    .setTemplateUrl(json.optString("templateUrl")).setColorPickerInfo(SkuMetadata.ColorPickerInfo.of(json))
                    .setEntries(entries).build()));
        }
        SkuSyncUtils.syncSkus(skus, new ArrayList<String>(),
                new SkuTreeQuery.Request.Builder().setLocale(Value.getLanguage()).build());
    }

    public static Disposable queryAll() {
        return query();
    }
}
