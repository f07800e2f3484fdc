package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The AI look feature's settings. */
public final class SmashboxAIHelper {
    private static final String PREFERENCE_NAME = "SmashboxAIHelper";

    private SmashboxAIHelper() {
    }

    /** No AI mode. */
    public static final network.AiModeResult.Mode NONE = network.AiModeResult.Mode.NONE;

    /** The AI shade match serves the foundation products; any other feature or no product has no AI mode. */
    public static network.AiModeResult.Mode getAiMode(com.pf.ymk.model.BeautyMode mode,
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata) {
        return mode == com.pf.ymk.model.BeautyMode.SKIN_TONER && metadata != null ? network.AiModeResult.Mode.SHADE_MATCH : NONE;
    }

    /** Forgets every setting of the AI look feature. */
    public static void clearPreference() {
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    // The AI look's links and its model.

    private static volatile boolean modelReady;

    /** Whether the app link opens the AI look (a link to "smashboxai"), which needs its model. */
    public static boolean isSmashboxLink(String link) {
        return link != null && link.toLowerCase(java.util.Locale.ROOT).contains("smashboxai");
    }

    /** Readies the AI look's model (the face engine's models) in the background. */
    public static void preload() {
        io.reactivex.Completable.fromAction(SmashboxAIHelper::loadModel)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> { }, e -> com.pf.common.utility.Log.w("SmashboxAIHelper", "AI model", e));
    }

    private static void loadModel() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.VenusHelper.getInstance().loadInternalModels(true);
        modelReady = true;
    }

    /** Runs ready when the model is ready, notReady otherwise. */
    public static void ensureModelReady(Runnable ready, Runnable notReady) {
        (modelReady ? ready : notReady).run();
    }

    /**
     * Offers to get the AI look's model: once it is ready, open runs; when getting it fails,
     * onFailed runs (such as to offer it again).
     */
    public static void showDownloadDialog(android.app.Activity activity, Runnable open, Runnable onFailed) {
        new w.dialogs.AlertDialog.Builder(activity)
                .setMessage(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.smashbox_model_download)
                .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Ok, (dialog, which) ->
                        io.reactivex.Completable.fromAction(SmashboxAIHelper::loadModel)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(open::run, e -> onFailed.run()))
                .setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, null)
                .show();
    }
}
