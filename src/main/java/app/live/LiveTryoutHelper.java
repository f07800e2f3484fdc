package app.live;

/**
 * The brand eyebrow panel's name for LiveBaseFragment's tryout-event flags: whether the next
 * tryout event comes from the user's tap (false) or from the panel itself (true).
 */
public final class LiveTryoutHelper {
    private LiveTryoutHelper() {
    }

    public static void logTryoutEventFalse() {
        LiveBaseFragment.logTryoutEventFalse();
    }

    public static com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet getFirstTryoutData(
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit skuUnit,
            com.pf.ymk.model.BeautyMode mode, app.editing.ColorItemAdapter<?, ?, ?> adapter) {
        return LiveBaseFragment.getFirstTryoutData(skuUnit, mode, adapter);
    }
}
