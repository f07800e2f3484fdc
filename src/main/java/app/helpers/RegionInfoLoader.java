/*
 * Fetches the region from the network and stores its name in RegionSettings on the main thread. On
 * error it stores a fixed name when the store is China and an empty string otherwise, so a region
 * is always written once the request finishes.
 */
package app.helpers;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import gs.RegionSettings;

import io.reactivex.annotations.NonNull;

import ru.ResponseCallback;

import app.network.response.BaseEffectPanel;

import zt.UiSchedulers;

public class RegionInfoLoader {
    public static void refreshRegion() {
        new Factory.RegionFactory().build()
                .observeOn(UiSchedulers.main())
                .subscribeWith(new ResponseCallback<BaseEffectPanel>() {
                    @Override
                    public void onSuccess(@NonNull BaseEffectPanel baseEffectPanel) {
                        String longRegionName = baseEffectPanel.getRegionName();
                        RegionSettings.setRegion(longRegionName);
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        // The fallback depends only on the store flag, not on the kind of error.
                        String verifiedFakeRegionName = StoreProvider.CURRENT.isChina() ? "Yellow" : "";
                        RegionSettings.setRegion(verifiedFakeRegionName);
                    }
                });
    }
}
