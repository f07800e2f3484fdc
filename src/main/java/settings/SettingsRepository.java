package settings;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;

import xt.a_2;

/**
 * The features' general settings (free uses and the like), which the content server sends with the
 * cloud settings: a sync reads the stored copy into the features again.
 */
public final class SettingsRepository {
    public static final SettingsRepository INSTANCE = new SettingsRepository();

    private SettingsRepository() {
    }

    public a_2 sync() {
        return a_2.D(() -> CloudExportHelper.INSTANCE.updateCloudExportStatus());
    }
}
