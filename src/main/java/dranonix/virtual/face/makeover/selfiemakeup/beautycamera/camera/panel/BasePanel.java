package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import com.google.common.io.Files;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.DatabaseAccess;
import dao.SkuPatternDao;
import database.PaletteDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import app.sku.SkuJsonPair;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;

import app.live.LiveBaseFragment;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A panel of the live camera's looks tabs (looks, favourites): a live panel of no one feature that
 * knows the camera it works on and owns the subscriptions it makes while its view lives. A look is
 * put on the camera through {@link #applyLook}.
 */
public abstract class BasePanel extends LiveBaseFragment {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Ends with the panel's view. */
    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Sets the panel's view up for the bar: a panel that is always visible shows at once. */
    public void setupViews() {
        final View view = getView();
        if (view != null && isAlwaysVisible()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Told when the panel is shown or hidden in the bar. */
    @CallSuper
    public void onVisibilityChanged(boolean isVisible) {
    }

    /** A panel that stays shown whatever tab is picked. */
    public boolean isAlwaysVisible() {
        return false;
    }

    /** Told that the live session's look changed (a live event): the panel shows the look now worn. */
    public void refreshLiveLook() {
    }

    /** Told whether the camera takes photos (true) or records video; a panel whose looks follow overrides it. */
    public void setPhotoMode(boolean isPhoto) {
    }

    @Override
    public String getScreenName() {
        return "livecam_looks";
    }

    /** A looks panel serves no one feature. */
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    public View getLayoutContainer() {
        return getView();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The task that puts the look on the camera, built on executor: each effect of the downloaded
     * look (its look.json: a SKU, its item and an intensity) becomes the change of that SKU's
     * feature, with the item's colour at the look's intensity and the item's first pattern, and
     * that feature's live setting (the one its camera panel marks); when it runs, those changes are applied and the camera's makeup becomes the look (CameraMakeupState)
     * in place of each feature's own. A SKU that is not stored here is left out. The task tells its
     * look (getLook).
     */
    public static ListenableFuture<ApplyEffectCtrl.ApplyTask> applyLook(@NonNull ApplyEffectCtrl.ApplyRequest request,
                                                                        @NonNull YMKPrimitiveData.Look look,
                                                                        @NonNull NetworkTaskManager.TaskGroup taskGroup,
                                                                        @NonNull ListeningExecutorService executor) {
        return executor.submit(() -> new LookTask(look, buildEffectTasks(request, look, taskGroup)));
    }

    @WorkerThread
    private static List<ApplyEffectCtrl.ApplyTask> buildEffectTasks(ApplyEffectCtrl.ApplyRequest request, YMKPrimitiveData.Look look,
                                                                    NetworkTaskManager.TaskGroup taskGroup) throws Exception {
        final List<ApplyEffectCtrl.ApplyTask> tasks = new ArrayList<>();
        for (Map.Entry<BeautyMode, MakeupState.BeautyModeSettings> effect : readLookSettings(look.getGuid()).entrySet()) {
            final MakeupState.BeautyModeSettings settings = effect.getValue();
            tasks.add(request.newRequest().setBeautyMode(effect.getKey()).setSkuGuid(settings.getPaletteGuid()).setPaletteGuid(settings.getPaletteGuid())
                    .setPatternGuid(settings.getPatternGuid()).setColors(settings.getColors()).build());
            PanelDataCenter.saveTryoutParam(effect.getKey(), settings, taskGroup);
        }
        return tasks;
    }

    /**
     * The settings that the downloaded look (its look.json: a SKU, its item and an intensity for
     * each effect) gives each SKU's feature, in the look's order: the SKU's palette, the item, the
     * item's colour at the look's intensity and the item's first pattern. A SKU that is not stored
     * here is left out; a look not downloaded gives none.
     */
    @WorkerThread
    public static Map<BeautyMode, MakeupState.BeautyModeSettings> readLookSettings(String lookGuid) throws Exception {
        final Map<BeautyMode, MakeupState.BeautyModeSettings> settings = new LinkedHashMap<>();
        final File description = new File(MakeupDownloadHelper.getItemFolder(CategoryType.toId(CategoryType.LOOKS), lookGuid), "look.json");
        if (!description.isFile()) {
            return settings;
        }
        final JSONArray effects = new JSONObject(Files.asCharSource(description, StandardCharsets.UTF_8).read()).optJSONArray("effects");
        final SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
        for (int i = 0; effects != null && i < effects.length(); i++) {
            final JSONObject effect = effects.getJSONObject(i);
            final String skuGuid = effect.optString("sku");
            final String itemGuid = effect.optString("item");
            final SkuJsonPair stored = SkuDao.queryJsonPair(DatabaseAccess.getReadableDatabase2(), skuGuid, Value.getLanguage());
            final SkuMetadata sku = stored == null ? null : stored.getMetadata();
            final BeautyMode mode = sku == null ? BeautyMode.UNDEFINED : SkuTemplateUtils.getBeautyMode(sku.getFeatureType());
            if (mode == BeautyMode.UNDEFINED) {
                continue;
            }
            // The SKU's palette holds its items' colours in item order.
            final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>(PaletteDao.queryColors(db, skuGuid));
            final int itemIndex = new ArrayList<>(sku.getEntries().keySet()).indexOf(itemGuid);
            final List<YMKPrimitiveData.EyebrowDataSet> itemColors = colors.isEmpty() ? colors
                    : Collections.singletonList(colors.get(Math.max(0, Math.min(itemIndex, colors.size() - 1))));
            for (YMKPrimitiveData.EyebrowDataSet color : itemColors) {
                color.setIntensity(effect.optInt("intensity"));
            }
            final List<String> patterns = SkuPatternDao.getPatternGuids(db, skuGuid, itemGuid);
            settings.put(mode, new MakeupState.BeautyModeSettings(sku, patterns.isEmpty() ? "" : patterns.get(0), skuGuid, itemGuid,
                    itemColors, effect.optInt("intensity")));
        }
        return settings;
    }

    /** The change that applies a whole look. */
    private static final class LookTask extends ApplyEffectCtrl.BatchTask {
        private final YMKPrimitiveData.Look look;

        LookTask(YMKPrimitiveData.Look look, List<ApplyEffectCtrl.ApplyTask> effects) {
            super(effects);
            this.look = look;
        }

        @Override
        public ApplyEffectCtrl.ApplyTask call() {
            super.call();
            CameraMakeupState.getInstance().applyLook(look.getGuid());
            return this;
        }

        @Nullable
        @Override
        public YMKPrimitiveData.Look getLook() {
            return look;
        }
    }
}
