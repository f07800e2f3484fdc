/*
 * Data of the template panels; a PanelPager builds the JSON object that a page's data is put in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template;

import org.json.JSONObject;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import app.ui.DatabaseAccess;
import database.PaletteDao;
import database.PatternDao;
import android.database.sqlite.SQLiteDatabase;
import com.google.common.base.Joiner;
import com.pf.makeupcam.camera.EffectInfo;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.DataDomainHelper;
import java.util.EnumMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.annotation.StringRes;
import com.pf.ymk.model.YMKPrimitiveData;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class PanelDataCenter {
    private PanelDataCenter() {
    }

    public static final class PanelPager {
        public JSONObject createJson() {
            return new JSONObject();
        }
    }


    /** The name shown for a lipstick finish. */
    @StringRes
    public static int getPatternNameRes(YMKPrimitiveData.LipstickType type) {
        switch (type) {
            case GLOSS:
                return R.string.lipstick_type_gloss;
            case HOLOGRAPHIC:
                return R.string.lipstick_type_holographic;
            case THICK:
                return R.string.lipstick_type_thick;
            case BRIGHT:
                return R.string.lipstick_type_bright;
            case NONE:
            default:
                return R.string.lipstick_type_none;
        }
    }

    /** The stored pattern with this guid, or null when the local database holds none. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.PatternData findPatternData(String guid) {
        return PatternDao.query(DatabaseAccess.getReadableDatabase(), guid);
    }

    /** The colour variants of a pattern: for each, the mask it draws and the colours it shows. */
    public static class Palette {
        private final List<YMKPrimitiveData.Mask> masks;
        private final List<List<YMKPrimitiveData.EyebrowDataSet>> colors;

        /** masks and colors are parallel: the variant at i draws masks[i] in colors[i]. */
        public Palette(@NonNull List<YMKPrimitiveData.Mask> masks, @NonNull List<List<YMKPrimitiveData.EyebrowDataSet>> colors) {
            if (masks.size() != colors.size()) {
                throw new IllegalArgumentException(masks.size() + " masks for " + colors.size() + " colour lists");
            }
            this.masks = Collections.unmodifiableList(new ArrayList<>(masks));
            this.colors = Collections.unmodifiableList(new ArrayList<>(colors));
        }

        public int getCount() {
            return masks.size();
        }

        public int size() {
            return getCount();
        }

        public YMKPrimitiveData.Mask getMask(int position) {
            return masks.get(position);
        }

        public List<YMKPrimitiveData.EyebrowDataSet> getColors(int position) {
            return colors.get(position);
        }

        /** The position of the variant that draws this mask, or -1. */
        public int indexOfMask(@NonNull YMKPrimitiveData.Mask mask) {
            return masks.indexOf(mask);
        }
    }

    /** A pattern's colour variants as a panel loads them. */
    public static final class PanelData extends Palette {
        public PanelData(@NonNull List<YMKPrimitiveData.Mask> masks, @NonNull List<List<YMKPrimitiveData.EyebrowDataSet>> colors) {
            super(masks, colors);
        }
    }

    /**
     * The pattern's colour variants: its mask drawn in the colours of each palette recorded with it,
     * one variant a palette (the mask alone when no palette is); none for a pattern with no mask.
     */
    @WorkerThread
    public static PanelData getPanelData(String patternGuid) {
        final List<YMKPrimitiveData.Mask> masks = new ArrayList<>();
        final List<List<YMKPrimitiveData.EyebrowDataSet>> colors = new ArrayList<>();
        for (YMKPrimitiveData.Mask mask : getMasks(patternGuid)) {
            final List<String> palettes = findGuidsByPattern(patternGuid);
            if (palettes.isEmpty()) {
                masks.add(mask);
                colors.add(Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList());
            }
            for (String palette : palettes) {
                masks.add(mask);
                colors.add(getPaletteColors(palette, editing.PaletteQuery.ALL));
            }
        }
        return new PanelData(masks, colors);
    }

    /** The palettes of a feature from one source that hold colorCount colours, in list order. */
    @WorkerThread
    public static List<YMKPrimitiveData.Palette> getPalettes(BeautyMode mode, YMKPrimitiveData.SourceType sourceType, int colorCount) {
        return PaletteDao.queryPalettes(DatabaseAccess.getReadableDatabase(), mode, sourceType, colorCount);
    }

    /** What the stored palette with this guid colours with: NONE for no guid, ORIGINAL when it holds no colours. */
    @WorkerThread
    public static YMKPrimitiveData.SkuCategory getColorType(@Nullable String paletteGuid) {
        if (paletteGuid == null || paletteGuid.isEmpty()) {
            return YMKPrimitiveData.SkuCategory.NONE;
        }
        return YMKPrimitiveData.SkuCategory.of(paletteGuid, PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), paletteGuid));
    }

    /** Whether the pattern with this guid is stored. */
    @WorkerThread
    public static boolean hasPattern(@Nullable String patternGuid) {
        return patternGuid != null && database.PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), patternGuid) != null;
    }

    /** The colours to draw a colour item of this category with; none for NONE and ORIGINAL. */
    public static List<YMKPrimitiveData.EyebrowDataSet> getColorData(YMKPrimitiveData.SkuCategory type) {
        return new ArrayList<>(type.getColors());
    }

    /** A palette's colours, in order. */
    @WorkerThread
    public static List<YMKPrimitiveData.Color> getColors(YMKPrimitiveData.Palette palette) {
        return PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), palette.getId());
    }

    @WorkerThread
    public static boolean hasPalette(@Nullable String id) {
        return getPalette(id) != null;
    }

    /** The stored palette with this id, or null. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.Palette getPalette(@Nullable String id) {
        return PaletteDao.queryPalette(DatabaseAccess.getReadableDatabase(), id);
    }

    /**
     * The stored palette with this id, read for a task of the group; when required and none is
     * stored, a NoSuchElementException, else null.
     */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.Palette getPalette(@Nullable String id, Boolean required,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final YMKPrimitiveData.Palette palette = getPalette(id);
        if (palette == null && Boolean.TRUE.equals(required)) {
            throw new java.util.NoSuchElementException("no palette " + id);
        }
        return palette;
    }

    /**
     * Brings the panels whose content waited for an update up to date with the palette tables: a
     * panel whose palette the tables do not hold yet fails, so that it stays waiting.
     */
    @WorkerThread
    public static void updatePanels(List<String> panelIds) {
        for (String panelId : panelIds) {
            if (!hasPalette(panelId)) {
                throw new IllegalStateException("panel " + panelId + " has no content yet");
            }
        }
    }

    /**
     * Makes the colours the palette's own: the ones the colour picker made for it (with the pattern
     * they were drawn with), or the ones a backup gives back. Its stored colours are replaced on the
     * query threads, so the palette shows and applies them from then on; the table keeps one set
     * per palette, whatever the pattern.
     */
    public static xt.a_2 updatePaletteColors(@NonNull String paletteGuid, @Nullable String patternGuid,
                                             @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
        final List<YMKPrimitiveData.EyebrowDataSet> kept = new ArrayList<>(colors);
        return xt.a_2.D(() -> {
            final SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db != null) {
                PaletteDao.replaceColors(db, paletteGuid, kept);
            }
        }).R(DatabaseAccess.queryScheduler);
    }

    /**
     * The colours of a SKU's palette, in order (copies): those the palette holds, a panel's edit not
     * yet stored included; its stored ones when it holds none (not loaded yet).
     */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> getPaletteColors(YMKPrimitiveData.ColorPalette palette) {
        if (palette.getColors().isEmpty()) {
            return getPaletteColors(palette.getGuid(), editing.PaletteQuery.ALL);
        }
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (YMKPrimitiveData.EyebrowDataSet color : palette.getColors()) {
            colors.add(new YMKPrimitiveData.Color(color));
        }
        return colors;
    }

    /** The palette (SKU) that offers the pattern; "" when none does. */
    @WorkerThread
    public static String getPaletteGuidForPattern(@NonNull String patternGuid) {
        return dao.SkuPatternDao.getSkuGuid(DatabaseAccess.getReadableDatabase(), patternGuid);
    }

    /** Every palette (SKU) that offers the pattern, in the order recorded. */
    @WorkerThread
    public static List<String> findGuidsByPattern(@NonNull String patternGuid) {
        return dao.SkuPatternDao.getSkuGuids(DatabaseAccess.getReadableDatabase(), patternGuid);
    }

    /** The stored colours of a SKU's palette, in order, each with its name. */
    @WorkerThread
    public static List<YMKPrimitiveData.Color> getColors(YMKPrimitiveData.ColorPalette palette) {
        return PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), palette.getGuid());
    }
    /** The masks of the pattern (loadMasks, read here on the caller's thread). */
    @WorkerThread
    public static List<YMKPrimitiveData.Mask> getMasks(@Nullable String patternGuid) {
        final YMKPrimitiveData.PatternData pattern = patternGuid == null ? null : findPatternData(patternGuid);
        return pattern == null ? Collections.<YMKPrimitiveData.Mask>emptyList()
                : Collections.singletonList(new YMKPrimitiveData.Mask(pattern.getGuid(), pattern.getThumbnailPath()));
    }
    /** Copies of the colours, to change without changing the ones given. */
    public static List<YMKPrimitiveData.EyebrowDataSet> copyColors(List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
        final List<YMKPrimitiveData.EyebrowDataSet> copies = new ArrayList<>();
        for (YMKPrimitiveData.EyebrowDataSet color : colors) {
            copies.add(new YMKPrimitiveData.EyebrowDataSet(color));
        }
        return copies;
    }
    /**
     * The intensities of the palette's colours, in order, on the query threads; the eyebrow's own
     * starting intensity when the palette holds no colours. The pattern does not change them.
     */
    public static io.reactivex.Single<List<Integer>> getIntensities(@Nullable String patternGuid, @NonNull String paletteGuid) {
        return io.reactivex.Single.fromCallable(() -> {
            final List<Integer> intensities = new ArrayList<>();
            for (YMKPrimitiveData.EyebrowDataSet color : getPaletteColors(paletteGuid, editing.PaletteQuery.ALL)) {
                intensities.add(color.getIntensity());
            }
            if (intensities.isEmpty()) {
                intensities.add(YMKPrimitiveData.EyebrowMode.ORIGINAL.getIntensity());
            }
            return intensities;
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /**
     * The intensities of the palette's colours for the pattern: those last tried out live with the
     * pair (in the order they were laid), else the palette's stored ones.
     */
    @WorkerThread
    public static List<Integer> getIntensities(@Nullable String patternGuid, @NonNull String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final List<Integer> intensities = getTriedIntensities(patternGuid, paletteGuid);
        if (intensities.isEmpty()) {
            for (YMKPrimitiveData.EyebrowDataSet color : getPaletteColors(paletteGuid, editing.PaletteQuery.ALL)) {
                intensities.add(color.getIntensity());
            }
        }
        return intensities;
    }

    /**
     * The intensities of a sub-palette's colours (in its order) last tried out live with the
     * pattern; empty when none were, so its colours keep their own.
     */
    @WorkerThread
    public static List<Integer> getSubPaletteIntensities(@Nullable String patternGuid, @NonNull String paletteGuid, @Nullable String subGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return getTriedIntensities(patternGuid, paletteGuid);
    }

    private static List<Integer> getTriedIntensities(@Nullable String patternGuid, @NonNull String paletteGuid) {
        final List<Integer> intensities = new ArrayList<>();
        for (BeautyMode mode : BeautyMode.values()) {
            final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings =
                    app.live.BeautyModeSkuManager.getLiveSettings(mode);
            if (android.text.TextUtils.equals(patternGuid, settings.getPatternGuid())
                    && paletteGuid.equals(settings.getPaletteGuid()) && !settings.getColors().isEmpty()) {
                for (YMKPrimitiveData.EyebrowDataSet color : settings.getColors()) {
                    intensities.add(color.getIntensity());
                }
                break;
            }
        }
        return intensities;
    }

    /** The eyebrow shapes the user adjusted, by pattern and palette (for the life of the app). */
    private static final Map<String, shape.BrowShapeData.Params> browShapes = new java.util.HashMap<>();
    private static String browShapeKey(@Nullable String patternGuid, @Nullable String paletteGuid) {
        return patternGuid + "|" + paletteGuid;
    }
    /** Keeps the shape the user gave the eyebrow of the pattern and palette. */
    public static xt.a_2 saveBrowShape(@Nullable String patternGuid, @Nullable String paletteGuid, @NonNull shape.BrowShapeData.Params params) {
        return xt.a_2.D(() -> {
            synchronized (browShapes) {
                browShapes.put(browShapeKey(patternGuid, paletteGuid), params);
            }
        });
    }
    /** The shape kept for the pattern and palette; one that sets nothing (each field unset) when none is. */
    public static shape.BrowShapeData.Params getBrowShapeParams(@Nullable String patternGuid, @Nullable String paletteGuid) {
        synchronized (browShapes) {
            final shape.BrowShapeData.Params params = browShapes.get(browShapeKey(patternGuid, paletteGuid));
            return params != null ? params : new shape.BrowShapeData.Params(Collections.<String, String>emptyMap(), false);
        }
    }
    /** Puts the palette's colours back and forgets the shape kept for the pattern and palette. */
    public static xt.a_2 restoreBrowShape(@NonNull String paletteGuid, @Nullable String patternGuid,
                                          @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
        return updatePaletteColors(paletteGuid, patternGuid, colors).e(xt.a_2.D(() -> {
            synchronized (browShapes) {
                browShapes.remove(browShapeKey(patternGuid, paletteGuid));
            }
        }));
    }
    /** The colours that a session or cache keeps, as a list of their own to store (none for null). */
    public static List<YMKPrimitiveData.EyebrowDataSet> toColorList(@Nullable List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
        return colors == null ? new ArrayList<>() : new ArrayList<>(colors);
    }

    /**
     * The palette's own colours kept for the pattern on the face (the panels' colour pickers), the
     * colour at each of its colour indexes with the picker's intensity for it: the engine stand-in
     * keeps no colours per face, so the face settings choose nothing here.
     */
    public static xt.a_2 applyPalette(YMKPrimitiveData.ColorPalette palette, @Nullable YMKPrimitiveData.Pattern pattern,
                                      @Nullable Object faceSettings, BeautyMode mode) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (YMKPrimitiveData.EyebrowDataSet color : palette.getColors()) {
            colors.add(new YMKPrimitiveData.Color(color));
        }
        for (int i = 0; i < Math.min(palette.getColorIndexes().size(), palette.getIntensities().size()); i++) {
            colors.get(palette.getColorIndexes().get(i)).setIntensity(palette.getIntensities().get(i));
        }
        return updatePaletteColors(palette.getGuid(), pattern == null ? null : pattern.getGuid(), colors);
    }

    /** The same as updatePaletteColors. */
    public static xt.a_2 applyCustomColors(@NonNull String paletteGuid, @Nullable String patternGuid,
                                           @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
        return updatePaletteColors(paletteGuid, patternGuid, colors);
    }

    /** Stores whether the user ticked a palette. */
    @WorkerThread
    public static void setChecked(String id, boolean checked) {
        final SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        if (db != null) {
            PaletteDao.setChecked(db, id, checked);
        }
    }

    /** The colour set of a palette, read from the built-in database (null domain) or a channel's. */
    @WorkerThread
    public static ColorSet getColorSet(String paletteId, @Nullable DataDomainHelper.DataDomain domain) {
        return new ColorSet(PaletteDao.queryColors(domain == null ? DatabaseAccess.getReadableDatabase()
                : DatabaseAccess.getReadableDatabaseFor(domain), paletteId));
    }

    /** The colours of a palette taken together. */
    public static final class ColorSet {
        private final List<YMKPrimitiveData.Color> colors;

        public ColorSet(List<YMKPrimitiveData.Color> colors) {
            this.colors = colors;
        }

        /** The names of the palette's colour sets; a palette holds one set, named by its colours ("Rose, Gold"). */
        public List<String> getNames() {
            final List<String> names = new ArrayList<>();
            for (YMKPrimitiveData.Color color : colors) {
                names.add(color.getName());
            }
            return Collections.singletonList(Joiner.on(", ").join(names));
        }
    }

    private static final Map<BeautyMode, EffectInfo> currentEffects = new EnumMap<>(BeautyMode.class);

    /** Records the effect that a live panel has just applied for its feature. */
    public static synchronized void setCurrentEffect(BeautyMode mode, EffectInfo effect) {
        currentEffects.put(mode, effect);
    }

    /** The masks of the pattern: a stored pattern's mask is its image; none for an unknown pattern. Read on the query threads. */
    public static io.reactivex.Single<List<YMKPrimitiveData.Mask>> loadMasks(@Nullable String patternGuid) {
        return io.reactivex.Single.fromCallable(() -> {
            final YMKPrimitiveData.PatternData pattern = patternGuid == null ? null : findPatternData(patternGuid);
            return pattern == null ? Collections.<YMKPrimitiveData.Mask>emptyList()
                    : Collections.singletonList(new YMKPrimitiveData.Mask(pattern.getGuid(), pattern.getThumbnailPath()));
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    private static final Map<BeautyMode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings> currentSettings = new EnumMap<>(BeautyMode.class);

    /** Records the settings (SKU, pattern, palette, colours) that a live panel has just applied for its feature. */
    public static synchronized void updateSetting(BeautyMode mode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings) {
        currentSettings.put(mode, settings);
    }

    private static synchronized boolean isApplied(String skuGuid) {
        for (com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings : currentSettings.values()) {
            if (settings != null && settings.getSkuMetadata() != null && skuGuid.equals(settings.getSkuMetadata().getSkuGuid())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a panel shows the SKU applied now (its settings name it). */
    public static io.reactivex.Observable<Boolean> isUsedInPanel(String skuGuid) {
        return io.reactivex.Observable.fromCallable(() -> isApplied(skuGuid));
    }

    /** Whether the SKU is kept for the panels across runs: its items' patterns are in the SKU table. */
    public static io.reactivex.Observable<Boolean> isUsedInPersistentPanel(String skuGuid) {
        return io.reactivex.Observable.fromCallable(() -> database.SkuDao.hasSku(DatabaseAccess.getReadableDatabase(), skuGuid)).subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /**
     * Deletes the SKU from the panels: its applied settings are dropped and, for the kept panels,
     * its patterns too; true when anything was removed.
     */
    public static io.reactivex.Observable<Boolean> deleteSku(boolean persistent, String skuGuid) {
        return io.reactivex.Observable.fromCallable(() -> {
            boolean removed;
            synchronized (PanelDataCenter.class) {
                removed = currentSettings.values().removeIf(settings -> settings != null && settings.getSkuMetadata() != null
                        && skuGuid.equals(settings.getSkuMetadata().getSkuGuid()));
            }
            SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (persistent && db != null) {
                removed |= database.SkuDao.delete(db, skuGuid);
            }
            return removed;
        }).subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /** The effect last applied for a feature, or null. */
    @Nullable
    public static synchronized EffectInfo getCurrentEffect(BeautyMode mode) {
        return currentEffects.get(mode);
    }

    // The settings that the live brand panels last applied.

    private static final Map<BeautyMode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings> liveSettings =
            new EnumMap<>(BeautyMode.class);

    /** Keeps the settings that a live panel has just applied for its feature; null forgets them. */
    public static synchronized void saveEffectSetting(BeautyMode mode,
                                                      @Nullable com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings) {
        if (settings == null) {
            liveSettings.remove(mode);
        } else {
            liveSettings.put(mode, settings);
        }
    }

    /** The settings a live panel last applied for the feature; null when none did. */
    @Nullable
    public static synchronized com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings getLiveSettings(BeautyMode mode) {
        return liveSettings.get(mode);
    }

    public static void recordAppliedEffect(BeautyMode mode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings) {
        saveEffectSetting(mode, settings);
    }


    /** Stores whether the SKU's palette is the selected one, in the local palette table. */
    @WorkerThread
    public static void setSkuSelected(String skuId, boolean selected, com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        setChecked(skuId, selected);
    }

    /** The stored colours of a SKU's palette, in order. */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> loadColors(YMKPrimitiveData.ColorPalette palette,
                                                                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return new ArrayList<YMKPrimitiveData.EyebrowDataSet>(PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), palette.getGuid()));
    }

    /** The stored colours of the palette that the data names (a palette, or a SKU by its own palette). */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> loadDataSets(YMKPrimitiveData.DataType data) {
        return new ArrayList<YMKPrimitiveData.EyebrowDataSet>(PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), data.getGuid()));
    }

    /** loadColors on the query threads. */
    public static io.reactivex.Single<List<YMKPrimitiveData.EyebrowDataSet>> getColorsAsync(YMKPrimitiveData.ColorPalette palette,
                                                                                com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return io.reactivex.Single.fromCallable(() -> loadColors(palette, group)).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /**
     * The colours that a feature's colour strip offers: the colour of each single-colour palette
     * of the feature's downloaded SKUs (SkuTemplateFileHandler stores them as SKU), in list order.
     */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> getColors(BeautyMode mode) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (YMKPrimitiveData.Palette palette : getPalettes(mode, YMKPrimitiveData.SourceType.SKU, 1)) {
            colors.addAll(getColors(palette));
        }
        return colors;
    }

    /**
     * The patterns that a palette of the category is drawn with, in list order: the category's
     * patterns of the local pattern table. The table keeps no face position or colour per pattern,
     * so every pattern of the category serves each of the positions and colours asked for.
     */
    @WorkerThread
    public static List<String> getPatternNames(String categoryId, int colorIndex, List<Integer> positions,
                                               @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        if (categoryId == null || positions.isEmpty()) {
            return Collections.emptyList();
        }
        return PatternDao.queryGuids(DatabaseAccess.getReadableDatabase(), categoryId);
    }

    /** Which picture of an item to show: its small thumbnail, its in-place image or its full image. */
    public enum ImageType {
        THUMBNAIL,
        INPLACE,
        IMAGE
    }

    /** The name shown for a lipstick finish, as the pattern strips show it. */
    @StringRes
    public static int getLipstickTypeNameRes(YMKPrimitiveData.LipstickType type) {
        return getPatternNameRes(type);
    }

    /**
     * The patterns that a SKU's item offers for the given face positions (contour, highlight, ...);
     * none when no SKU or no position is given. The SKU table keeps no position per pattern, so
     * every pattern of the item is one.
     */
    @WorkerThread
    public static List<String> getPatternGuidsByPosition(@Nullable String skuGuid, @Nullable String itemGuid, List<Integer> positions,
                                                         @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        if (skuGuid == null || positions.isEmpty()) {
            return Collections.emptyList();
        }
        return dao.SkuPatternDao.getPatternGuids(DatabaseAccess.getReadableDatabase(), skuGuid, itemGuid);
    }

    /**
     * The stored pattern with this guid, as the type its caller reads it as; the "none" pattern for
     * an empty guid, and null when the local database holds no such pattern.
     */
    @SuppressWarnings("unchecked")
    @WorkerThread
    @Nullable
    public static <T extends YMKPrimitiveData.Pattern> T getPattern(String guid) {
        if (guid == null || guid.isEmpty()) {
            return (T) YMKPrimitiveData.Pattern.NONE;
        }
        final YMKPrimitiveData.Pattern pattern = PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), guid);
        // A hair-dye pattern comes in its hair-dye form, which the hair panels read its type from.
        return (T) (pattern != null && pattern.getBeautyMode() == BeautyMode.HAIR_DYE ? toHairDyePattern(pattern) : pattern);
    }

    /**
     * The first stored colour of the palette paletteId with the finish typeId (a lipstick type id);
     * ColorDataSource.EMPTY when the palette holds none.
     */
    @WorkerThread
    public static color.ColorDataSource.ColorData getPaletteExtra(String typeId, String paletteId) {
        return color.ColorDataSource.of(typeId, paletteId, PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), paletteId));
    }

    /**
     * Loads a template file into the database: each {@code <palette guid="..." feature="...">} with
     * its {@code <color value="#AARRGGBB" name="..."/>} entries becomes a palette of that source, in
     * file order; a SKU's palette (its guid the SKU's) lists its items' patterns as
     * {@code <pattern guid="..." item="..." thumbnail="..."/>}, which go to the SKU-to-pattern table (and to the
     * pattern table, with its picture's file in the folder, when it lacks that pattern). A missing or unreadable file, or a feature or colour it can't read, is the result's
     * exception and nothing of the file is kept.
     */
    @WorkerThread
    public static TemplateUtils.InsertResult insertTemplate(SQLiteDatabase db, String folder, String fileName, YMKPrimitiveData.SourceType sourceType) {
        db.beginTransaction();
        try (java.io.InputStream in = new java.io.FileInputStream(new java.io.File(folder, fileName))) {
            org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, null);
            String guid = null;
            BeautyMode feature = null;
            List<Integer> colors = new ArrayList<>();
            List<String> names = new ArrayList<>();
            int sortOrder = 0;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG && "palette".equals(parser.getName())) {
                    guid = parser.getAttributeValue(null, "guid");
                    feature = BeautyMode.valueOf(parser.getAttributeValue(null, "feature"));
                    colors.clear();
                    names.clear();
                } else if (event == org.xmlpull.v1.XmlPullParser.START_TAG && "color".equals(parser.getName())) {
                    colors.add(android.graphics.Color.parseColor(parser.getAttributeValue(null, "value")));
                    String name = parser.getAttributeValue(null, "name");
                    names.add(name != null ? name : "");
                } else if (event == org.xmlpull.v1.XmlPullParser.START_TAG && "pattern".equals(parser.getName())) {
                    String patternGuid = parser.getAttributeValue(null, "guid");
                    database.SkuDao.insert(db, feature, guid, parser.getAttributeValue(null, "item"), patternGuid);
                    if (PatternDao.query(db, patternGuid) == null) {
                        // the pattern's picture: the template's file of it, downloaded with the SKU ("" when it names none)
                        String thumbnail = parser.getAttributeValue(null, "thumbnail");
                        PatternDao.insert(db, feature.name(), patternGuid, thumbnail == null ? "" : new java.io.File(folder, thumbnail).getPath(), true, 0);
                    }
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG && "palette".equals(parser.getName())) {
                    int[] values = new int[colors.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = colors.get(i);
                    }
                    // a template's colours carry no intensity: a product goes on at its feature's default
                    PaletteDao.insert(db, feature, guid, sourceType, sortOrder++, values, names.toArray(new String[0]),
                            (int) com.pf.makeupcam.camera.DefaultIntensities.getDefault(feature));
                }
            }
            db.setTransactionSuccessful();
            return new TemplateUtils.InsertResult(null);
        } catch (Exception e) {
            return new TemplateUtils.InsertResult(e);
        } finally {
            db.endTransaction();
        }
    }

    // Looks.

    /** The guid of the original look: the face as it is, no makeup. */
    public static final String DEFAULT_LOOK_GUID = "default_original_looks";

    public static boolean isDefaultLook(@Nullable String guid) {
        return DEFAULT_LOOK_GUID.equals(guid);
    }

    /** The stored look without its effects; the original look when none is stored under the guid. */
    @WorkerThread
    @NonNull
    public static YMKPrimitiveData.PrimitiveLookData getTrimmedLook(String guid) {
        SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
        YMKPrimitiveData.PrimitiveLookData look = db == null ? null : database.LookDao.query(db, guid);
        return look != null ? look : TemplateUtils.createDefaultLook();
    }

    /** getTrimmedLook on the query threads. */
    public static xt.BaseEffectPanel<YMKPrimitiveData.PrimitiveLookData> observeTrimmedLook(String guid) {
        return xt.BaseEffectPanel.fromCallable(() -> getTrimmedLook(guid)).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** The look, read on the calling thread, which must not be the main thread. */
    @WorkerThread
    @NonNull
    public static YMKPrimitiveData.PrimitiveLookData getLookAssertWorkerThread(String guid) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("looks are read off the main thread");
        }
        return getTrimmedLook(guid);
    }

    /** A look shipped with the app (not the original look, which is no look at all). */
    public static boolean isBuiltInLook(@NonNull YMKPrimitiveData.PrimitiveLookData look) {
        return look.getSourceType() == YMKPrimitiveData.SourceType.DEFAULT && !isDefaultLook(look.getGuid());
    }

    /** Whether the stored look with this guid is shipped with the app; read on the calling thread. */
    @WorkerThread
    public static boolean isBuiltInLook(@NonNull String guid) {
        return isBuiltInLook(getTrimmedLook(guid));
    }

    public static String getLookName(@NonNull YMKPrimitiveData.PrimitiveLookData look) {
        return look.getName();
    }

    /** Stores the kept flag of the look. */
    @WorkerThread
    public static void updateKept(@NonNull YMKPrimitiveData.PrimitiveLookData look, boolean kept) {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        if (db != null) {
            database.LookDao.updateKept(db, look.getGuid(), kept);
        }
    }

    /** Whether the user marked the look favourite in the makeup camera; read on the query threads. */
    public static io.reactivex.Single<Boolean> observeFavorite(String guid) {
        return io.reactivex.Single.fromCallable(() -> {
            SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
            return db != null && database.LookDao.isFavorite(db, guid);
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /**
     * Stores a look that the user made: its thumbnail as a file of the app and the look as a custom
     * one (a favourite too when asked); the future gives the look's guid. The support mode names
     * where the look is used (edit or camera).
     */
    public static com.google.common.util.concurrent.ListenableFuture<String> addCustomLook(String guid, String name,
            android.graphics.Bitmap thumbnail, Object supportMode, model.ImageMakeupInfo makeupInfo, boolean favorite) {
        com.google.common.util.concurrent.ListenableFutureTask<String> task = com.google.common.util.concurrent.ListenableFutureTask.create(() -> {
            java.io.File folder = new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getFilesDir(), "looks");
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new java.io.IOException("no folder for looks: " + folder);
            }
            java.io.File file = new java.io.File(folder, guid + ".png");
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                thumbnail.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db == null) {
                throw new IllegalStateException("no database");
            }
            database.LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData(guid, name, file.getPath(),
                    YMKPrimitiveData.SourceType.CUSTOM, true));
            if (favorite) {
                database.LookDao.addFavorite(db, guid);
            }
            return guid;
        });
        DatabaseAccess.queryScheduler.scheduleDirect(task);
        return task;
    }

    /** Whether the look is stored on the device (downloaded or made here). */
    @WorkerThread
    public static boolean isLookDownloaded(String guid, com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
        return db != null && database.LookDao.query(db, guid) != null;
    }

    /** The stored look as the live camera applies it (the original look when none is stored), read on the query threads. */
    public static java.util.concurrent.CompletableFuture<YMKPrimitiveData.Look> getLook(String guid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> YMKPrimitiveData.Look.of(getTrimmedLook(guid)), DatabaseAccess.queryExecutor);
    }

    /** Whether the look may be tried on the face: a free look may, a sold one once bought (a subscription). */
    public static io.reactivex.Observable<Boolean> checkPurchase(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectItem.PellaLiaBase item) {
        return io.reactivex.Observable.fromCallable(() -> !item.isPurchasable()
                || dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo.getInstance().isSubscribed())
                .subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** Reads the look's favourite mark again; false when the look is not stored, so its mark cannot be kept. */
    @WorkerThread
    public static Boolean syncFavoriteLook(String guid, com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager taskManager) {
        SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
        return db != null && database.LookDao.query(db, guid) != null;
    }

    /** Marks the look favourite; the result names the stored look (null when it is not stored). */
    public static io.reactivex.Single<favorite.DeleteResult> addToFavorite(String guid) {
        return io.reactivex.Single.fromCallable(() -> {
            SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db == null) {
                throw new IllegalStateException("no database");
            }
            database.LookDao.addFavorite(db, guid);
            return new favorite.DeleteResult(database.LookDao.query(db, guid));
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** Unmarks the favourite look: whether it was one, and whether no favourite is left. */
    public static io.reactivex.Single<android.util.Pair<Boolean, Boolean>> removeFromFavorite(String guid) {
        return io.reactivex.Single.fromCallable(() -> {
            SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db == null) {
                throw new IllegalStateException("no database");
            }
            boolean removed = database.LookDao.removeFavorite(db, guid);
            return android.util.Pair.create(removed, database.LookDao.queryFavoriteGuids(db).isEmpty());
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** Removes the stored look; the result names the look that was removed. Runs on the query threads. */
    public static io.reactivex.Single<favorite.DeleteResult> deleteLook(String guid) {
        return io.reactivex.Single.fromCallable(() -> {
            SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db == null) {
                throw new IllegalStateException("no database");
            }
            YMKPrimitiveData.PrimitiveLookData look = database.LookDao.query(db, guid);
            database.LookDao.delete(db, guid);
            return new favorite.DeleteResult(look);
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /**
     * Takes the look off the user's saved (favourite) looks: whether it was one, and whether none
     * is left, so the new-look red dot can go. Same as removeFromFavorite.
     */
    public static io.reactivex.Single<android.util.Pair<Boolean, Boolean>> removeLookAndRedDot(String guid) {
        return removeFromFavorite(guid);
    }

    /** Gives the look a new name; runs on the query threads. */
    public static xt.a_2 renameLook(String guid, String name) {
        return xt.a_2.A(() -> {
            SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db != null) {
                database.LookDao.updateName(db, guid, name);
            }
            return true;
        }).R(DatabaseAccess.queryScheduler);
    }

    /** The guids of the makeup camera's favourite looks, oldest first; read on the query threads. */
    public static io.reactivex.Single<List<String>> getMakeupCamFavoriteLookGuids() {
        return io.reactivex.Single.fromCallable(() -> {
            SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
            return db == null ? new ArrayList<String>() : database.LookDao.queryFavoriteGuids(db);
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** Where a look is used: everywhere, in the live camera, or in the photo editor. */
    public enum SupportMode {
        ALL,
        LIVE,
        EDIT
    }

    /** Which looks the editor's look bar opens on: any, or the premium ones. */
    public enum LookType {
        NONE,
        PREMIUM;

        /** The type's name as events and shares carry it ("none", "premium"). */
        public String getValue() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    /** Same as loadLookData. */
    public static io.reactivex.Observable<YMKPrimitiveData.PrimitiveLookData> getLookData(String guid) {
        return loadLookData(guid);
    }

    /** The stored look with this guid (the original look when none is stored), read on the query threads. */
    public static io.reactivex.Observable<YMKPrimitiveData.PrimitiveLookData> loadLookData(String guid) {
        return io.reactivex.Observable.fromCallable(() -> getTrimmedLook(guid)).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /**
     * The look's colour variants as the feature panels load them. A stored look keeps its list entry
     * only, not its effects, so it gives the panels no variant.
     */
    public static PanelData toPanelData(@NonNull YMKPrimitiveData.PrimitiveLookData look) {
        return new PanelData(Collections.<YMKPrimitiveData.Mask>emptyList(), Collections.<List<YMKPrimitiveData.EyebrowDataSet>>emptyList());
    }

    /** The colour ids of a SKU's palette (the palette under the SKU's guid), read on the query threads. */
    public static io.reactivex.Single<List<String>> getColorItems(String skuCode,
                                                     @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return io.reactivex.Single.fromCallable(() -> color.ColorQuery.query(DatabaseAccess.getReadableDatabase(), skuCode, null))
                .subscribeOn(DatabaseAccess.queryScheduler);
    }

    /**
     * How the colours of a SKU's palette blend: the style the palette was last applied with
     * (applyPalette); the palette table stores none, so a palette never applied lays its colours
     * side by side (DEFAULT).
     */
    public static YMKPrimitiveData.LipstickStyle getLipstickStyle(String skuCode) {
        final YMKPrimitiveData.LipstickStyle style = LIP_STYLES.get(skuCode);
        return style != null ? style : YMKPrimitiveData.LipstickStyle.DEFAULT;
    }

    /**
     * The colour the palette paletteGuid gives the finish patternGuid: the one kept for the pair
     * (updateColorData), else the palette's first stored colour; EMPTY when it has none.
     */
    @WorkerThread
    public static color.ColorDataSource.ColorData getColorData(String patternGuid, String paletteGuid) {
        final color.ColorDataSource.ColorData kept = COLOR_DATA.get(patternGuid + "|" + paletteGuid);
        return kept != null ? kept : getPaletteExtra(patternGuid, paletteGuid);
    }

    // The lipstick panel's lip art and palettes.

    private static final Map<String, YMKPrimitiveData.LipstickStyle> LIP_STYLES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, color.ColorDataSource.ColorData> COLOR_DATA = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps, once it runs, the colour data as what the palette gives the finish (getColorData tells it back). */
    public static xt.a_2 updateColorData(String patternGuid, String paletteGuid, color.ColorDataSource.ColorData colorData) {
        return xt.a_2.D(() -> COLOR_DATA.put(patternGuid + "|" + paletteGuid, colorData));
    }

    /**
     * Applies, once it runs, the palette as its row holds it with the pattern: its colours become its
     * stored ones (updatePaletteColors) and the lip style its style (getLipstickStyle) for the feature.
     */
    public static xt.a_2 applyPalette(YMKPrimitiveData.ColorPalette palette, YMKPrimitiveData.Pattern pattern,
                                      YMKPrimitiveData.LipstickStyle style, BeautyMode mode) {
        return xt.a_2.D(() -> LIP_STYLES.put(palette.getGuid(), style))
                .e(updatePaletteColors(palette.getGuid(), pattern.getGuid(), new ArrayList<>(palette.getColors())));
    }

    /** The palettes (SKUs) recorded with the pattern of the guid: the palettes a lip-art pattern is combined with. */
    @WorkerThread
    public static List<String> getCombinedSkuGuids(String patternGuid) {
        return findGuidsByPattern(patternGuid);
    }

    /** The patterns the palette is recorded with, each with the intensities of the palette's stored colours ("80,60"). */
    @WorkerThread
    public static List<color.ColorDataSource> getPatternColors(String paletteGuid) {
        final SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
        final List<String> intensities = new ArrayList<>();
        for (YMKPrimitiveData.Color color : PaletteDao.queryColors(db, paletteGuid)) {
            intensities.add(String.valueOf(color.getIntensity()));
        }
        final List<color.ColorDataSource> sources = new ArrayList<>();
        for (String patternGuid : dao.SkuPatternDao.getPatternGuids(db, paletteGuid, null)) {
            sources.add(new color.ColorDataSource(patternGuid, paletteGuid, Joiner.on(',').join(intensities)));
        }
        return sources;
    }

    /** The slider values of the palette drawn with the pattern: its colours' intensities; none when it is not recorded with the pattern. */
    @WorkerThread
    public static List<Integer> getSeekBarValues(String patternGuid, String paletteGuid) {
        final List<Integer> values = new ArrayList<>();
        for (color.ColorDataSource source : getPatternColors(paletteGuid)) {
            if (source.getPatternGuid().equals(patternGuid)) {
                for (String intensity : source.getIntensities().split(",")) {
                    if (!intensity.isEmpty()) {
                        values.add(Integer.parseInt(intensity));
                    }
                }
                break;
            }
        }
        return values;
    }

    /** Records, once it runs on the query threads, that the palette is drawn with newPatternGuid in place of patternGuid. */
    public static xt.a_2 updatePattern(String patternGuid, String paletteGuid, String newPatternGuid) {
        return xt.a_2.D(() -> {
            final SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db != null) {
                final android.content.ContentValues values = new android.content.ContentValues();
                values.put(database.SkuDao.PATTERN_GUID, newPatternGuid);
                db.update(database.SkuDao.TABLE, values, database.SkuDao.SKU_GUID + " = ? AND " + database.SkuDao.PATTERN_GUID + " = ?",
                        new String[]{paletteGuid, patternGuid});
            }
        }).R(DatabaseAccess.queryScheduler);
    }

    /**
     * Deletes the lip-art pattern with its pattern-colour records, and with the palettes' records of
     * it when withPalettes is set; true when anything went. Runs on the database threads.
     */
    public static io.reactivex.Single<Boolean> deleteLipArt(boolean withPalettes, String patternGuid) {
        return io.reactivex.Single.fromCallable(() -> {
            final SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db == null) {
                return false;
            }
            boolean deleted = u7.PatternColorDao.delete(db, patternGuid)
                    | db.delete(PatternDao.TABLE, PatternDao.GUID + " = ?", new String[]{patternGuid}) > 0;
            if (withPalettes) {
                deleted |= db.delete(database.SkuDao.TABLE, database.SkuDao.PATTERN_GUID + " = ?", new String[]{patternGuid}) > 0;
            }
            return deleted;
        }).subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /**
     * What a SKU's row shows of its stored product: its thumbnail and whether its record is flagged
     * "premium". A SKU that the database does not hold is the error.
     */
    public static io.reactivex.Single<YMKPrimitiveData.SkuInfo> getSkuInfo(String skuCode) {
        return io.reactivex.Single.fromCallable(() -> {
            final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata =
                    com.torletro.youcammakeup.kernelctrl.sku.SkuInfoQueries.getSkuInfo(DatabaseAccess.getReadableDatabase(), skuCode, "", false).getMetadata();
            return new YMKPrimitiveData.SkuInfo(metadata.getThumbnailUrl() == null ? "" : metadata.getThumbnailUrl(),
                    "premium".equalsIgnoreCase(metadata.getFlag()));
        });
    }

    /** The eyelash pattern with this guid as the palette rows show it; DEFAULT when the database holds none. */
    @WorkerThread
    public static YMKPrimitiveData.EyelashDataSet loadPatternData(String guid) {
        final YMKPrimitiveData.PatternData data = findPatternData(guid);
        return data == null ? YMKPrimitiveData.EyelashDataSet.DEFAULT : new YMKPrimitiveData.EyelashDataSet(data.getGuid(), data.getThumbnailPath());
    }

    /** A palette's stored colours, as many as the query gives (the first ones), in order. */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> getPaletteColors(String paletteGuid, editing.PaletteQuery query) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
        for (YMKPrimitiveData.Color color : PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), paletteGuid)) {
            if (colors.size() == query.getLimit()) {
                break;
            }
            colors.add(color);
        }
        return colors;
    }

    /** The ids of the feature's palettes that hold colorCount colours, from every source, in list order. */
    @WorkerThread
    public static List<String> getFeatureSpecifiedPaletteIDs(BeautyMode mode, int colorCount) {
        List<String> ids = new ArrayList<>();
        for (YMKPrimitiveData.SourceType sourceType : YMKPrimitiveData.SourceType.values()) {
            for (YMKPrimitiveData.Palette palette : getPalettes(mode, sourceType, colorCount)) {
                ids.add(palette.getId());
            }
        }
        return ids;
    }

    /** The ids of the two-colour lipstick palettes, from position from on (0: all of them). */
    @WorkerThread
    public static List<String> getAllPerfectStyleTwoColorLipstickPalettes(int from) {
        List<String> ids = getFeatureSpecifiedPaletteIDs(BeautyMode.LIP_STICK, 2);
        return from <= 0 ? ids : new ArrayList<>(ids.subList(Math.min(from, ids.size()), ids.size()));
    }

    /** The stored palette with this id, or null. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.Palette getPaletteById(@Nullable String id) {
        return getPalette(id);
    }

    /** All of a palette's stored colours, in order. */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> getPaletteColors(YMKPrimitiveData.Palette palette) {
        return getPaletteColors(palette.getId(), editing.PaletteQuery.ALL);
    }

    /**
     * The patterns that a SKU (narrowed to one of its items when itemGuid is given) offers, in the
     * order they were recorded, read when the source is subscribed to.
     */
    public static app.reactive.Flowable<List<String>> getPatternGuidsBySku(@NonNull String skuGuid, @Nullable String itemGuid,
            @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskPolicy policy) {
        return new app.reactive.Flowable<>(io.reactivex.Single.fromCallable(
                () -> dao.SkuPatternDao.getPatternGuids(DatabaseAccess.getReadableDatabase(), skuGuid, itemGuid)));
    }

    /** The patterns that a SKU (narrowed to one of its items when itemGuid is given) offers, read on the query threads. */
    public static io.reactivex.Single<List<String>> getPatternIdsSingle(@NonNull String skuGuid, @Nullable String itemGuid) {
        return io.reactivex.Single.fromCallable(() -> dao.SkuPatternDao.getPatternGuids(DatabaseAccess.getReadableDatabase(), skuGuid, itemGuid))
                .subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** The patterns that a SKU offers for the given face positions (getPatternGuidsByPosition), read when subscribed to. */
    public static xt.RxQuery<List<String>> getPatternIdsForSku(@NonNull String skuGuid, List<Integer> positions) {
        return xt.RxQuery.fromCallable(() -> getPatternGuidsByPosition(skuGuid, null, positions, null));
    }

    /** The pattern areas that the palette's colours take with the pattern (getDefaultPatternIndexes), read on the query threads. */
    public static io.reactivex.Single<List<Integer>> getEffectData(String patternGuid, String paletteGuid) {
        return io.reactivex.Single.fromCallable(() -> getDefaultPatternIndexes(patternGuid, paletteGuid)).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** The stored pattern with this guid, as {@link #getPattern(String)} gives it. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.Pattern getPattern(String guid,
            @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskPolicy policy) {
        return getPattern(guid);
    }

    /**
     * The patterns of a palette (part) for the given face positions, as getPatternGuidsByPosition
     * gives them; the stored table keeps no pattern per colour, so colorIndexText picks none out.
     */
    @WorkerThread
    public static List<String> getPatternGuids(@Nullable String paletteGuid, @Nullable String colorIndexText, List<Integer> positions,
                                               @Nullable String itemGuid,
                                               @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return getPatternGuidsByPosition(paletteGuid, itemGuid, positions, group);
    }

    /** The ids of the stored colours of the palette, read on the query threads. */
    public static io.reactivex.Single<List<String>> getColorIds(String paletteGuid, @Nullable String itemGuid,
                                                   @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return io.reactivex.Single.fromCallable(() -> {
            final List<String> ids = new java.util.ArrayList<>();
            for (YMKPrimitiveData.Color color : PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), paletteGuid)) {
                ids.add(color.getId());
            }
            return ids;
        });
    }

    /** The first stored colour of the palette, drawn with the finish typeId (getColorData). */
    @WorkerThread
    public static color.ColorDataSource.ColorData getLipstickColorData(String typeId, String paletteGuid,
                                                                      @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return getColorData(typeId, paletteGuid);
    }

    /** How the colours of a SKU's palette blend (getLipstickStyle). */
    public static YMKPrimitiveData.LipstickStyle getLipstickStyle(String skuCode,
                                                                  @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return getLipstickStyle(skuCode);
    }

    /** The stored pattern with this guid, read on the query threads; the "none" pattern when none is stored. */
    public static io.reactivex.Single<YMKPrimitiveData.Pattern> getPattern(String guid,
            @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return io.reactivex.Single.fromCallable(() -> {
            final YMKPrimitiveData.Pattern pattern = getPattern(guid);
            return pattern == null ? YMKPrimitiveData.Pattern.NONE : pattern;
        });
    }

    /** How the colours of the SKU's palette blend, as getLipstickStyle gives it. */
    public static YMKPrimitiveData.LipstickStyle resolveStyle(String skuId) {
        return getLipstickStyle(skuId);
    }

    /**
     * The first stored colour of the palette paletteId with the finish typeKey, as getPaletteExtra
     * gives it; ColorDataSource.NO_COLOR when the palette holds none.
     */
    @WorkerThread
    public static color.ColorDataSource.ColorData findColorData(String typeKey, String paletteId) {
        return getPaletteExtra(typeKey, paletteId);
    }

    /** Whether the makeup camera has any favourite look; read on the query threads. */
    public static io.reactivex.Single<Boolean> hasFavoriteLooks() {
        return io.reactivex.Single.fromCallable(() -> {
            SQLiteDatabase db = DatabaseAccess.getReadableDatabase2();
            return db != null && !database.LookDao.queryFavoriteGuids(db).isEmpty();
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** Keeps the palette that the live panel of the feature has chosen, in the camera's makeup state. */
    public static void saveSelectedPalette(com.pf.ymk.model.BeautyMode mode, String paletteGuid,
                                           com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskManager.Handle session) {
        com.pf.makeupcam.camera.CameraMakeupState.getInstance().setSkuItemGuid(mode, paletteGuid);
    }

    /** Keeps the setting that the live panel of the feature tried out last (the live settings). */
    public static void saveTryoutParam(com.pf.ymk.model.BeautyMode mode,
                                       com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting,
                                       com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().putSetting(mode, setting);
    }

    /**
     * Records, once it runs, the palette (SKU item) and pattern that the live panel of the feature
     * has chosen in the camera's makeup state; the palette's colours as the row keeps them (a colour
     * picker's edit included) become the colours of the feature's live setting when the camera
     * wears that palette, so the edit goes on the camera and the panel's next apply reads it from the row.
     */
    public static xt.a_2 buildPanelData(app.editing.ColorItemAdapter.ColorItem palette, String patternGuid,
                                        com.pf.makeupcam.camera.CameraMakeupState state, com.pf.ymk.model.BeautyMode mode) {
        return buildPanelData(palette.getId(), patternGuid, copyColors(palette.getPaletteColors()), state, mode);
    }

    private static xt.a_2 buildPanelData(String paletteGuid, String patternGuid, List<YMKPrimitiveData.EyebrowDataSet> colors,
                                         com.pf.makeupcam.camera.CameraMakeupState state, com.pf.ymk.model.BeautyMode mode) {
        return xt.a_2.D(() -> {
            state.setPatternGuid(mode, patternGuid);
            state.setSkuItemGuid(mode, paletteGuid);
            final Object worn = com.pf.makeupcam.camera.LiveSettingCtrl.getInstance().getSetting(mode);
            if (!colors.isEmpty() && worn instanceof com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings
                    && paletteGuid.equals(((com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) worn).getPaletteGuid())) {
                final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting =
                        new com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings(
                                (com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings) worn);
                setting.setColors(colors);
                setting.setIntensity(colors.get(0).getIntensity());
                saveTryoutParam(mode, setting, null);
            }
        });
    }

    // The live lip panel's patterns, picker records and effect strength.

    /** The palettes (SKUs) that offer the pattern; none when no stored SKU does. */
    @WorkerThread
    public static List<String> getPaletteGuids(String patternGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final String skuGuid = getPaletteGuidForPattern(patternGuid);
        return skuGuid.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(skuGuid);
    }

    /** A stored palette's colours, in order; none for no palette. */
    @WorkerThread
    public static List<YMKPrimitiveData.Color> getPaletteColors(@Nullable YMKPrimitiveData.Palette palette,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return palette == null ? new ArrayList<>() : getColors(palette);
    }

    /** The eyebrow drawing of a stored eyebrow pattern (the tables keep the original mode for each); null for any other pattern. */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.EyebrowInfo getEyebrowInfo(String patternGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final YMKPrimitiveData.Pattern pattern = PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), patternGuid);
        return pattern != null && pattern.getBeautyMode() == BeautyMode.EYE_BROW
                ? new YMKPrimitiveData.EyebrowInfo(YMKPrimitiveData.EyebrowMode.ORIGINAL) : null;
    }

    /** A hair dye palette's first stored colour (getPaletteExtra); null when it holds none. */
    @WorkerThread
    @Nullable
    public static color.ColorDataSource.ColorData getHairDyeColorData(String patternGuid, String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final color.ColorDataSource.ColorData data = getPaletteExtra(patternGuid, paletteGuid);
        return data == color.ColorDataSource.EMPTY ? null : data;
    }

    /** The shine the pair is laid with: the gloss of the palette's first stored colour; -1 when it holds none. */
    @WorkerThread
    public static int getShineIntensity(String patternGuid, String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final color.ColorDataSource.ColorData data = getPaletteExtra(patternGuid, paletteGuid);
        return data == color.ColorDataSource.EMPTY ? -1 : data.getGloss();
    }

    /** The transparency stored for the pair: the tables keep none, so -1 (the caller's default). */
    public static int getTransparency(String patternGuid, String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return -1;
    }

    /** The stored colours of a SKU's palette, in order (getPaletteColors). */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> getPaletteColors(YMKPrimitiveData.ColorPalette palette,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return getPaletteColors(palette);
    }

    /** The pattern-colour records of the palette (each pattern worn with it and what the picker took). */
    @WorkerThread
    public static List<u7.PatternColorRecord> getPatternColorRecords(String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return u7.PatternColorDao.query(DatabaseAccess.getReadableDatabase(), paletteGuid, null);
    }

    /** Keeps, once it runs, what the colour picker took for the pattern and palette pair. */
    public static xt.a_2 saveColorInfo(String patternGuid, String paletteGuid, u7.PatternColorRecord.ColorInfo info) {
        return xt.a_2.D(() -> {
            final SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            if (db != null) {
                u7.PatternColorDao.put(db, patternGuid, paletteGuid, info);
            }
        }).R(DatabaseAccess.queryScheduler);
    }

    /**
     * Whether a stored look wears the pattern (its makeup data names it); custom: only the looks
     * the user made count. Read on the database threads.
     */
    public static io.reactivex.Observable<Boolean> isPatternUsedByLook(boolean custom, String patternGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return io.reactivex.Observable.fromCallable(() -> {
            final SQLiteDatabase db = DatabaseAccess.getReadableDatabase();
            for (String lookGuid : database.LookDao.queryGuids(db)) {
                final YMKPrimitiveData.PrimitiveLookData look = database.LookDao.query(db, lookGuid);
                if ((!custom || look != null && look.getSourceType() == YMKPrimitiveData.SourceType.CUSTOM)
                        && storedMetadata(lookGuid).toString().contains(patternGuid)) {
                    return true;
                }
            }
            return false;
        }).subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /** Deletes the pattern with its pattern-colour records; true when anything went. Runs on the database threads. */
    public static io.reactivex.Observable<Boolean> deletePattern(String patternGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return io.reactivex.Observable.fromCallable(() -> {
            final SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
            return db != null && (u7.PatternColorDao.delete(db, patternGuid) | db.delete(PatternDao.TABLE, PatternDao.GUID + " = ?",
                    new String[]{patternGuid}) > 0);
        }).subscribeOn(DatabaseAccess.SCHEDULER);
    }

    /**
     * Writes, once it runs, the palette's own colours (as its row holds them) back as its stored
     * ones, so the colour picker's change is undone for the feature, whatever the face wears.
     */
    public static xt.a_2 restorePaletteColors(YMKPrimitiveData.ColorPalette palette, YMKPrimitiveData.Pattern pattern,
                                              Map<BeautyMode, Object> faceSettings, BeautyMode mode) {
        return updatePaletteColors(palette.getGuid(), pattern.getGuid(), new ArrayList<>(palette.getColors()));
    }

    /** The strength the camera draws the pair at: the intensity it was tried at (else stored with), 50 without any. */
    @WorkerThread
    public static effects.EffectParams buildEffectParams(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectParams params,
            @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final List<Integer> intensities = getIntensities(params.patternGuid, params.paletteGuid, taskGroup);
        return new effects.EffectParams.Builder().setValue(intensities.isEmpty() ? 50 : intensities.get(0)).build();
    }

    /**
     * The effect at the strength the camera draws the pair at: the intensity it was tried at (else
     * stored with), 50 without any (as buildEffectParams).
     */
    @WorkerThread
    public static com.pf.makeupcam.camera.ApplyEffectCtrl.EffectParam toEffectSetting(com.pf.makeupcam.camera.ApplyEffectCtrl.EffectParam param,
            @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final List<Integer> intensities = getIntensities(param.patternGuid, param.paletteGuid, taskGroup);
        return param.withIntensity(intensities.isEmpty() ? 50 : intensities.get(0));
    }

    /** Records the colour as the one the feature's live setting lays. */
    public static void applyColorSetting(BeautyMode mode, YMKPrimitiveData.EyebrowDataSet color,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        app.live.BeautyModeSkuManager.getLiveSettings(mode).setColors(java.util.Collections.singletonList(color));
    }

    /** buildEffectParams outside a task group (the live consultation panels' form; as buildPreviewParams). */
    @WorkerThread
    public static effects.EffectParams buildEffectParams(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectParams params) {
        return buildEffectParams(params, null);
    }

    /** The strength a colour picker's preview draws the pair at (buildEffectParams). */
    @WorkerThread
    public static effects.EffectParams buildPreviewParams(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectParams params) {
        return buildEffectParams(params, null);
    }

    /**
     * Records the setting the feature's live panel applies now (its pattern, palette and colours at
     * the intensity tried) as the feature's live setting (saveTryoutParam), as the other live panels do.
     */
    public static void updateEffectParam(BeautyMode mode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        saveTryoutParam(mode, setting, taskGroup);
    }

    /** Records, once it runs, the palette and pattern that the feature's live panel chose, in the camera's makeup state. */
    public static xt.a_2 saveSelection(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem palette,
                                       dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.PatternSku pattern,
                                       Map<BeautyMode, effects.EffectParams> effectSettings, BeautyMode mode) {
        return buildPanelData(palette.getGuid(), pattern.getGuid(), Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList(),
                com.pf.makeupcam.camera.CameraMakeupState.getInstance(), mode);
    }

    /** The brow shapes the live eyebrow panel kept, by pattern and palette (for the life of the app). */
    private static final Map<String, color.ColorDataSource.ColorData> eyebrowData = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps, once it runs, the brow shape the user gave the pattern and palette. */
    public static xt.a_2 updateEyebrowData(String patternGuid, String paletteGuid, color.ColorDataSource.ColorData data) {
        return xt.a_2.D(() -> eyebrowData.put(patternGuid + "|" + paletteGuid, data));
    }

    /** The brow shape kept for the pattern and palette; an unset one (every value unset) when none is. */
    public static color.ColorDataSource.ColorData loadEyebrowData(String patternGuid, String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final color.ColorDataSource.ColorData data = eyebrowData.get(patternGuid + "|" + paletteGuid);
        return data != null ? data : new color.ColorDataSource.ColorData(new params.ParamMap(), true);
    }

    /** Keeps the colour the feature's live panel tried last as its live setting's colour. */
    public static void rememberColor(BeautyMode mode, YMKPrimitiveData.EyebrowDataSet color,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings = app.live.BeautyModeSkuManager.getLiveSettings(mode);
        settings.setColor(color);
        saveTryoutParam(mode, settings, taskGroup);
    }

    /** Stores, once it runs, a colour-picker session's colours as the palette's, and marks the pair customized. */
    public static xt.a_2 saveColorSession(String paletteGuid, String patternGuid, List<YMKPrimitiveData.EyebrowDataSet> colors,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return updatePaletteColors(paletteGuid, patternGuid, colors).e(updateCustomColors(paletteGuid, patternGuid, colors));
    }

    /** Records the live effect that the feature's panel applied: the camera's effect manager keeps it for the feature. */
    public static void applyEffect(com.pf.ymk.model.BeautyMode mode, Object effect,
                                   com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        com.pf.makeupcam.camera.EffectManager.getInstance().setEffect(mode, effect);
    }

    /** The palette's stored colours to lay with the pattern, on the query threads (the pattern does not change them). */
    public static io.reactivex.Single<List<YMKPrimitiveData.EyebrowDataSet>> loadPatternColors(String patternGuid, String paletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return io.reactivex.Single.fromCallable(() -> getPaletteColors(paletteGuid, editing.PaletteQuery.ALL)).subscribeOn(DatabaseAccess.queryScheduler);
    }

    /** The stored colours of the palette that a sub-palette's entry picks its colours from (by their indices). */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> loadEntryColors(String patternGuid, String paletteGuid, @Nullable String subPaletteGuid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return getPaletteColors(paletteGuid, editing.PaletteQuery.ALL);
    }

    /** The try-out colours of a styled palette (loadEntryColors), each colour a group of its own that a style index picks. */
    @WorkerThread
    public static List<List<YMKPrimitiveData.EyebrowDataSet>> getStyledTryoutData(String patternGuid, String paletteGuid, @Nullable String subPaletteGuid) {
        final List<List<YMKPrimitiveData.EyebrowDataSet>> groups = new ArrayList<>();
        for (YMKPrimitiveData.EyebrowDataSet color : loadEntryColors(patternGuid, paletteGuid, subPaletteGuid, null)) {
            groups.add(java.util.Collections.singletonList(color));
        }
        return groups;
    }

    /** Records, once it runs, that the palette and pattern pair holds colours made with the colour picker. */
    public static xt.a_2 updateCustomColors(String paletteGuid, String patternGuid, java.util.List<?> colors) {
        return xt.a_2.D(() -> gd.PaletteHistory.getInstance().markCustomized(paletteGuid, patternGuid));
    }

    private static final java.util.Map<String, Integer> LIVE_SIZES = new java.util.concurrent.ConcurrentHashMap<>();

    /** The size the live panel last applied for the pattern and palette pair; -1 when it applied none. */
    public static int getSavedSize(String patternGuid, String paletteGuid,
                                   com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final Integer size = LIVE_SIZES.get(patternGuid + "|" + paletteGuid);
        return size != null ? size : -1;
    }

    /** Keeps the live panel's applied setting (saveTryoutParam) and the size it applied for its pattern and palette. */
    public static void saveEffect(com.pf.ymk.model.BeautyMode mode, com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyRequest request,
                                  com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        final com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting = request.getSetting(0);
        saveTryoutParam(mode, setting, taskGroup);
        if (request.getSize() >= 0) {
            LIVE_SIZES.put(setting.getPatternGuid() + "|" + setting.getPaletteGuid(), request.getSize());
        }
    }

    /** The position (size) the live panel last applied for the pattern and palette pair; -1 when none (getSavedSize). */
    public static int getSavedPosition(String patternGuid, String paletteGuid) {
        return getSavedSize(patternGuid, paletteGuid, null);
    }

    /** Keeps the face contour's highlight and contour parts as the feature's applied live setting (LiveSettingCtrl.getInstance().getSetting reads it). */
    public static void saveContourSetting(BeautyMode mode, com.pf.makeupcam.camera.EffectData contourSetting) {
        com.pf.makeupcam.camera.LiveSettingCache.getInstance().putSetting(mode, contourSetting);
    }

    /**
     * The stored colours that a SKU item of the palette lays with the pattern: the item's own
     * palette when it is stored, else the palette's (loadColors).
     */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> queryPatternColorsByItem(String patternGuid, String paletteGuid, String itemGuid) {
        final List<YMKPrimitiveData.Color> itemColors = PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), itemGuid);
        return itemColors.isEmpty() ? loadColors(patternGuid, paletteGuid) : new ArrayList<YMKPrimitiveData.EyebrowDataSet>(itemColors);
    }

    /**
     * The patterns recorded for the SKU item, read on the query threads. The pattern table keeps no
     * place on the face (TemplateConsts.PatternPosition), so each of the item's patterns serves the
     * positions asked for; none when no position is asked for.
     */
    public static io.reactivex.Single<List<String>> queryPatternGuids(String skuGuid, String itemGuid, List<Integer> positions,
            @Nullable com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        return io.reactivex.Single.fromCallable(() -> positions.isEmpty() ? java.util.Collections.<String>emptyList()
                : database.SkuDao.queryPatternGuids(DatabaseAccess.getReadableDatabase(), skuGuid, itemGuid, null, null, null));
    }

    /** Same as getSavedPosition, for the pattern and colour SKU ids of a live panel. */
    public static int findPatternIndex(String patternSkuId, String colorSkuId) {
        return getSavedPosition(patternSkuId, colorSkuId);
    }

    /**
     * The downloaded background with this guid, read on the network manager's download folder:
     * its files are in the folder background/GUID there, described by its metadata.json. Nothing
     * is emitted when that background is not on the device.
     */
    public static io.reactivex.Observable<backgrounds.BackgroundModel> getBackgroundModel(String guid,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager manager) {
        return io.reactivex.Observable.defer(() -> {
            final java.io.File folder = new java.io.File(new java.io.File(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper
                            .getDownloadFolder(manager.folderId()), "background"), guid);
            final java.io.File metadata = new java.io.File(folder, "metadata.json");
            if (!metadata.isFile()) {
                return io.reactivex.Observable.<backgrounds.BackgroundModel>empty();
            }
            final String json = new String(java.nio.file.Files.readAllBytes(metadata.toPath()),
                    java.nio.charset.StandardCharsets.UTF_8);
            return io.reactivex.Observable.<backgrounds.BackgroundModel>just(new app.model.BackgroundInfo.Builder()
                    .setGuid(guid)
                    .setFolder(folder.getAbsolutePath())
                    .setMetadata(json)
                    .setVersion(new JSONObject(json).optInt("version"))
                    .build());
        }).subscribeOn(DatabaseAccess.queryScheduler);
    }
    // Stored items, products and templates the editor opens.
    /** The stored metadata of the item with the guid; null when none is stored. */
    @Nullable
    @WorkerThread
    public static dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata getMakeupItemMetadata(
            SQLiteDatabase db, String guid) {
        try (android.database.Cursor cursor = db.query(dao.MakeupItemMetadataDao.TABLE, new String[]{"json"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject(cursor.getString(0));
                if (guid.equals(json.optString("guid"))) {
                    return new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata(json);
                }
            }
        } catch (Exception e) {
            com.pf.common.utility.Log.w("PanelDataCenter", "metadata of " + guid, e);
        }
        return null;
    }
    /** The catalogue metadata kept for the item (app.prefs.LookPrefs keeps it); its JSON is empty when none is kept. */
    private static JSONObject storedMetadata(String guid) {
        return app.prefs.LookPrefs.getMetadata(guid,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata.EMPTY).json;
    }
    /** The web store product with the guid as stored with its item: the store's payload of it. */
    public static io.reactivex.Single<product.ProductInfo> queryProduct(String guid) {
        return io.reactivex.Single.fromCallable(() -> new product.ProductInfo(guid, storedMetadata(guid).optString("payload", "{}")))
                .subscribeOn(DatabaseAccess.queryScheduler);
    }
    /** The product as queryProduct gives it, asked for a bundle item: the item that the bundle opens. */
    public static ProductQuery queryProductBundle(String guid, com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkConfig config) {
        return new ProductQuery(queryProduct(guid));
    }
    /** A product being asked for. */
    public static final class ProductQuery {
        private final io.reactivex.Single<product.ProductInfo> product;
        ProductQuery(io.reactivex.Single<product.ProductInfo> product) {
            this.product = product;
        }
        /** The sub item to open: the guid when the product lists it, else the product's first sub item. */
        public io.reactivex.Single<String> toGuid(String guid) {
            return product.map(info -> {
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper.Payload payload =
                        new com.google.gson.Gson().fromJson(info.getPayloadJson(),
                                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper.Payload.class);
                if (!android.text.TextUtils.isEmpty(guid) && payload.findSubItem(guid) != null) {
                    return guid;
                }
                if (payload.subItems.isEmpty()) {
                    throw new java.util.NoSuchElementException("product " + guid + " lists no item");
                }
                return payload.subItems.get(0).guid;
            });
        }
    }
    /** Whether a template (a stored palette or look) with the id is in the database. */
    @WorkerThread
    public static boolean hasTemplate(@Nullable String templateId) {
        return !android.text.TextUtils.isEmpty(templateId)
                && (hasPalette(templateId) || templateId.equals(getTrimmedLook(templateId).getGuid()));
    }
    /** The effects that the look lays over the photo, as its stored metadata lists them ("effects"). */
    public static List<YMKPrimitiveData.Effect> getEffects(YMKPrimitiveData.PrimitiveLookData look) {
        List<YMKPrimitiveData.Effect> effects = new ArrayList<>();
        org.json.JSONArray array = storedMetadata(look.getGuid()).optJSONArray("effects");
        for (int i = 0; array != null && i < array.length(); i++) {
            effects.add(new YMKPrimitiveData.Effect(array.optString(i)));
        }
        return effects;
    }
    public static boolean isPremiumItem(YMKPrimitiveData.MakeupItem item) {
        return item.isPremium();
    }
    /** Whether the item with the guid is premium, as its stored metadata flags it. */
    public static boolean isPremiumGuid(String guid) {
        return "premium".equalsIgnoreCase(storedMetadata(guid).optString("flag"));
    }

    /**
     * The pattern areas that the colours of a palette paint, in colour order. A pattern stores no
     * placing of its own, so its colours take its areas one by one: colour i paints area i.
     */
    @WorkerThread
    public static List<Integer> getDefaultPatternIndexes(String patternGuid, String paletteGuid) {
        return areaIndexes(PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), paletteGuid).size());
    }

    /**
     * The pattern areas of the colours that a SKU item of the palette shows (its sub-palette), in
     * the order the item shows them; the palette's own when the sub-palette is not stored.
     */
    @WorkerThread
    public static List<Integer> getSkuPatternIndexes(String patternGuid, String paletteGuid, String subPaletteGuid) {
        final int count = PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), subPaletteGuid).size();
        return count > 0 ? areaIndexes(count) : getDefaultPatternIndexes(patternGuid, paletteGuid);
    }

    /** The same as getSkuPatternIndexes, for an item's template (its sub-palette). */
    @WorkerThread
    public static List<Integer> loadIndexes(String patternGuid, String paletteGuid, String templateId) {
        return getSkuPatternIndexes(patternGuid, paletteGuid, templateId);
    }

    /** The palette's stored colours (the ones last kept for it, with the pattern), in order. */
    @WorkerThread
    public static List<YMKPrimitiveData.EyebrowDataSet> loadColors(String patternGuid, String paletteGuid) {
        return new ArrayList<YMKPrimitiveData.EyebrowDataSet>(PaletteDao.queryColors(DatabaseAccess.getReadableDatabase(), paletteGuid));
    }

    private static List<Integer> areaIndexes(int count) {
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            indexes.add(i);
        }
        return indexes;
    }
    // Downloaded backgrounds.
    /**
     * The guids of the stored looks that put the background behind the person, read on the query
     * threads. A stored look keeps its name, thumbnail and source only (LookDao), no background of
     * its own, so no stored look uses one.
     */
    public static io.reactivex.Single<List<String>> queryLooksUsingBackground(String backgroundGuid) {
        return io.reactivex.Single.fromCallable(() -> (List<String>) new ArrayList<String>()).subscribeOn(DatabaseAccess.queryScheduler);
    }
    /** Deletes the downloaded backgrounds' files and the stored looks that used them. */
    @WorkerThread
    public static void deleteBackgrounds(List<String> backgroundGuids, List<String> lookGuids) {
        for (String guid : backgroundGuids) {
            org.apache.commons.io.FileUtils.deleteQuietly(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadTasks.getBackgroundFolder(guid));
        }
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        if (db != null) {
            for (String guid : lookGuids) {
                database.LookDao.delete(db, guid);
            }
        }
    }

    // The live hair panel's patterns, sampled colours, ombre and settings.

    /** What the live hair panel looked up once, for its next applies: hair-dye patterns by guid, and each palette's pattern. */
    public static final class ColorCache {
        private final Map<String, YMKPrimitiveData.HairDyePattern> patterns = new java.util.concurrent.ConcurrentHashMap<>();
        private final Map<String, YMKPrimitiveData.HairDyePattern> palettePatterns = new java.util.concurrent.ConcurrentHashMap<>();
    }

    /**
     * The stored pattern as a hair-dye pattern (its type told by its guid: ombre, upper and lower,
     * two-colour pigment, else full colours; its mask kind by its name); null when none is stored.
     */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.HairDyePattern getPatternFromCache(String patternGuid, ColorCache cache) {
        final YMKPrimitiveData.HairDyePattern cached = cache.patterns.get(patternGuid);
        if (cached != null) {
            return cached;
        }
        final YMKPrimitiveData.Pattern pattern = PatternDao.queryPattern(DatabaseAccess.getReadableDatabase(), patternGuid);
        if (pattern == null) {
            return null;
        }
        final YMKPrimitiveData.HairDyePattern hairDyePattern = toHairDyePattern(pattern);
        cache.patterns.put(patternGuid, hairDyePattern);
        return hairDyePattern;
    }

    /** The pattern as a hair-dye pattern: its type told by its guid, its mask kind by its name. */
    private static YMKPrimitiveData.HairDyePattern toHairDyePattern(YMKPrimitiveData.Pattern pattern) {
        final String guid = pattern.getGuid();
        final YMKPrimitiveData.HairDyePatternType type = guid.contains("upper_lower") ? YMKPrimitiveData.HairDyePatternType.UPPER_LOWER
                : guid.contains("two_color") ? YMKPrimitiveData.HairDyePatternType.TWO_COLOR_PIGMENT
                : guid.contains("ombre") ? YMKPrimitiveData.HairDyePatternType.ONE_COLOR_OMBRE
                : YMKPrimitiveData.HairDyePatternType.FULL_COLORS;
        return new YMKPrimitiveData.HairDyePattern(pattern.getInfo(), type, pattern.getInfo().getName());
    }

    /** The hair-dye pattern the palette (SKU) offers first; HairDyePattern.NONE when it offers none. */
    @WorkerThread
    public static YMKPrimitiveData.HairDyePattern getPatternOfPalette(String paletteGuid, ColorCache cache) {
        final YMKPrimitiveData.HairDyePattern cached = cache.palettePatterns.get(paletteGuid);
        if (cached != null) {
            return cached;
        }
        YMKPrimitiveData.HairDyePattern pattern = null;
        for (String patternGuid : dao.SkuPatternDao.getPatternGuids(DatabaseAccess.getReadableDatabase(), paletteGuid, null)) {
            pattern = getPatternFromCache(patternGuid, cache);
            if (pattern != null) {
                break;
            }
        }
        if (pattern == null) {
            pattern = YMKPrimitiveData.HairDyePattern.NONE;
        }
        cache.palettePatterns.put(paletteGuid, pattern);
        return pattern;
    }

    /** The stored colours of the SKU item's palette, else of the palette that offers the pattern. */
    @WorkerThread
    private static List<YMKPrimitiveData.EyebrowDataSet> getItemColors(String patternGuid, String skuItemGuid) {
        YMKPrimitiveData.Palette palette = getPalette(skuItemGuid);
        if (palette == null) {
            palette = getPalette(getPaletteGuidForPattern(patternGuid));
        }
        return palette == null ? Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList() : getPaletteColors(palette);
    }

    /**
     * The colours sampled from the photo of a sampled palette (ARGB): its stored colours at the
     * indexes given, in their order (all of them when none is given); an index it lacks is skipped.
     */
    @WorkerThread
    public static List<Integer> getSampleColors(String patternGuid, String skuItemGuid, @Nullable List<Integer> sampleIndexes,
                                                ColorCache cache) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = getItemColors(patternGuid, skuItemGuid);
        final List<Integer> samples = new ArrayList<>();
        if (sampleIndexes == null || sampleIndexes.isEmpty()) {
            for (YMKPrimitiveData.EyebrowDataSet color : colors) {
                samples.add(color.getColor());
            }
            return samples;
        }
        for (Integer index : sampleIndexes) {
            if (index != null && index >= 0 && index < colors.size()) {
                samples.add(colors.get(index).getColor());
            }
        }
        return samples;
    }

    /**
     * The pattern's colour data for the SKU item: the pattern lays each of the item's colours in
     * turn ("0,1,..."), its mask takes the first; null when the item has no colours.
     */
    @WorkerThread
    @Nullable
    public static colordata.ColorDataSource.ColorData getMaskColorData(String patternGuid, String skuItemGuid, ColorCache cache) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = getItemColors(patternGuid, skuItemGuid);
        if (colors.isEmpty()) {
            return null;
        }
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < colors.size(); i++) {
            indexes.add(i);
        }
        return new colordata.ColorDataSource.ColorData(Joiner.on(",").join(indexes), String.valueOf(colors.get(0).getColor()));
    }

    /** Copies of the colours of the palette chosen on the ombre tab; none while none is chosen. */
    public static List<YMKPrimitiveData.EyebrowDataSet> getOmbreColors(@Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem palette,
                                                                        ColorCache cache) {
        return palette == null || palette.getColors() == null ? new ArrayList<YMKPrimitiveData.EyebrowDataSet>() : copyColors(palette.getColors());
    }

    /** Keeps the setting a live panel applied as the feature's live setting. */
    public static void cacheSetting(BeautyMode mode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting,
                                    ColorCache cache) {
        saveEffectSetting(mode, setting);
    }

    /** Keeps the setting of a hair-dye SKU set as the feature's live setting, with the set's SKU record. */
    public static void cacheSkuSetSetting(BeautyMode mode, com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting,
                                          dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata,
                                          ColorCache cache) {
        setting.setSkuMetadata(metadata);
        saveEffectSetting(mode, setting);
    }

    /**
     * Stores the palette's colours (the ones given to it, else the setting's) as its own, with the
     * setting's pattern; a setting of that palette becomes the feature's live setting.
     */
    public static xt.a_2 saveColors(YMKPrimitiveData.Palette palette,
                                    @Nullable com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings setting,
                                    BeautyMode mode) {
        final List<YMKPrimitiveData.EyebrowDataSet> colors = palette.getColors() != null ? palette.getColors()
                : setting != null && setting.getColors() != null ? setting.getColors()
                : Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList();
        if (setting != null && palette.getGuid().equals(setting.getPaletteGuid())) {
            saveEffectSetting(mode, setting);
        }
        return updatePaletteColors(palette.getGuid(), setting == null ? null : setting.getPatternGuid(), colors);
    }

    /** The eyebrow shape that the engine draws a 3D brow with, from what the panel applies. */
    public static eyebrow.EyebrowParams toEyebrowFeature(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyParams params) {
        return new eyebrow.EyebrowParams.EyebrowParamsBuilder()
                .setCurvature(params.curvature)
                .setDefinition(params.definition)
                .setThickness(params.thickness)
                .setPositionX(params.positionX)
                .setPositionY(params.positionY)
                .setHeadLocation(params.headLocation)
                .setTailLocation(params.tailLocation)
                .build();
    }

    /** The items of the hair-dye SKU sets as the user edits them. */
    public static final class SkuSetItems {
        private SkuSetItems() {
        }

        /** The item's details with another ombre and other colour references (a JSON list), its picture kept. */
        public static skuset.SkuSetItem.Details createDetails(skuset.SkuSetItem item, float ombreLineOffset, float ombreRange,
                                                              String colorReferences) {
            return new skuset.SkuSetItem.Details(item.getDetails().thumbnail, ombreRange, ombreLineOffset, colorReferences);
        }

        /** Keeps the item as its set's edited one. */
        public static xt.a_2 update(skuset.SkuSetItem item) {
            return xt.a_2.D(() -> hairdye.SkuSetRepository.getInstance().put(item));
        }
    }
}
