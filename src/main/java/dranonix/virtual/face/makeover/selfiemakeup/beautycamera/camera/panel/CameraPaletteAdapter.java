/*
 * Provides the RecyclerView adapters for the live-camera makeup color panels: a base adapter plus
 * nested subclasses for plain colors, face contour, eyelashes, eye shadow, hair dye, lip art and
 * shop items. The base constructor reads the launching Activity's intent into static video and
 * consultation flags, and every nested ViewType factory reads those flags when it inflates a
 * holder. Each subclass maps a position to a view type through getItemViewType and builds that
 * holder through its own ViewType enum. loadItemData builds a per-position data object,
 * bindItemData applies it to the holder, and onBindViewHolder sets state that needs no loaded
 * data. The face contour and eye shadow adapters rebuild their lists in setSkuItems so that a
 * PALETTE header entry comes before that palette's sub-palette entries.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuManager;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Runnables;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.LiveEyelashesPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyelashes.EyelashesPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour.FaceContourPaletteAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPaletteAdapter;

import cache.BitmapCache;

import color.ColorDataSource;

import config.FeatureFlags;

import app.ui.DatabaseAccess;

import drawable.EmptyDrawable;

import dye.TwoColorDrawable;

import app.editing.BaseLiveAdapter;
import app.editing.ColorItemAdapter;
import app.editing.DefaultColorAdapter;
import app.editing.EditingSessionAdapter;
import app.editing.SkuBaseAdapter;

import hair.HairColorKeys;
import hair.ReversedTwoColorDrawable;

import hairdye.HairDyeCache;

import lipart.LipArtThumbnails;

import marker.ColorMarkers;

import rx.Observers;

import shop.ShopHelper;

import store.StoreConfig;

import app.core.UiStateUtils;

import util.CollectionUtils;
import util.DimenUtils;
import util.StringHelper;
import util.ViewGroupUtils;

import widget.PaletteView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Base adapter that fixes the item, holder and data types for all nested adapters. It adds the
 * onDataChanged callback, the video-consultation serial label and the white-text mask tint on top
 * of DefaultColorAdapter.
 */
public class CameraPaletteAdapter extends DefaultColorAdapter<ColorItemAdapter.ColorItem, ColorItemAdapter.ColorHolder, ColorItemAdapter.ColorItemData> {

    /**
     * Static, so they are shared by every adapter instance, and each constructor overwrites them.
     * The ViewType factories read them through isVideoMode and isConsultationMode each time they
     * create a holder, so the adapter built most recently decides which layouts are inflated.
     */
    public static boolean sVideoMode, sConsultationMode;

    /** The adapter's rows (the list that items holds), as the face contour and eye shadow adapters scan them. */
    public final List<ColorItemAdapter.ColorItem> colorItems = items;

    /**
     * Starts as a no-op and setOnDataChanged turns null back into a no-op, so setSkuItems can
     * always call run() without a null check.
     */
    public Runnable onDataChanged = Runnables.doNothing();

    /**
     * Read from the intent in the constructor and used in onBindViewHolder to tint the holder's
     * mask white.
     */
    public boolean whiteText;

    @Override
    public void setSkuItems(Iterable<SkuUnit.SkuItem> iterable) {
        // The callback fires only after the parent has stored the new items. Subclasses that
        // override this without calling super never fire it; LiveDataPaletteAdapter runs it
        // explicitly instead.
        super.setSkuItems(iterable);
        onDataChanged.run();
    }

    public static boolean isVideoMode() {
        return sVideoMode;
    }

    public static boolean isConsultationMode() {
        return sConsultationMode;
    }

    /**
     * Every nested adapter passes its own ViewType.values() as factories. Constructing any of them
     * resets the static mode flags and the shared task group.
     */
    public CameraPaletteAdapter(Activity owner, List<? extends BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder>> factories, boolean canDeploy, NetworkTaskManager.TaskGroup taskManager) {
        super(owner, factories);
        boolean videoInnerMode = CameraCtrl.isInnerVideoMode(owner.getIntent());
        sConsultationMode = CameraCtrl.isConsultationMode(owner.getIntent());
        // Video mode is the OR of four sources. For example, with canDeploy false, no inner video
        // mode and no video consultation, a consultation-mode intent alone still sets sVideoMode,
        // so the *_video layouts are inflated.
        sVideoMode = canDeploy || videoInnerMode || VideoConsultationUtility.isVideoConsultation() || sConsultationMode;
        whiteText = CameraCtrl.isWhiteTextMode(owner.getIntent());
        // SkuBaseAdapter.taskGroup is static. The group passed here is the one later used by
        // loadTextures, PanelDataCenter lookups and lip-art loading in every adapter, not only
        // this one.
        SkuBaseAdapter.taskGroup = taskManager;
    }

    @Override
    public ColorItemAdapter.ColorItem createColorItem(SkuUnit.SkuItem sku) {
        // Default item wrapper; subclasses override this to attach a view type or a custom
        // loadColors.
        return new ColorItemAdapter.ColorItem(sku);
    }

    @Override
    public void onBindViewHolder(ColorItemAdapter.ColorHolder holder, int i) {
        // The parent binds first, and the serial and tint settings below are applied on top of
        // what it set.
        super.onBindViewHolder(holder, i);
        // Both branches set serial visibility, so a recycled holder never keeps a serial label
        // from a different consultation state.
        if (VideoConsultationUtility.isVideoConsultation()) {
            holder.setSerialTextSize(DimenUtils.getDimension(R.dimen.t9dp));
            holder.setSerialVisibility(View.VISIBLE);
            holder.setSerialTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.setSerialVisibility(View.GONE);
        }
        // The tint is applied only when whiteText is set and is never cleared here, so holders
        // keep whatever tint the parent binding leaves when whiteText is false.
        if (whiteText) {
            holder.setMaskTint(DimenUtils.getColor(R.color.white));
        }
    }

    @NonNull
    @Override
    public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
        // The colors observed for item i go to createItemData, which reads getItemAt(i) again when
        // the lambda runs. The item in the result is therefore the one at position i at that
        // moment, not necessarily the one whose colors were observed.
        return ColorItemAdapter.observeColorsOf(getItemAt(i)).map(list -> createItemData(i, list));
    }

    private ColorItemAdapter.ColorItemData createItemData(int i, List list) throws Exception {
        // The list is raw and is passed straight into ColorItemData as the item's colors.
        return new ColorItemAdapter.ColorItemData(i, getItemAt(i), list);
    }

    /**
     * Read by LiveDataPaletteAdapter, whose setSkuItems skips the parent's notification.
     */
    public Runnable getOnDataChanged() {
        return onDataChanged;
    }

    public void setOnDataChanged(@Nullable Runnable runnable) {
        // Passing null restores the no-op, so this method can also clear a previously set
        // callback.
        this.onDataChanged = runnable == null ? Runnables.doNothing() : runnable;
    }

    /** Puts a row of the SKU in place of the row at position. */
    public void replaceItem(SkuUnit.SkuItem sku, int position) {
        items.set(position, createItem(sku));
        notifyItemChanged(position);
    }

    /** Whether the row at position divides the list (a divider row of the lip-art list). */
    public boolean isDivider(int position) {
        return this instanceof LivePaletteExAdapter
                && getItemViewType(position) == LivePaletteExAdapter.ViewType.DIVIDER.ordinal();
    }

    /** The position of the row of the SKU guid; -1 when no row shows it. */
    public int indexOfGuid(String guid) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSku().getGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the list shows sub-palettes (rows of some colours of a palette); only eye-shadow SKU lists do. */
    public boolean isSubPaletteShown() {
        return false;
    }

    /** Whether the row at position is a sub-palette row. */
    public boolean isSubPaletteItem(int position) {
        return false;
    }

    /**
     * Two-type palette: position with the default item uses NONE, every other position uses COLOR.
     */
    public static class LivePaletteAdapter extends CameraPaletteAdapter {

        public LivePaletteAdapter(Activity owner, boolean canDeploy,
                                  NetworkTaskManager.TaskGroup taskManager) {
            // The view type returned by getItemViewType is an ordinal of this same enum, and the
            // factory list is this enum's values() in declaration order, so reordering the
            // constants changes both together.
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public int getItemViewType(int i) {
            ViewType vt = isDefaultAt(i) ? ViewType.NONE : ViewType.COLOR;
            return vt.ordinal();
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    // The layout is chosen when the holder is created, from the static flag set by
                    // the most recent constructor.
                    int res = isVideoMode() ? R.layout.item_color_none_video
                                            : R.layout.item_color_none_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            },
            COLOR {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_video
                                            : R.layout.item_color_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            };

        }

    }

    /**
     * Holds six factories, but its own getItemViewType yields only NONE or COLOR. The lip-art,
     * divider and default lip-art types are returned only by LipArtPaletteAdapter's override.
     */
    public static class LivePaletteExAdapter extends CameraPaletteAdapter {

        public LivePaletteExAdapter(Activity owner, boolean canDeploy,
                                    NetworkTaskManager.TaskGroup taskManager) {
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public int getItemViewType(int i) {
            ViewType vt = isDefaultAt(i) ? ViewType.NONE : ViewType.COLOR;
            return vt.ordinal();
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_none_ex_video
                                            : R.layout.item_color_none_ex_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            },
            COLOR {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_ex_video
                                            : R.layout.item_color_ex_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            },
            /**
             * These lip-art layouts are inflated the same way regardless of video mode.
             */
            LIP_ART {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = inflater.inflate(R.layout.item_color_feature_lip_art, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            },
            INPLACE_LIP_ART {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = inflater.inflate(R.layout.item_color_feature_inplace_lip_art, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            },
            DEFAULT_LIP_ART {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = inflater.inflate(R.layout.item_color_feature_default_lip_art, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            },
            DIVIDER {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = inflater.inflate(R.layout.item_color_feature_divider, parent, false);
                    return new ColorItemAdapter.ColorHolder(v);
                }
            };

        }

    }

    /**
     * Face contour panel whose list mixes PALETTE header entries with SUB_PALETTE entries for the
     * same sku guid. All holders are SkuViewHolder, which the bind methods depend on when they
     * cast.
     */
    public static final class FaceContourSkuPaletteAdapter extends CameraPaletteAdapter {

        public FaceContourSkuPaletteAdapter(Activity owner, boolean canDeploy,
                                            NetworkTaskManager.TaskGroup taskManager) {
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public SkuPaletteItem createColorItem(SkuUnit.SkuItem sku) {
            // Items made here are always sub-palette entries. Headers are built directly in
            // setSkuItems with ViewType.PALETTE.
            return new SkuPaletteItem(sku, ViewType.SUB_PALETTE);
        }

        @Override
        public void setSkuItems(Iterable<SkuUnit.SkuItem> iterable) {
            // Rebuilds the whole list: the default item, then a header the first time each guid
            // appears, and a sub-palette entry for every sku. For input [A#1, A#2, B] the result
            // is [default, PALETTE A, SUB A#1, SUB A#2, PALETTE B, SUB B]. If a guid repeats after
            // other guids, only a SUB entry is added at that point. onDataChanged is not run.
            List<ColorItemAdapter.ColorItem> items = new ArrayList<>();
            // A list is used for membership, so each contains check scans all guids seen so far.
            Collection<String> skuGuid = new ArrayList<>();
            items.add(defaultItem);
            for (SkuUnit.SkuItem sku : iterable) {
                if (!skuGuid.contains(sku.getGuid())) {
                    SkuPaletteItem paletteItem = new SkuPaletteItem(sku, ViewType.PALETTE);
                    items.add(paletteItem);
                    skuGuid.add(sku.getGuid());
                }
                items.add(createColorItem(sku));
            }
            setItems(items);
        }

        @NonNull
        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
            // Both header and sub entries pass through createSubPaletteData, so every loaded data
            // object is a SkuPaletteData, which bindItemData casts to.
            SkuPaletteItem pi = (SkuPaletteItem) getItemAt(i);
            return ColorItemAdapter.observeColorsOf(pi).map(list ->
                    createSubPaletteData(i, pi, list)
            );
        }

        public static ColorItemAdapter.ColorItemData createSubPaletteData(int position, SkuPaletteItem item, List colors) throws Exception {
            // paletteColors comes from item.loadColors() and holds the full palette, while colors
            // holds the observed list. The flag stored in the selected field is the sku's
            // hasColorAdjust result.
            SkuPaletteData data = new SkuPaletteData(position, item, colors, item.loadColors(), item.getSku().hasColorAdjust());
            return data;
        }

        @Override
        public int getItemViewType(int i) {
            if (isDefaultAt(i)) {
                return ViewType.NONE.ordinal();
            }
            // The view type stored on the item when it was created decides the layout, so a header
            // and a sub entry for the same sku get different holders.
            return ((SkuPaletteItem) getItemAt(i)).viewType.ordinal();
        }

        @Override
        public void onBindViewHolder(ColorItemAdapter.ColorHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            // Marks the row activated when it is the selected position, so the layout can style
            // the selected row.
            holder.itemView.setActivated(isSelectedAt(i));

            SkuPaletteItem pi = (SkuPaletteItem) getItemAt(i);
            SkuViewHolder skuHolder = (SkuViewHolder) holder;

            // Thumbnail and name come from FaceContourPaletteAdapter helpers. setNameText hides an
            // empty name as INVISIBLE, and bindItemData may later switch it to GONE.
            skuHolder.setThumbnail(FaceContourPaletteAdapter.getImagePath(pi));
            skuHolder.setNameText(FaceContourPaletteAdapter.getPaletteName(pi));
        }

        @Override
        public void bindItemData(ColorItemAdapter.ColorHolder holder, ColorItemAdapter.ColorItemData data) {
            super.bindItemData(holder, data);
            SkuPaletteData paletteData = (SkuPaletteData) data;
            SkuViewHolder skuHolder = (SkuViewHolder) holder;
            SkuPaletteItem item = paletteData.paletteItem;
            // Only sub-palette entries draw their swatches; headers show just thumbnail and name.
            if (item.viewType == ViewType.SUB_PALETTE) {
                List<Integer> colorIndexes = item.getSku().getColorIndexes();
                List<YMKPrimitiveData.EyebrowDataSet> colors = new ArrayList<>();
                // With no color indexes the sub entry shows every palette color and sets no
                // markers.
                if (CollectionUtils.isEmpty(colorIndexes)) {
                    colors = paletteData.paletteColors;
                } else {
                    // Each index picks a palette color, and the slot number i chooses the marker
                    // view. For example, indexes [2, 0] over three palette colors show [c2, c0],
                    // with marker slot 0 checking color 2 and slot 1 checking color 0. An index of
                    // 3 or more is reported through Log.report and skipped.
                    for (int i = 0; i < colorIndexes.size(); i++) {
                        int colorIndex = colorIndexes.get(i);
                        if (colorIndex < paletteData.paletteColors.size()) {
                            colors.add(paletteData.paletteColors.get(colorIndex));
                            // SkuViewHolder has only two marker ids, so this call works only for
                            // slots 0 and 1.
                            SkuViewHolder.applyMarker(skuHolder, i, item, colorIndex);
                        } else {
                            Log.report("FaceContourSkuPaletteAdapter",
                                    new Throwable("paletteId:" + item.getSku().getGuid() + " paletteColorIndex:" + item.getSku().getColorIndexText()));
                        }
                    }
                }
                skuHolder.showPaletteColors(colors);
            }
            // data.position was fixed when the data was loaded and is compared with the selection
            // at bind time.
            boolean isSelected = data.position == getSelectedPosition();
            // paletteData.selected holds hasColorAdjust (see createSubPaletteData), so any of the
            // three adjust kinds makes the entry adjustable.
            boolean adjustable = paletteData.selected || item.getSku().hasIntensityAdjust() || item.getSku().hasShineAdjust();
            if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
                // In consultation mode adjustment also requires the consultation unit to allow sku
                // selection.
                adjustable &= ConsultationModeUnit.getInstance().isSkuSelectable();
            }
            // the name is hidden while the selected palette shows its adjust controls
            skuHolder.setTitleVisibility(TextUtils.isEmpty(FaceContourPaletteAdapter.getPaletteName(item)) || isSelected && adjustable
                    ? View.GONE : View.VISIBLE);
        }

        @NonNull
        @Override
        public Object getItemKey(int i) {
            // The key joins the item key, the color index text and the view type. For key K, index
            // text T and view type 1 it is "K_T_1", so a header and its sub entries never share a
            // key even though they share a sku.
            ColorItemAdapter.ColorItem item = getItemAt(i);
            return new StringBuilder().append(item.getKey()).append('_').append(item.getSku().getColorIndexText()).append('_').append(getItemViewType(i)).toString();
        }

        @WorkerThread
        @Override
        public List<SkuUnit.PatternSku> loadTextures(SkuUnit unit) {
            // Textures come from the first unlocked item only. With no unlocked item the result is
            // an empty list, not the unit's default patterns.
            int index = indexOfFirstUnlocked();
            if (index == -1) {
                return Collections.emptyList();
            } else {
                List<SkuUnit.PatternSku> patterns = new ArrayList<>();
                // Two pattern positions are requested: HIGHLIGHT for a unit whose sub-types
                // include HIGHLIGHT, otherwise CONTOUR, plus the combined contour-and-highlight
                // position.
                List positions = Arrays.<Integer>asList(
                        (unit.getSubTypes().contains(ItemSubType.HIGHLIGHT)
                                ? TemplateConsts.PatternPosition.HIGHLIGHT
                                : TemplateConsts.PatternPosition.CONTOUR).getValue(),
                        TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT)
                );
                // The lookup uses that item's palette guid and color index text, on the shared
                // static task group.
                List<String> textures = PanelDataCenter.getPatternGuids(getItemAt(index).getSku().getData().getPaletteGuid(), getItemAt(index).getSku().getColorIndexText(), positions, null, SkuBaseAdapter.taskGroup);
                if (!CollectionUtils.isEmpty(textures)) {
                    for (String texture : textures)
                        patterns.add(new SkuUnit.PatternSku(unit.getPatternMode(), texture, SkuBaseAdapter.taskGroup));
                }
                // Falls back to the unit's default patterns when no guid was returned, so the
                // result is empty only when no item is unlocked.
                if (patterns.isEmpty())
                    patterns = unit.getDefaultPatterns();
                return patterns;
            }
        }

        public int indexOfPaletteId(String guid) {
            // Scans colorItems and returns the position of the first entry whose sku guid equals
            // the given one, or -1 if none matches. The comparison is case-sensitive.
            for (SkuBaseAdapter.SkuBaseItem item : colorItems) {
                if (item.getSku().getGuid().equals(guid)) {
                    return colorItems.indexOf(item);
                }
            }
            return -1;
        }

        public void updateSubPalette(List<YMKPrimitiveData.EyebrowDataSet> colors, String guid) {
            // Only SUB_PALETTE entries of the matching guid get the new colors. Headers of that
            // guid keep their colors, and the whole list is then notified as changed.
            for (int i = 0; i < getItemCount(); ++i) {
                SkuPaletteItem pi = (SkuPaletteItem) getItemAt(i);
                if (pi.viewType == ViewType.SUB_PALETTE && guid.equals(pi.getSku().getGuid())) {
                    pi.updateColors(colors);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Item that carries its view type. The same sku can back one PALETTE item and several
         * SUB_PALETTE items.
         */
        public static class SkuPaletteItem extends ColorItemAdapter.ColorItem {

            public final ViewType viewType;

            public SkuPaletteItem(SkuUnit.SkuItem sku, ViewType viewType) {
                super(sku);
                this.viewType = viewType;
            }
        }

        /**
         * Data for one entry: colors is the observed list, and paletteColors is the full list from
         * loadColors that sub-palette binding indexes into.
         */
        public static class SkuPaletteData extends ColorItemAdapter.ColorItemData {
            public final List<YMKPrimitiveData.EyebrowDataSet> paletteColors;

            public final SkuPaletteItem paletteItem;

            public boolean selected;

            public SkuPaletteData(int position, @NonNull SkuPaletteItem paletteItem, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, @NonNull List<YMKPrimitiveData.EyebrowDataSet> paletteColors, boolean selected) {
                super(position, paletteItem, colors);
                this.paletteColors = paletteColors;
                this.paletteItem = paletteItem;
                this.selected = selected;
            }
        }

        /**
         * Every factory returns a SkuViewHolder, which keeps the casts in onBindViewHolder and
         * bindItemData valid. PALETTE and SUB_PALETTE inflate with the parent's context instead of
         * the supplied inflater.
         */
        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_none_video
                                            : R.layout.item_color_none_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new SkuViewHolder(v);
                }
            },
            PALETTE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_live_face_contour, parent, false);
                    return new SkuViewHolder(v);
                }
            },
            SUB_PALETTE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_face_contour_sub_palette, parent, false);
                    return new SkuViewHolder(v);
                }
            },
        }

        public static class SkuViewHolder extends ColorItemAdapter.ColorHolder {

            /**
             * Only two marker slots exist, so setMarkerVisibility accepts idx 0 or 1.
             */
            public static final List<Integer> markerIds = ImmutableList.of(R.id.colorPickerAdjustMarkerIndex1, R.id.colorPickerAdjustMarkerIndex2);

            public final TextView nameView;

            public PaletteView palette;

            public View paletteView;

            public SkuViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.itemName);
                paletteView = findView(R.id.paletteMultiColor);
            }

            public final void setMarkerVisibility(int idx, SkuPaletteItem item, int colorIndex) {
                // Whether a marker shows depends on ColorMarkers for this sku's category, guid and
                // color index. INVISIBLE rather than GONE keeps the slot's space in the layout.
                final boolean enabled = ColorMarkers.getInstance().isMarked(item.getSku().getCategory(), item.getSku().getGuid(), colorIndex);
                findView(markerIds.get(idx)).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }

            public static void applyMarker(SkuViewHolder holder, int idx, SkuPaletteItem item, int colorIndex) {
                holder.setMarkerVisibility(idx, item, colorIndex);
            }

            public void setTitleVisibility(int visible) {
                // Null-checked here, unlike setNameText, which uses nameView directly.
                if (nameView != null) {
                    nameView.setVisibility(visible);
                }
            }

            public void setNameText(CharSequence text) {
                // An empty name becomes INVISIBLE so the row keeps its height. A non-empty name is
                // made visible again, undoing an earlier hide on a recycled holder.
                if (TextUtils.isEmpty(text)) {
                    nameView.setVisibility(View.INVISIBLE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(text);
                }
            }

            /**
             * Left empty so the parent's color binding draws nothing here; swatches are drawn only
             * through showPaletteColors.
             */
            @Override
            public void setColors(List<YMKPrimitiveData.EyebrowDataSet> datas) {
            }

            public void showPaletteColors(List<YMKPrimitiveData.EyebrowDataSet> datas) {
                // A new PaletteView is built on every call over the first datas.size() color view
                // ids, so datas must not be longer than PaletteView.COLOR_VIEW_IDS. The swatch
                // drawables come from FaceContourPaletteAdapter's shared bitmap cache.
                palette = new PaletteView.Builder(paletteView)
                        .colorIds(PaletteView.COLOR_VIEW_IDS.subList(0, datas.size()))
                        .markerIds(Collections.emptyList())
                        .colorDrawable(new BitmapDrawable(Globals.getInstance().getResources(), (Bitmap) FaceContourPaletteAdapter.bitmapCache.get(R.drawable.colorbtn_eyeshadow_color)))
                        .shineDrawable(new BitmapDrawable(Globals.getInstance().getResources(), (Bitmap) FaceContourPaletteAdapter.bitmapCache.get(R.drawable.colorbtn_eyeshadow_color_shine)))
                        .multiColor()
                        .build();

                if (paletteView != null) {
                    paletteView.setVisibility(View.VISIBLE);
                }
                if (palette != null) {
                    palette.setColors(datas, true);
                    // With a single color, the second chooser and the second marker slot are set
                    // to GONE.
                    if (datas.size() == 1) {
                        View colorChooser2 = palette.getView().findViewById(R.id.colorChooser2);
                        colorChooser2.setVisibility(View.GONE);
                        findView(R.id.colorPickerAdjustMarkerIndex2).setVisibility(View.GONE);
                    }
                }
            }
        }
    }



    /**
     * Face contour panel whose palette items prefer the live controller's current colors when they
     * are the active palette. Non-default rows use a two-color preview holder.
     */
    public static final class FaceContourPerfectPaletteAdapter extends CameraPaletteAdapter {

        public FaceContourPerfectPaletteAdapter(Activity owner, boolean canDeploy,
                                                NetworkTaskManager.TaskGroup taskManager) {
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public ColorItemAdapter.ColorItem createColorItem(SkuUnit.SkuItem sku) {
            // Every sku is wrapped in PerfectPaletteItem so its loadColors override takes part.
            return new PerfectPaletteItem(sku);
        }

        @NonNull
        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
            // The data is built from loadColors(i), which runs the PerfectPaletteItem override,
            // and then createItem for the same position.
            return Single.fromCallable(() -> loadColors(i))
                    .map(list -> createItem(i, list));
        }

        private List loadColors(int index) throws Exception {
            // The cast holds for items made by createColorItem; the position is read again at call
            // time.
            PerfectPaletteItem item = (PerfectPaletteItem) getItemAt(index);
            return item.loadColors();
        }

        private ColorItemAdapter.ColorItemData createItem(int index, List colors) throws Exception {
            // The row keeps the colours it shows, as the SKU adapter's rows do (observeColorsOf):
            // the panel's apply reads them from the selected row.
            ColorItemAdapter.saveColors(getItemAt(index), colors);
            return new ColorItemAdapter.ColorItemData(index, getItemAt(index), colors);
        }

        @WorkerThread
        @Override
        public List<SkuUnit.PatternSku> loadTextures(SkuUnit unit) {
            // Same texture lookup as the face contour sku adapter: first unlocked item, two
            // pattern positions, default patterns when nothing is found, empty list when no item
            // is unlocked.
            int index = indexOfFirstUnlocked();
            if (index == -1) {
                return Collections.emptyList();
            } else {
                List<SkuUnit.PatternSku> patterns = new ArrayList<>();
                List positions = Arrays.<Integer>asList(
                        (unit.getSubTypes().contains(ItemSubType.HIGHLIGHT)
                                ? TemplateConsts.PatternPosition.HIGHLIGHT
                                : TemplateConsts.PatternPosition.CONTOUR).getValue(),
                        TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT)
                );
                List<String> textures = PanelDataCenter.getPatternGuids(getItemAt(index).getSku().getData().getPaletteGuid(), getItemAt(index).getSku().getColorIndexText(), positions, null, SkuBaseAdapter.taskGroup);
                if (!CollectionUtils.isEmpty(textures)) {
                    for (String texture : textures)
                        patterns.add(new SkuUnit.PatternSku(unit.getPatternMode(), texture, SkuBaseAdapter.taskGroup));
                }
                if (patterns.isEmpty())
                    patterns = unit.getDefaultPatterns();
                return patterns;
            }
        }

        @Override
        public int getItemViewType(int i) {
            // The default position uses NONE and all others use the two-color PALETTE holder.
            ViewType vt = isDefaultAt(i) ? ViewType.NONE : ViewType.PALETTE;
            return vt.ordinal();
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_none_video
                                            : R.layout.item_color_none_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new PerfectViewHolder(v);
                }
            },
            PALETTE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    // Inflated regardless of video mode, unlike the NONE layout.
                    View v = inflater.inflate(R.layout.item_live_palette_color_previewer_two_color, parent, false);
                    return new PerfectViewHolder.TwoColorViewHolder(v);
                }
            },

        }

        public static class PerfectPaletteItem extends ColorItemAdapter.ColorItem {

            public PerfectPaletteItem(SkuUnit.SkuItem sku) {
                super(sku);
            }

            @Override
            public List<YMKPrimitiveData.EyebrowDataSet> loadColors() {
                // Compares this sku with the palette that the live makeup controller currently has
                // for FACE_CONTOUR.
                String currentPerfectPalette = LiveMakeupCtrl.getInstance().getPaletteGuid(BeautyMode.FACE_CONTOUR);
                SkuUnit.PaletteItem sku = getSku();
                // When no palette is active, or a different one is (compared ignoring case), the
                // stored colors from super are used.
                if (TextUtils.isEmpty(currentPerfectPalette) || !sku.getGuid().equalsIgnoreCase(currentPerfectPalette)) {
                    return super.loadColors();
                } else {
                    List<YMKPrimitiveData.EyebrowDataSet> faceContourColors = LiveMakeupCtrl.getInstance().getColors(BeautyMode.FACE_CONTOUR);
                    // For the active palette, the controller's face contour colors win when
                    // present and are returned as an unmodifiable view. If they are null or empty
                    // the stored colors are used, so the result is never the controller's empty
                    // list.
                    return (faceContourColors != null && !faceContourColors.isEmpty()) ? Collections.unmodifiableList(faceContourColors) : super.loadColors();
                }
            }

        }

        /**
         * Base holder for this adapter; the NONE row uses it as is.
         */
        public static class PerfectViewHolder extends ColorItemAdapter.ColorHolder {

            public PerfectViewHolder(View itemView) {
                super(itemView);
            }

            public final static class TwoColorViewHolder extends PerfectViewHolder {

                public final PaletteView palette;

                public TwoColorViewHolder(View itemView) {
                    super(itemView);
                    final View template = itemView;

                    // Shows exactly two color slots with no markers, using the shared contour
                    // bitmap cache for the swatch and shine drawables.
                    palette = new PaletteView.Builder(template)
                            .colorIds(PaletteView.COLOR_VIEW_IDS.subList(0, 2))
                            .markerIds(Collections.emptyList())
                            .multiColor()
                            .colorDrawable(new BitmapDrawable(Globals.getInstance().getResources(), (Bitmap) FaceContourPaletteAdapter.bitmapCache.get(R.drawable.colorbtn_eyeshadow_color)))
                            .shineDrawable(new BitmapDrawable(Globals.getInstance().getResources(), (Bitmap) FaceContourPaletteAdapter.bitmapCache.get(R.drawable.colorbtn_eyeshadow_color_shine)))
                            .build();
                    // INVISIBLE keeps the close icon's space while hiding it.
                    findView(R.id.panel_beautify_template_close_icon).setVisibility(View.INVISIBLE);
                }

                @Override
                public void setColors(List<YMKPrimitiveData.EyebrowDataSet> datas) {
                    // Colors go through the PaletteView, and the row is then made visible.
                    palette.setColors(datas, true);
                    itemView.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Eyelash panel in which each non-default row shows the sku's name and the thumbnail of its
     * eyelash pattern. Both view types create EyelashViewHolder, which the bind casts rely on.
     */
    public static class EyelashesAdapter extends CameraPaletteAdapter {

        public EyelashesAdapter(Activity owner, boolean canDeploy, NetworkTaskManager.TaskGroup taskManager) {
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public void bindItemData(ColorItemAdapter.ColorHolder viewHolder, ColorItemAdapter.ColorItemData data) {
            super.bindItemData(viewHolder, data);
            // loadItemData always builds an EyelashesPaletteAdapter.EyelashItem through
            // createItem, so this cast holds.
            EyelashesPaletteAdapter.EyelashItem item = (EyelashesPaletteAdapter.EyelashItem) data;
            EyelashViewHolder holder = (EyelashViewHolder) viewHolder;
            holder.bindColor(item.pattern);
        }

        @Override
        public void onBindViewHolder(ColorItemAdapter.ColorHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);

            EyelashViewHolder holder = (EyelashViewHolder) viewHolder;
            // The name is bound at once from the item, while the thumbnail waits for the loaded
            // pattern in bindItemData.
            holder.bindPalette(getItemAt(i));
        }

        @NonNull
        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
            ColorItemAdapter.ColorItem pi = getItemAt(i);
            // The eyelash pattern comes from LiveEyelashesPaletteAdapter on the shared task group,
            // alongside the sku's observed colors.
            Single<YMKPrimitiveData.Pattern> patterns = LiveEyelashesPaletteAdapter.fetchEyelashPalette(pi.getSku(), SkuBaseAdapter.taskGroup);
            Single<List<YMKPrimitiveData.EyebrowDataSet>> colors;
            colors = ColorItemAdapter.observeColorsOf(pi);
            // The lambda receives both the pattern and the color list, so the data object is built
            // only with both of them.
            return patterns.zipWith(colors, (pattern, list) ->
                    createItem(i, pi, pattern, list)
            );
        }

        public static ColorItemAdapter.ColorItemData createItem(int position, ColorItemAdapter.ColorItem item, YMKPrimitiveData.Pattern pattern, List colors) throws Exception {
            // Puts the pattern next to the colors so bindItemData can read item.pattern.
            return new EyelashesPaletteAdapter.EyelashItem(position, item, colors, pattern);
        }

        @Override
        public int getItemViewType(int i) {
            ViewType vt = isDefaultAt(i) ? ViewType.NONE : ViewType.PALETTE;
            return vt.ordinal();
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public EyelashViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_none_video
                                            : R.layout.item_color_none_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new EyelashViewHolder(v);
                }
            },
            PALETTE {
                @Override
                public EyelashViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    // The PALETTE row uses the eyelash sku template regardless of video mode.
                    View v = inflater.inflate(R.layout.item_template_eyelash_sku, parent, false);
                    return new EyelashViewHolder(v);
                }
            }
        }

        public static class EyelashViewHolder extends ColorItemAdapter.ColorHolder {

            public final TextView nameView;

            public final View closeIcon;

            public final View newIcon;
            /**
             * Close and new icons are hidden once at creation, and no bind method in this adapter
             * shows them again.
             */
            public EyelashViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.panel_beautify_template_name);
                closeIcon = findView(R.id.panel_beautify_template_close_icon);
                closeIcon.setVisibility(View.GONE);
                newIcon = findView(R.id.panel_beautify_template_new_icon);
                newIcon.setVisibility(View.GONE);
            }

            public void bindPalette(ColorItemAdapter.ColorItem item) {
                setNameText(item.getName());
                // A name that is null or empty becomes GONE, so such rows give up the name's
                // space.
                setNameVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
            }

            public final void setNameVisibility(int visible) {
                if (nameView != null) {
                    nameView.setVisibility(visible);
                }
            }

            public void bindColor(YMKPrimitiveData.EyelashDataSet pattern) {
                // The thumbnail comes from the pattern, not from the sku.
                setThumbnail(pattern.getThumbnail());
            }

            public void setNameText(CharSequence text) {
                nameView.setText(text);
            }
        }

    }

    /**
     * Eye shadow panel for the currently applied palette. Rows show up to five swatches chosen by
     * the sku's color indexes, with live colors overlaid on the active palette.
     */
    public static final class EyeShadowPerfectPaletteAdapter extends CameraPaletteAdapter {

        public EyeShadowPerfectPaletteAdapter(Activity owner, boolean canDeploy,
                                              NetworkTaskManager.TaskGroup taskManager) {
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public ColorItemAdapter.ColorItem createColorItem(SkuUnit.SkuItem sku) {
            return new EyeShadowPerfectItem(sku);
        }

        @Override
        public int getItemViewType(int i) {
            ViewType vt = isDefaultAt(i) ? ViewType.NONE : ViewType.PALETTE;
            return vt.ordinal();
        }

        @Override
        public void bindItemData(ColorItemAdapter.ColorHolder viewHolder, ColorItemAdapter.ColorItemData data) {
            super.bindItemData(viewHolder, data);
            // NONE rows also use EyeShadowPerfectViewHolder, whose setPaletteColors does nothing,
            // so the whole method is harmless for them.
            EyeShadowPerfectViewHolder holder = (EyeShadowPerfectViewHolder) viewHolder;
            SkuBaseAdapter.SkuBaseItem item = data.item;

            List<YMKPrimitiveData.EyebrowDataSet> eyeShadowColorData;
            // Non-empty index text selects colors. For example, indexes [3, 1] over five colors
            // give [c3, c1], and an index past the end is dropped. Without index text all loaded
            // colors are shown.
            if (!TextUtils.isEmpty(item.getSku().getColorIndexText())) {
                List<YMKPrimitiveData.EyebrowDataSet> colors = data.colors;
                List<Integer> eyeShadowIndex = item.getSku().getColorIndexes();

                List<YMKPrimitiveData.EyebrowDataSet> colorList = new ArrayList<>();
                for (int i = 0; i < eyeShadowIndex.size(); ++i) {
                    if (eyeShadowIndex.get(i) < colors.size()) {
                        colorList.add(colors.get(eyeShadowIndex.get(i)));
                    }
                }
                eyeShadowColorData = colorList;
            } else {
                eyeShadowColorData = data.colors;
            }

            holder.setPaletteColors(eyeShadowColorData);
        }

        public static class EyeShadowPerfectItem extends ColorItemAdapter.ColorItem {

            public EyeShadowPerfectItem(SkuUnit.SkuItem sku) {
                super(sku);
            }

            @Override
            public List<YMKPrimitiveData.EyebrowDataSet> loadColors() {
                // Checks whether the live makeup controller's EYE_SHADOW palette is this sku,
                // compared ignoring case.
                String currentPerfectPalette = LiveMakeupCtrl.getInstance().getPaletteGuid(BeautyMode.EYE_SHADOW);
                SkuUnit.SkuItem sku = getSku();
                if (TextUtils.isEmpty(currentPerfectPalette) || !sku.getGuid().equalsIgnoreCase(currentPerfectPalette)) {
                    return super.loadColors();
                } else {
                    // For the active palette, live colors replace the stored ones.
                    List<YMKPrimitiveData.EyebrowDataSet> eyeShadowColors = LiveMakeupCtrl.getInstance().getColors(BeautyMode.EYE_SHADOW);
                    // With color indexes, live color i replaces stored slot index[i] in a copy of
                    // the stored colors. For example, stored [s0..s4], indexes [2, 4] and live
                    // [L0, L1] give [s0, s1, L0, s3, L1]. Pairs where the index or the live
                    // position is out of range are skipped.
                    if (!TextUtils.isEmpty(sku.getColorIndexText())) {
                        List<YMKPrimitiveData.EyebrowDataSet> colorList = new ArrayList<>(super.loadColors());
                        List<Integer> eyeShadowIndex = sku.getColorIndexes();
                        for (int i = 0; i < eyeShadowIndex.size(); ++i) {
                            if (eyeShadowIndex.get(i) < colorList.size() && i < eyeShadowColors.size()) {
                                colorList.set(eyeShadowIndex.get(i), eyeShadowColors.get(i));
                            }
                        }
                        // From here on the merged full list replaces the live list.
                        eyeShadowColors = colorList;
                    }

                    ((YMKPrimitiveData.ColorPalette) sku.getData()).setColors(eyeShadowColors);

                    // The result is also written back into the sku's Palette data by the line
                    // above. If it is empty, the stored colors from super are returned instead.
                    return (!CollectionUtils.isEmpty(eyeShadowColors)) ? Collections.unmodifiableList(eyeShadowColors) : super.loadColors();
                }
            }

        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_none_video
                                            : R.layout.item_color_none_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new EyeShadowPerfectViewHolder(v);
                }
            },
            PALETTE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    // The multi-color preview holder is used regardless of video mode.
                    View v = inflater.inflate(R.layout.item_live_palette_color_previewer_multi_color, parent, false);
                    return new EyeShadowPerfectViewHolder.EyeShadowMultiColorViewHolder(v);
                }
            },
        }

        /**
         * Base holder for NONE rows. setPaletteColors is a no-op hook that the multi-color
         * subclass overrides.
         */
        public static class EyeShadowPerfectViewHolder extends ColorItemAdapter.ColorHolder {

            public EyeShadowPerfectViewHolder(View itemView) {
                super(itemView);
            }

            public void setPaletteColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            }

            public final static class EyeShadowMultiColorViewHolder extends EyeShadowPerfectViewHolder {

                public final PaletteView palette;

                public EyeShadowMultiColorViewHolder(View itemView) {
                    super(itemView);
                    final View template = itemView;

                    // Five color slots with no markers; swatch and shine drawables come from the
                    // static swatchCache shared by all holders.
                    palette = new PaletteView.Builder(template)
                            .colorIds(PaletteView.COLOR_VIEW_IDS.subList(0, 5))
                            .markerIds(Collections.emptyList())
                            .multiColor()
                            .colorDrawable(new BitmapDrawable(Globals.getInstance().getResources(), (Bitmap) swatchCache.get(R.drawable.colorbtn_eyeshadow_color)))
                            .shineDrawable(new BitmapDrawable(Globals.getInstance().getResources(), (Bitmap) swatchCache.get(R.drawable.colorbtn_eyeshadow_color_shine)))
                            .build();
                    // INVISIBLE keeps the close icon's space while hiding it.
                    findView(R.id.panel_beautify_template_close_icon).setVisibility(View.INVISIBLE);
                }

                /**
                 * Static cache with capacity 64, shared by every multi-color holder.
                 */
                public static final BitmapCache<Integer> swatchCache = new BitmapCache<Integer>(64) {
                    @Override
                    public Bitmap create(Integer res) {
                        // Tries the parent's create first, then decodes the resource directly. If
                        // both fail it returns a 1x1 ARGB_8888 bitmap, so the BitmapDrawables
                        // built from this cache never wrap a null bitmap.
                        Bitmap bm = (Bitmap) super.create(res);
                        if (Bitmaps.isValid(bm)) {
                            return bm;
                        }
                        bm = BitmapFactory.decodeResource(Globals.getInstance().getResources(), res);
                        if (Bitmaps.isValid(bm)) {
                            return bm;
                        } else {
                            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        }
                    }
                };

                /**
                 * Empty so the parent's color binding draws nothing; colors arrive only through
                 * setPaletteColors from bindItemData.
                 */
                @Override
                public void setColors(List<YMKPrimitiveData.EyebrowDataSet> datas) {
                }

                @Override
                public void setPaletteColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                    palette.updateColors(colors);
                }

            }

        }

    }

    /**
     * Eye shadow sku panel in which a PALETTE header is followed by sub-palette rows whose layout
     * matches their color count. It also answers the editing session's questions about which
     * holder to scroll to or preselect, using a weak reference to the attached RecyclerView.
     */
    public static final class EyeShadowSkuPaletteAdapter extends CameraPaletteAdapter {

        public EyeShadowSkuPaletteAdapter(Activity owner, boolean canDeploy,
                                          NetworkTaskManager.TaskGroup taskManager) {
            super(owner, Arrays.asList(ViewType.values()), canDeploy, taskManager);
        }

        @Override
        public EyeShadowSkuItem createColorItem(SkuUnit.SkuItem sku) {
            // The color count is the smaller of the index count and the palette's color count when
            // index text exists, otherwise the palette's color count. For example, 3 indexes over
            // a 5-color palette gives SUB_PALETTE_COLOR_3.
            int colorSize;
            if (!TextUtils.isEmpty(sku.getColorIndexText())) {
                colorSize = Math.min(sku.getColorIndexes().size(), sku.getData().getColorCount());
            } else {
                colorSize = sku.getData().getColorCount();
            }
            ViewType viewType;
            switch (colorSize) {
                case 1:
                    viewType = ViewType.SUB_PALETTE_COLOR_1;
                    break;
                case 2:
                    viewType = ViewType.SUB_PALETTE_COLOR_2;
                    break;
                case 3:
                    viewType = ViewType.SUB_PALETTE_COLOR_3;
                    break;
                case 4:
                    viewType = ViewType.SUB_PALETTE_COLOR_4;
                    break;
                case 5:
                    viewType = ViewType.SUB_PALETTE_COLOR_5;
                    break;
                // A count of 0 or above 5 gives NONE, so such a sub entry renders with the empty
                // layout.
                default:
                    viewType = ViewType.NONE;
                    break;
            }
            // A non-empty image path overrides the count and selects the picture layout.
            if (!StringHelper.isEmpty(sku.getImagePath()))
                viewType = ViewType.SUB_PALETTE_COLOR_PICTURE;
            return new EyeShadowSkuItem(sku, viewType);
        }

        @Override
        public void setSkuItems(Iterable<SkuUnit.SkuItem> iterable) {
            // The iterable is cast to List for indexed access, so callers must pass a List.
            List<SkuUnit.SkuItem> items = (List<SkuUnit.SkuItem>) iterable;
            List<ColorItemAdapter.ColorItem> output = new ArrayList<>();
            Collection<String> skuGuid = new ArrayList<>();

            output.add(defaultItem);
            for (int i = 0; i < items.size(); i++) {
                SkuUnit.SkuItem sku = items.get(i);
                // The first time a guid appears it gets a header, plus a sub entry only if the
                // next sku has the same guid; later occurrences get only a sub entry. For [A#1,
                // A#2, B] the list becomes [default, PALETTE A, SUB A#1, SUB A#2, PALETTE B], so a
                // guid that appears once shows only its header. onDataChanged is not run.
                if (!skuGuid.contains(sku.getGuid())) {
                    EyeShadowSkuItem paletteItem = new EyeShadowSkuItem(sku, ViewType.PALETTE);
                    output.add(paletteItem);
                    skuGuid.add(sku.getGuid());
                    SkuUnit.PaletteItem nextSku = i < items.size() - 1 ? items.get(i + 1) : null;
                    if (nextSku != null && TextUtils.equals(sku.getGuid(), nextSku.getGuid())) {
                        output.add(createColorItem(sku));
                    }
                } else {
                    output.add(createColorItem(sku));
                }
            }
            setItems(output);
        }

        @Override
        public int getItemViewType(int i) {
            if (isDefaultAt(i)) {
                return ViewType.NONE.ordinal();
            }
            // The view type stored on the item at creation decides the layout; the default
            // position is always NONE.
            return EyeShadowSkuItem.getViewType((EyeShadowSkuItem) getItemAt(i)).ordinal();
        }

        @Override
        public void onBindViewHolder(ColorItemAdapter.ColorHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            final boolean activated = isSelectedAt(i);
            // bindItemData reads this activated state back to decide name visibility.
            holder.itemView.setActivated(activated);
        }

        @Override
        public boolean isSubPaletteShown() {
            for (int i = 0; i < getItemCount(); ++i) {
                if (isSubPaletteItem(i)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isSubPaletteItem(int position) {
            final int viewType = getItemViewType(position);
            return viewType != ViewType.NONE.ordinal() && viewType != ViewType.PALETTE.ordinal();
        }

        public int indexOfPaletteId(String guid) {
            // Returns the position of the first entry with this guid, or -1. It is compared
            // case-sensitively.
            for (SkuBaseAdapter.SkuBaseItem item : colorItems) {
                if (item.getSku().getGuid().equals(guid)) {
                    return colorItems.indexOf(item);
                }
            }
            return -1;
        }

        @NonNull
        @Override
        public Object getItemKey(int i) {
            ColorItemAdapter.ColorItem item = getItemAt(i);
            // Joins the item key, the color index text and the view type, as the face contour
            // adapter does, so header and sub rows of one sku get distinct keys.
            return item.getKey() + "_" + item.getSku().getColorIndexText() + "_" + getItemViewType(i);
        }

        @Override
        public void bindItemData(ColorItemAdapter.ColorHolder viewHolder, ColorItemAdapter.ColorItemData data) {
            super.bindItemData(viewHolder, data);
            // loadItemData always builds EyeShadowSkuData, and every factory returns an
            // EyeShadowTextViewHolder or a subclass of it, so both casts hold.
            final EyeShadowSkuData skuData = (EyeShadowSkuData) data;
            final EyeShadowTextViewHolder holder = (EyeShadowTextViewHolder) viewHolder;
            final boolean selected = holder.itemView.isActivated();

            final EyeShadowSkuItem item = skuData.paletteItem;
            // The thumbnail is set from the label computed in createSkuData: a label for a header
            // with no sub rows, the palette name otherwise.
            holder.setThumbnail(skuData.label);

            holder.setNameText(skuData.name);
            // The name shows only when it is non-empty and the row is either not selected or not
            // adjustable. For example, a selected row with enabled true hides its name.
            final boolean nameVisibility = !TextUtils.isEmpty(skuData.name) && (!selected || !skuData.enabled);
            holder.setNameVisibility(nameVisibility ? View.VISIBLE : View.GONE);

            // Header and empty rows stop here, because they have no swatches, markers or palette
            // image.
            if (EyeShadowSkuItem.getViewType(item) == ViewType.NONE
                    || EyeShadowSkuItem.getViewType(item) == ViewType.PALETTE) {
                return;
            }
            List<YMKPrimitiveData.EyebrowDataSet> eyeShadowColorData;
            List<Integer> eyeShadowIndex = item.getSku().getColorIndexes();
            final boolean allFound = CollectionUtils.isEmpty(eyeShadowIndex);
            // With no index list every color is shown, and marker slot i checks color i.
            if (allFound) {
                eyeShadowColorData = skuData.colors;
                for (int i = 0; i < eyeShadowColorData.size(); ++i) {
                    holder.applyMarker(i, item, i);
                }
            } else {
                List<YMKPrimitiveData.EyebrowDataSet> colorList = new ArrayList<>();
                // Each in-range index picks a color, and its marker slot i checks that color
                // index. An out-of-range index is skipped, so later colors shift into earlier
                // swatches while their marker slot stays at i.
                for (int i = 0; i < eyeShadowIndex.size(); ++i) {
                    if (eyeShadowIndex.get(i) < skuData.colors.size()) {
                        colorList.add(skuData.colors.get(eyeShadowIndex.get(i)));
                        holder.applyMarker(i, item, eyeShadowIndex.get(i));
                    }
                }
                eyeShadowColorData = colorList;
            }
            holder.setPaletteImage(item.getSku().getImagePath());
            holder.setSwatches(eyeShadowColorData);
            // Shows the gap view when the next row is a new palette header.
            holder.setBorderVisibility(skuData.nextIsPalette);
        }

        public boolean isStandalone(int pos) {
            // True when the position is not the last and the next row is not a PALETTE header,
            // meaning at least one sub row follows. For [default, PALETTE A, SUB A, SUB A, PALETTE
            // B], position 1 gives true, position 3 false (next is a header) and position 4 false
            // (last).
            boolean lastItem = pos == getItemCount() - 1;
            boolean nextIsPalette = pos < getItemCount() - 1 && getItemViewType(pos + 1) == ViewType.PALETTE.ordinal();
            return !lastItem && !nextIsPalette;
        }

        /**
         * Weak, so the adapter does not keep a detached RecyclerView alive. It is null until
         * onAttachedToRecyclerView runs, and the find methods dereference it directly.
         */
        public WeakReference<RecyclerView> recyclerRef;

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        }

        public void updateSubPalette(List<YMKPrimitiveData.EyebrowDataSet> colors, String guid) {
            for (int i = 0; i < getItemCount(); ++i) {
                EyeShadowSkuItem pi = (EyeShadowSkuItem) getItemAt(i);
                if (guid.equals(pi.getSku().getGuid())) {
                    // Only sub rows of the matching guid are updated; the header of that guid is
                    // left alone.
                    if (EyeShadowSkuItem.getViewType(pi) == ViewType.SUB_PALETTE_COLOR_1 ||
                            EyeShadowSkuItem.getViewType(pi) == ViewType.SUB_PALETTE_COLOR_2 ||
                            EyeShadowSkuItem.getViewType(pi) == ViewType.SUB_PALETTE_COLOR_3 ||
                            EyeShadowSkuItem.getViewType(pi) == ViewType.SUB_PALETTE_COLOR_4 ||
                            EyeShadowSkuItem.getViewType(pi) == ViewType.SUB_PALETTE_COLOR_5 ||
                            EyeShadowSkuItem.getViewType(pi) == ViewType.SUB_PALETTE_COLOR_PICTURE) {
                        // resetItemData runs for the position before the item's colors change, and
                        // the whole list is notified afterwards.
                        resetItemData(i);
                        pi.updateColors(colors);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
            EyeShadowSkuItem pi = (EyeShadowSkuItem) getItemAt(i);
            // Each row's data comes from createSkuData, which also reads the neighbouring row to
            // set nextIsPalette and the label.
            return ColorItemAdapter.observeColorsOf(pi).map(colors -> createSkuData(pi, i, colors));
        }

        private EyeShadowSkuData createSkuData(EyeShadowSkuItem item, int position, List colors) throws Exception {
            boolean enabled;
            // Any of color, intensity or shine adjustment makes the row adjustable; in
            // consultation mode the consultation unit must also allow sku selection.
            enabled = (item.getSku().hasColorAdjust() || item.getSku().hasIntensityAdjust() || item.getSku().hasShineAdjust());
            if (QuickLaunchPreferenceHelper.Consultation.isEnabled()) {
                enabled &= ConsultationModeUnit.getInstance().isSkuSelectable();
            }
            // Read at load time, so the neighbour-based values reflect the list as it was when
            // this position loaded.
            EyeShadowSkuItem nextItem = (position < getItemCount() - 1) ? (EyeShadowSkuItem) getItemAt(position + 1) : null;
            ViewType viewType = EyeShadowSkuItem.getViewType(item);
            // A header with no sub row after it, being last or followed by another header, gets
            // the palette label; every other row gets the palette name.
            final boolean needDrawLabel = viewType == ViewType.PALETTE
                    && (nextItem == null || EyeShadowSkuItem.getViewType(nextItem) == ViewType.PALETTE);
            String label = needDrawLabel ? EyeShadowPaletteAdapter.getPaletteLabel(item) : EyeShadowPaletteAdapter.getPaletteName(item);
            // The name field holds the palette description, while the label field drives the
            // thumbnail in bindItemData.
            EyeShadowSkuData data = new EyeShadowSkuData.EyeShadowSkuDataBuilder(position, item, colors)
                    .enabled(enabled)
                    .nextIsPalette(position + 1 < getItemCount() && EyeShadowSkuItem.getViewType((EyeShadowSkuItem) getItemAt(position + 1)) == ViewType.PALETTE)
                    .label(label)
                    .name(EyeShadowPaletteAdapter.getPaletteDescription(item))
                    .build();
            return data;
        }

        @Nullable
        @Override
        public EditingSessionAdapter.ProductViewHolder findBarrierHolder(Activity activity, @NonNull EditingSessionAdapter.SessionItem session, EditingSessionAdapter.ProductViewHolder selected) {
            // When a sub row is selected, the editing session is redirected to that sku's header
            // row.
            boolean isParent = isPaletteHolder(selected);
            if (!isParent) {
                // Looks up the header by the session's sku id; without a match, or without a live
                // RecyclerView, the selected holder is returned unchanged.
                int index = indexOfPaletteId(session.getSkuId());
                RecyclerView recycler = recyclerRef.get();
                if (index != -1 && recycler != null) {
                    // Scrolls to the header and returns what recycler.findViewHolderForAdapterPosition gives for that position,
                    // cast to ProductViewHolder.
                    UiStateUtils.scrollTo(recyclerRef.get(), index);
                    return (EditingSessionAdapter.ProductViewHolder) recycler.findViewHolderForAdapterPosition(index);
                }
            }
            return selected;
        }

        @Nullable
        @Override
        public EditingSessionAdapter.ProductViewHolder findPreselectTarget(Activity activity, @NonNull EditingSessionAdapter.SessionItem session, EditingSessionAdapter.ProductViewHolder selected) {
            boolean isParent = isPaletteHolder(selected);
            if (isParent) {
                // A header with no sub rows after it gives null.
                if (!isStandalone(selected.getAdapterPosition())) {
                    return null;
                }
                // The target is the row right after the header, i.e. its first sub row. For
                // example, a header at position 4 targets position 5.
                int targetPosition = indexOfPaletteId(session.getSkuId()) + 1;
                RecyclerView recycler = recyclerRef.get();
                if (recycler != null) {
                    UiStateUtils.scrollTo(recycler, targetPosition);
                    return (EditingSessionAdapter.ProductViewHolder) recycler.findViewHolderForAdapterPosition(targetPosition);
                }
            }
            return selected;
        }

        @Override
        public boolean isPreselectButtonMissing(@NonNull EditingSessionAdapter.ProductViewHolder selected) {
            // For a header row, the answer is whether sub rows follow it; other rows defer to the
            // parent.
            if (isPaletteHolder(selected)) {
                return isStandalone(selected.getAdapterPosition());
            }
            return super.isPreselectButtonMissing(selected);
        }

        public boolean isPaletteHolder(@NonNull EditingSessionAdapter.ProductViewHolder selected) {
            // Decided by the holder's view type, so it is true only for PALETTE header rows.
            return selected.getItemViewType() == ViewType.PALETTE.ordinal();
        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isVideoMode() ? R.layout.item_color_none_video
                                            : R.layout.item_color_none_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new EyeShadowTextViewHolder(v);
                }
            },
            PALETTE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_eye_shadow, parent, false);
                    // In video consultation the header's name and border take the consultation
                    // backgrounds.
                    if (VideoConsultationUtility.isVideoConsultation()) {
                        v.findViewById(R.id.itemName).setBackgroundResource(R.drawable.item_text_background_rounded_sku_ba);
                        v.findViewById(R.id.item_border).setBackgroundResource(R.drawable.eye_shadow_item_border_sku_ba);
                    }
                    return new EyeShadowTextViewHolder(v);
                }
            },
            /**
             * Each SUB_PALETTE_COLOR_n layout holds n swatches and is chosen by createColorItem's
             * color count.
             */
            SUB_PALETTE_COLOR_1 {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_1_color, parent, false);
                    return new EyeShadowColorsViewHolder(v);
                }
            },
            SUB_PALETTE_COLOR_2 {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_2_color, parent, false);
                    return new EyeShadowColorsViewHolder(v);
                }
            },
            SUB_PALETTE_COLOR_3 {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_3_color, parent, false);
                    return new EyeShadowColorsViewHolder(v);
                }
            },
            SUB_PALETTE_COLOR_4 {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_4_color, parent, false);
                    return new EyeShadowColorsViewHolder(v);
                }
            },
            SUB_PALETTE_COLOR_5 {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_5_color, parent, false);
                    return new EyeShadowColorsViewHolder(v);
                }
            },
            SUB_PALETTE_COLOR_PICTURE {
                @Override
                public ColorItemAdapter.ColorHolder create(LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette_sku_image_color, parent, false);
                    return new EyeShadowColorsViewHolder(v);
                }
            },
        }

        /**
         * Holder for NONE and header rows. Swatch, border and marker hooks do nothing here, so
         * bindItemData can call them on any row type.
         */
        public static class EyeShadowTextViewHolder extends ColorItemAdapter.ColorHolder {

            public final TextView nameView;

            public EyeShadowTextViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) findView(R.id.itemName);
            }

            public void setNameText(CharSequence text) {
                // An empty name becomes INVISIBLE to keep row height, and a non-empty name is
                // shown again for recycled holders.
                if (TextUtils.isEmpty(text)) {
                    nameView.setVisibility(View.INVISIBLE);
                } else {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(text);
                }
            }

            public void setNameVisibility(int visible) {
                if (nameView != null) {
                    nameView.setVisibility(visible);
                }
            }

            @Override
            public void setColors(List<YMKPrimitiveData.EyebrowDataSet> datas) {
            }

            public void setBorderVisibility(boolean enabled) {
            }

            public void setSwatches(List<YMKPrimitiveData.EyebrowDataSet> colors) {
            }

            public void applyMarker(int index, EyeShadowSkuItem item, int colorIndex) {

            }

        }

        public static class EyeShadowColorsViewHolder extends EyeShadowTextViewHolder {

            /**
             * Five marker ids, one per swatch slot, indexed by the slot passed to applyMarker.
             */
            public static final List<Integer> markerIds = ImmutableList.of(
                    R.id.colorPickerAdjustMarker1,
                    R.id.colorPickerAdjustMarker2,
                    R.id.colorPickerAdjustMarker3,
                    R.id.colorPickerAdjustMarker4,
                    R.id.colorPickerAdjustMarker5);
            public final List<EyeShadowPaletteAdapter.ColorViews> swatches;
            public final ImageView image;
            public final View gapView;

            public EyeShadowColorsViewHolder(View itemView) {
                super(itemView);
                // Always five swatch wrappers. A layout with fewer colors must still provide ids
                // color1 to color5 for the ColorViews constructors.
                swatches = ImmutableList.of(
                        new EyeShadowPaletteAdapter.ColorViews(itemView.findViewById(R.id.color1)),
                        new EyeShadowPaletteAdapter.ColorViews(itemView.findViewById(R.id.color2)),
                        new EyeShadowPaletteAdapter.ColorViews(itemView.findViewById(R.id.color3)),
                        new EyeShadowPaletteAdapter.ColorViews(itemView.findViewById(R.id.color4)),
                        new EyeShadowPaletteAdapter.ColorViews(itemView.findViewById(R.id.color5)));
                image = (ImageView) findView(R.id.palette_item_image);
                gapView = findView(R.id.color_gap);
            }

            @Override
            public void setBorderVisibility(boolean enabled) {
                // The gap is shown when the next row is a palette header and removed otherwise.
                gapView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }

            @Override
            public void setSwatches(List<YMKPrimitiveData.EyebrowDataSet> colors) {
                // An empty list leaves every swatch as it was.
                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }
                // Fills the first min(5, size) swatches. Shimmer colors show the shimmer texture
                // and hide the general one, and non-shimmer colors do the reverse.
                for (int i = 0; i < swatches.size(); ++i) {
                    if (i < colors.size()) {
                        YMKPrimitiveData.EyebrowDataSet color = colors.get(i);
                        EyeShadowPaletteAdapter.ColorViews swatch = swatches.get(i);
                        swatch.colorView.setColor(color.getColor());
                        swatch.generalTexture.setVisibility(color.isShimmer() ? View.INVISIBLE : View.VISIBLE);
                        swatch.shimmerTexture.setVisibility(color.isShimmer() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }

            @Override
            public void setPaletteImage(String path) {
                // Decodes the image on the calling thread. A path that fails to decode gives a
                // null bitmap, which clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                image.setImageBitmap(bitmap);
            }

            @Override
            public void applyMarker(int index, EyeShadowSkuItem item, int colorIndex) {
                // Same marker rule as the face contour holder, but with five slots.
                final boolean enabled = ColorMarkers.getInstance().isMarked(item.getSku().getCategory(), item.getSku().getGuid(), colorIndex);
                ViewGroupUtils.find(itemView, markerIds.get(index)).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }

        }

        /**
         * Immutable data for one eye shadow row, filled through its builder. Booleans default to
         * false and strings to null unless set.
         */
        public static class EyeShadowSkuData extends ColorItemAdapter.ColorItemData {

            public final EyeShadowSkuItem paletteItem;

            public final boolean enabled;

            public final boolean nextIsPalette;

            public final String label;

            public final String name;

            public EyeShadowSkuData(EyeShadowSkuDataBuilder builder) {
                super(builder.position, builder.paletteItem, builder.colors);
                this.paletteItem = builder.paletteItem;
                this.enabled = builder.enabled;
                this.nextIsPalette = builder.nextIsPalette;
                this.label = builder.label;
                this.name = builder.name;
            }

            public static class EyeShadowSkuDataBuilder {
                public final int position;
                public final EyeShadowSkuItem paletteItem;
                public final List<YMKPrimitiveData.EyebrowDataSet> colors;
                public boolean enabled;
                public boolean nextIsPalette;
                public String label;
                public String name;

                public EyeShadowSkuDataBuilder(int position, @NonNull EyeShadowSkuItem paletteItem, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
                    this.position = position;
                    this.paletteItem = paletteItem;
                    this.colors = colors;
                }

                public EyeShadowSkuData build() {
                    return new EyeShadowSkuData(this);
                }

                public EyeShadowSkuDataBuilder enabled(boolean enabled) {
                    this.enabled = enabled;
                    return this;
                }

                public EyeShadowSkuDataBuilder label(String label) {
                    this.label = label;
                    return this;
                }

                public EyeShadowSkuDataBuilder nextIsPalette(boolean isPalette) {
                    this.nextIsPalette = isPalette;
                    return this;
                }

                public EyeShadowSkuDataBuilder name(String name) {
                    this.name = name;
                    return this;
                }

            }

        }

        /**
         * Item whose view type is fixed when it is created in createColorItem or setSkuItems.
         */
        public static final class EyeShadowSkuItem extends ColorItemAdapter.ColorItem {

            public final ViewType viewType;

            public EyeShadowSkuItem(SkuUnit.SkuItem sku, ViewType viewType) {
                super(sku);
                this.viewType = viewType;
            }

            public static ViewType getViewType(EyeShadowSkuItem item) {
                return item.viewType;
            }

        }

    }

    /**
     * Plain color palette that builds its list from toItems without the parent's onDataChanged
     * notification.
     */
    public static class LiveColorPaletteAdapter extends LivePaletteAdapter {

        public LiveColorPaletteAdapter(Activity owner, boolean canDeploy, NetworkTaskManager.TaskGroup taskManager) {
            super(owner, canDeploy, taskManager);
        }

        @Override
        public void setSkuItems(Iterable<SkuUnit.SkuItem> iterable) {
            setItems(toItems(iterable));
        }

        @Override
        public int getItemViewType(int i) {
            ViewType vt = isDefaultAt(i) ? ViewType.NONE : ViewType.COLOR;
            return vt.ordinal();
        }

    }

    /**
     * Hair dye panel with NONE, COLOR, OMBRE, TWO_COLORS and FULL_COLOR rows. colorMode chooses
     * the layout for custom skus, and sort order 2 forces TWO_COLORS. Two-color rows build a
     * blended drawable through a cancellable FutureTask whose handle is stored on the view and in
     * the adapter's disposables.
     */
    public static class LiveHairPaletteAdapter extends CameraPaletteAdapter {

        /**
         * Atomic, so it can be switched from any thread. It only changes item keys, through
         * getItemKey.
         */
        public final AtomicBoolean ombreEnabled = new AtomicBoolean(false);

        /**
         * Used only for custom skus without sort order 2; loadWithMode sets it before reloading.
         */
        public ViewType colorMode = ViewType.COLOR;

        public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

        /**
         * Starts as canDeploy. When true, holders hide the shop and premium icons.
         */
        public boolean enabled;

        /**
         * Passed into the drawable chain in TwoColorsViewHolder.bindData through schedulerOf.
         */
        public final Scheduler scheduler;

        public LiveHairPaletteAdapter(Activity owner, boolean canDeploy, Scheduler scheduler) {
            // Uses the default task group, which replaces the shared static
            // SkuBaseAdapter.taskGroup for all adapters.
            super(owner, Arrays.asList(ViewType.values()), canDeploy, NetworkTaskManager.defaultGroup());
            setEnabled(canDeploy);
            this.scheduler = scheduler;
        }

        @Override
        public void unbindItemData(ColorItemAdapter.ColorHolder holder) {
            ((LiveHairViewHolder) holder).clearBinding();
        }

        @Override
        public void bindItemData(ColorItemAdapter.ColorHolder viewHolder, ColorItemAdapter.ColorItemData item) {
            super.bindItemData(viewHolder, item);
            LiveHairViewHolder holder = (LiveHairViewHolder) viewHolder;
            // Clears any earlier binding first, so a recycled two-color holder drops its previous
            // task and background before bindData starts a new one.
            holder.clearBinding();
            holder.bindData(this, (LiveHairItem) item);
            if (viewHolder.getItemViewType() == ViewType.TWO_COLORS.ordinal()
                    || viewHolder.getItemViewType() == ViewType.OMBRE.ordinal()
                    || viewHolder.getItemViewType() == ViewType.COLOR.ordinal()
                    || viewHolder.getItemViewType() == ViewType.FULL_COLOR.ordinal()) {
                // The button container is hidden for custom skus on the four color row types; NONE
                // rows keep theirs.
                boolean isPremiumOff = item.item.getSku().isCustom();
                ((LiveHairViewHolder) viewHolder).setButtonVisible(!isPremiumOff);
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void setSkuItems(Iterable<SkuUnit.SkuItem> iterable) {
            // The first element of the converted list is replaced by defaultItem, so the list must
            // not be empty. onDataChanged is not run.
            List<ColorItemAdapter.ColorItem> items = toItems(iterable);
            //replace default item in items
            items.set(0, defaultItem);
            setItems(items);
        }

        public static ColorItemAdapter.ColorItemData createTwoColorItem(int index, final ColorItemAdapter.ColorItem item) throws Exception {
            // Loads the colors at once through item.loadColors.
            return new LiveHairItem.LiveHairItemBuilder(index, item, item.loadColors()).build();
        }

        @NonNull
        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
            final ColorItemAdapter.ColorItem pi = getItemAt(i);
            // Two-color rows build their data from createTwoColorItem, while other rows wait for
            // the observed colors and go through createLiveItem.
            if (getItemViewType(i) == ViewType.TWO_COLORS.ordinal()) {
                return Single.fromCallable(() -> createTwoColorItem(i, pi));
            } else {
                return ColorItemAdapter.observeColorsOf(pi).map(list -> createLiveItem(pi, i, list));
            }
        }

        public static ColorItemAdapter.ColorItemData createLiveItem(ColorItemAdapter.ColorItem item, int position, List list) throws Exception {
            YMKPrimitiveData.Pattern colorItem = item.getSku().getSourceSku().getData();
            // colorPath and enabled come from the source sku's pattern. FullColorViewHolder loads
            // colorPath as its texture and shows the download icon when the pattern is in place.
            LiveHairItem data = new LiveHairItem.LiveHairItemBuilder(position, item, list)
                    .colorPath(colorItem.getThumbnail()).enabled(colorItem.isInPlace()).build();
            return data;
        }

        @Override
        public int getItemViewType(int i) {
            if (isDefaultAt(i)) {
                return ViewType.NONE.ordinal();
            }
            return getColorMode(i).ordinal();
        }

        public final ViewType getColorMode(int i) {
            final SkuBaseAdapter.SkuBaseItem pi = getItemAt(i);
            // Sort order 2 always means a two-color row, before the custom check and colorMode
            // apply.
            if (pi.getSortOrder() == 2) {
                return ViewType.TWO_COLORS;
            }
            // Only custom skus follow colorMode; NONE or TWO_COLORS there fall to the default
            // branch and give COLOR. For example, colorMode OMBRE makes a custom sku with sort
            // order 1 an OMBRE row, while a non-custom sku stays COLOR.
            if (pi.getSku().isCustom()) {
                switch (colorMode) {
                    case OMBRE:
                        return ViewType.OMBRE;
                    case FULL_COLOR:
                        return ViewType.FULL_COLOR;
                    case COLOR:
                    default:
                        return ViewType.COLOR;
                }
            }
            return ViewType.COLOR;
        }

        /**
         * Static accessors that the nested holders use to read the adapter's enabled flag,
         * scheduler and disposables.
         */
        public static boolean isEnabledFor(LiveHairPaletteAdapter adapter) {
            return adapter.isEnabled();
        }

        public static Scheduler schedulerOf(LiveHairPaletteAdapter adapter) {
            return adapter.scheduler;
        }

        public static io.reactivex.disposables.CompositeDisposable disposablesOf(LiveHairPaletteAdapter adapter) {
            return adapter.disposables;
        }

        public final boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void loadWithMode(Iterable<SkuUnit.SkuItem> skuList, ViewType mode) {
            // The mode is set before the reload, so every getItemViewType call during the rebuild
            // already sees it.
            colorMode = mode;
            setSkuItems(skuList);
        }

        public void setOmbreEnabled(boolean ombreEnabled) {
            this.ombreEnabled.set(ombreEnabled);
        }

        @NonNull
        @Override
        public Object getItemKey(int i) {
            String instanceKey = getItemAt(i).getKey();
            // With ombre on, each key gets the "_ombre_sku" suffix, so switching ombre gives every
            // row a new key.
            if (ombreEnabled.get()) {
                instanceKey += "_ombre_sku";
            }
            // Only an empty key reaches this branch. An in-place source pattern then gets the sku
            // guid plus "_inplace"; otherwise the empty key is returned.
            if (TextUtils.isEmpty(instanceKey)) {
                final SkuUnit.PaletteItem sku = getItemAt(i).getSku().getSourceSku();
                YMKPrimitiveData.Pattern colorItem = sku != null ? (YMKPrimitiveData.Pattern) sku.getData() : null;
                if (colorItem != null) {
                    if (colorItem.isInPlace()) {
                        instanceKey = getItemAt(i).getSku().getGuid() + "_inplace";
                    }
                }
            }
            return instanceKey;
        }

        /**
         * Data for one hair row. The builder starts enabled as true and colorPath as null, and
         * createLiveItem overwrites both.
         */
        public static class LiveHairItem extends ColorItemAdapter.ColorItemData {

            public final String colorPath;

            public final boolean enabled;

            public LiveHairItem(LiveHairItemBuilder builder) {
                super(builder.position, builder.item, builder.colors);
                this.colorPath = builder.colorPath;
                this.enabled = builder.enabled;
            }

            public static class LiveHairItemBuilder {

                public final int position;

                public final ColorItemAdapter.ColorItem item;

                public final List<YMKPrimitiveData.EyebrowDataSet> colors;

                public boolean enabled = true;

                public String colorPath;

                public LiveHairItemBuilder(int position, @NonNull ColorItemAdapter.ColorItem item, @NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
                    this.position = position;
                    this.item = item;
                    this.colors = colors;
                }

                public LiveHairItem build() {
                    return new LiveHairItem(this);
                }

                public LiveHairItemBuilder enabled(boolean enabled) {
                    this.enabled = enabled;
                    return this;
                }

                public LiveHairItemBuilder colorPath(String colorPath) {
                    this.colorPath = colorPath;
                    return this;
                }

            }

        }

        public enum ViewType implements BaseLiveAdapter.ItemFactory<ColorItemAdapter.ColorHolder> {
            NONE {
                @Override
                public LiveHairViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    // Only NONE depends on video mode; the color row types depend on consultation
                    // mode, which picks the large layouts.
                    int res = isVideoMode() ? R.layout.item_color_none_hair
                                            : R.layout.item_color_none_hair_dye_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new LiveHairViewHolder.NoneViewHolder(v);
                }
            },
            COLOR {
                @Override
                public LiveHairViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isConsultationMode() ? R.layout.item_color_hair_dye_large
                                                   : R.layout.item_color_hair_dye_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new LiveHairViewHolder.ColorViewHolder(v);
                }
            },
            OMBRE {
                @Override
                public LiveHairViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isConsultationMode() ? R.layout.item_ombre_hair_dye_large
                                                   : R.layout.item_ombre_hair_dye_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new LiveHairViewHolder.OmbreViewHolder(v);
                }
            },
            TWO_COLORS {
                @Override
                public LiveHairViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isConsultationMode() ? R.layout.item_two_colors_hair_dye_large
                                                   : R.layout.item_two_colors_hair_dye_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new LiveHairViewHolder.TwoColorsViewHolder(v);
                }
            },
            FULL_COLOR {
                @Override
                public LiveHairViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                    int res = isConsultationMode() ? R.layout.item_color_hair_dye_full_color_large
                                                   : R.layout.item_color_hair_dye_full_color_camera;
                    View v = inflater.inflate(res, parent, false);
                    return new LiveHairViewHolder.FullColorViewHolder(v);
                }
            }
        }

        /**
         * Base hair holder. bindData, setButtonVisible and clearBinding are no-op hooks that row
         * subclasses override.
         */
        public static class LiveHairViewHolder extends ColorItemAdapter.ColorHolder {

            public void bindData(LiveHairPaletteAdapter adapter, LiveHairItem item) {
            }

            public void setButtonVisible(boolean visible) {
            }

            public void clearBinding() {
            }

            public LiveHairViewHolder(View itemView) {
                super(itemView);
                // Rotation follows EditingSessionAdapter's default position: 1 gives 90 degrees, 3
                // gives 270, anything else 0. It is set once when the holder is created.
                if(EditingSessionAdapter.getDefaultPosition() == 1)
                    itemView.setRotation(90);
                else if (EditingSessionAdapter.getDefaultPosition() == 3)
                    itemView.setRotation(270);
                else
                    itemView.setRotation(0);
            }

            public static class NoneViewHolder extends LiveHairViewHolder {

                public NoneViewHolder(View itemView) {
                    super(itemView);
                }

            }

            public static class ColorViewHolder extends LiveHairViewHolder {

                public final ImageView textureView;

                public final View buttonContainer;

                public ColorViewHolder(View view) {
                    super(view);
                    textureView = (ImageView) view.findViewById(R.id.colorItemColorTexture);
                    buttonContainer = view.findViewById(R.id.item_button_container);
                }

                @Override
                public void bindData(LiveHairPaletteAdapter adapter, LiveHairItem item) {
                    // Without colors the texture is left as clearBinding left it.
                    if (CollectionUtils.isEmpty(item.colors)) {
                        return;
                    }

                    // Only the first color's texture, resolved through HairDyeCache from its id
                    // and texture name, is passed to the chain that ends at textureView.
                    final YMKPrimitiveData.EyebrowDataSet color = item.colors.get(0);
                    com.bumptech.glide.Glide.with(adapter.getActivity())
                            .load(HairDyeCache.getTexturePath(color.getId(), color.getFileName()))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .into(textureView);
                }

                @Override
                public void clearBinding() {
                    // Clearing the bitmap keeps a recycled holder from showing the previous row's
                    // texture.
                    textureView.setImageBitmap(null);
                }

                @Override
                public void setButtonVisible(boolean visible) {
                    buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            public static class OmbreViewHolder extends ColorViewHolder {

                public final ImageView shopView;

                public final ImageView premiumIcon;

                public OmbreViewHolder(View view) {
                    super(view);
                    shopView = (ImageView) view.findViewById(R.id.shopView);
                    premiumIcon = (ImageView) view.findViewById(R.id.colorItemPremiumIcon);
                }

                @Override
                public void bindData(LiveHairPaletteAdapter adapter, LiveHairItem item) {
                    super.bindData(adapter, item);

                    // The shop icon needs this row to be selected, no purchase, the adapter not
                    // enabled and a store other than the China store; the premium icon needs the
                    // same conditions except selection.
                    final boolean selected = adapter.getSelectedPosition() == getAdapterPosition();
                    final boolean enabled = LiveHairPaletteAdapter.isEnabledFor(adapter);
                    setShopVisible(selected && !IAPInfo.getInstance().isPurchased()
                            && !enabled && !StoreProvider.CURRENT.isChina());
                    setPremiumIconVisible(!IAPInfo.getInstance().isPurchased()
                            && !enabled && !StoreProvider.CURRENT.isChina());
                }

                public void setShopVisible(boolean visible) {
                    shopView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                public void setPremiumIconVisible(boolean visible) {
                    premiumIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

            }

            public static class TwoColorsViewHolder extends LiveHairViewHolder {

                public final ImageView shopView;

                public final ImageView premiumIcon;

                public final View twoColorView;

                public final View buttonContainer;

                public TwoColorsViewHolder(View view) {
                    super(view);
                    twoColorView = findView(R.id.twoColorView);
                    shopView = (ImageView) view.findViewById(R.id.shopView);
                    premiumIcon = (ImageView) view.findViewById(R.id.colorItemPremiumIcon);
                    buttonContainer = view.findViewById(R.id.item_button_container);
                }

                @Override
                public void clearBinding() {
                    // The tag holds the Disposable stored by the previous bindData; it is disposed
                    // before the background is cleared.
                    Object disposable = twoColorView.getTag(R.id.LiveHairDyeSkuSetDrawableTask);
                    if (disposable != null) {
                        ((io.reactivex.disposables.Disposable) disposable).dispose();
                    }
                    twoColorView.setBackground(null);
                }

                @Override
                public void bindData(LiveHairPaletteAdapter adapter, LiveHairItem item) {
                    List<YMKPrimitiveData.EyebrowDataSet> colors = item.colors;
                    String itemGuid = item.item.getSku().getSourceSku().getGuid();

                    // Wrapping the task in a FutureTask lets cancel(true) interrupt call() while
                    // it decodes, which throwIfInterrupted then turns into an exception.
                    FutureTask<Optional<EmptyDrawable>> task = new FutureTask<>(new HairDyeDrawableTask(item.colors, itemGuid));
                    // task.run() executes call() inside this lambda. A cancelled task yields
                    // absent, and otherwise get() returns the result or rethrows call's failure
                    // wrapped in an ExecutionException.
                    io.reactivex.disposables.Disposable discardOnDetach = io.reactivex.Observable.fromCallable(() -> {
                        task.run();
                        if (task.isCancelled()) {
                            return Optional.<EmptyDrawable>absent();
                        } else {
                            return (Optional<EmptyDrawable>) task.get();
                        }
                    }).subscribeOn(LiveHairPaletteAdapter.schedulerOf(adapter))
                            .filter(Optional::isPresent)
                            .map(Optional::get)
                            .map(drawable -> applyColors(colors, itemGuid, drawable))
                            .doOnDispose(() -> task.cancel(true))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(twoColorView::setBackground,
                                    t -> {
                                        // Errors after cancellation are not logged, so an unbind
                                        // that cancels the task does not produce an error entry.
                                        if (!task.isCancelled()) {
                                            Log.error("LiveHairPaletteAdapter", "Prepare drawable failed", t);
                                        }
                                    });
                    //tag with disposable
                    twoColorView.setTag(R.id.LiveHairDyeSkuSetDrawableTask, discardOnDetach);
                    //bind to parent
                    LiveHairPaletteAdapter.disposablesOf(adapter).add(discardOnDetach);

                    //state for show/hide shop icon
                    final boolean selected = adapter.getSelectedPosition() == getAdapterPosition();
                    // Same shop and premium rule as the ombre row, plus a check that a store is
                    // available on the device.
                    final boolean enabled = LiveHairPaletteAdapter.isEnabledFor(adapter);
                    //@formatter:off
                    setShopVisible(selected
                            && !IAPInfo.getInstance().isPurchased()
                            && !enabled
                            && !StoreProvider.CURRENT.isChina()
                            && PackageUtils.isStoreAvailable());
                    setPremiumIconVisible(!IAPInfo.getInstance().isPurchased()
                            && !enabled
                            && !StoreProvider.CURRENT.isChina()
                            && PackageUtils.isStoreAvailable());
                    //@formatter:on
                }

                public void setShopVisible(boolean visible) {
                    shopView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                public void setPremiumIconVisible(boolean visible) {
                    premiumIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void setButtonVisible(boolean visible) {
                    buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                /**
                 * Caches the drawable's bitmap in HairDyeCache under the two color ids unless it
                 * is already there, so colors must hold at least two entries. The cast follows
                 * HairColorKeys.isReversed(itemGuid), the same test HairDyeDrawableTask used to
                 * pick the drawable type.
                 */
                public static EmptyDrawable applyColors(List colors, String itemGuid, EmptyDrawable t) throws Exception {
                    if (!HairDyeCache.contains(((YMKPrimitiveData.EyebrowDataSet) colors.get(0)).getId(), ((YMKPrimitiveData.EyebrowDataSet) colors.get(1)).getId())) {
                        HairDyeCache.put(((YMKPrimitiveData.EyebrowDataSet) colors.get(0)).getId(), ((YMKPrimitiveData.EyebrowDataSet) colors.get(1)).getId(),
                                HairColorKeys.isReversed(itemGuid) ? ((ReversedTwoColorDrawable) t).getBitmap() : ((TwoColorDrawable) t).getBitmap());
                    }
                    return t;
                }

                /**
                 * Builds the two-color drawable from the texture files of the first two colors. It
                 * checks for interruption between the slow decode steps.
                 */
                public static final class HairDyeDrawableTask implements Callable<Optional<EmptyDrawable>> {

                    public final List<YMKPrimitiveData.EyebrowDataSet> colors;

                    public final String colorKey;

                    public HairDyeDrawableTask(final List<YMKPrimitiveData.EyebrowDataSet> colors, final String itemGuid) {
                        this.colors = colors;
                        this.colorKey = itemGuid;
                    }


                    @Override
                    public Optional<EmptyDrawable> call() throws Exception {
                        throwIfInterrupted();
                        // No colors gives a warning and absent, and the chain then sets no
                        // background.
                        if (CollectionUtils.isEmpty(colors)) {
                            Log.warn("LiveHairPaletteAdapter", "No color can be used.");
                            return Optional.absent();
                        }
                        final Bitmap original = BitmapFactory.decodeFile(HairDyeCache.getTexturePath(colors.get(0).getId(), colors.get(0).getFileName()));
                        throwIfInterrupted();
                        final Bitmap target = BitmapFactory.decodeFile(HairDyeCache.getTexturePath(colors.get(1).getId(), colors.get(1).getFileName()));
                        throwIfInterrupted();
                        // Either texture failing to decode gives absent instead of a half-built
                        // drawable.
                        if (original == null || target == null) {
                            return Optional.absent();
                        }
                        // For a reversed key the decoded bitmaps are passed in swapped order,
                        // target first, to ReversedTwoColorDrawable.
                        return Optional.of(HairColorKeys.isReversed(colorKey) ? new ReversedTwoColorDrawable(target, original) : new TwoColorDrawable(original, target));
                    }

                    public static void throwIfInterrupted() throws InterruptedException {
                        // isInterrupted does not clear the flag, so later checks in call() still
                        // see it.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException("Task might be canceled.");
                        }
                    }

                }

            }

            public static class FullColorViewHolder extends LiveHairViewHolder {

                public final ImageView shopView;

                public final ImageView premiumIcon;

                public final ImageView textureView;

                public final ImageView downloadIcon;


                public FullColorViewHolder(View view) {
                    super(view);
                    shopView = (ImageView) view.findViewById(R.id.shopView);
                    premiumIcon = (ImageView) view.findViewById(R.id.colorItemPremiumIcon);
                    textureView = (ImageView) view.findViewById(R.id.colorItemColorTexture);
                    downloadIcon = (ImageView) view.findViewById(R.id.downloadIcon);
                }

                @Override
                public void bindData(LiveHairPaletteAdapter adapter, LiveHairItem item) {
                    // A null or empty colorPath leaves textureView untouched.
                    if (!StringHelper.isEmpty(item.colorPath)) {
                        if (item.colorPath.startsWith("assets://")) {
                            String modifiedAssetsPath = item.colorPath.replace("assets://", "file:///android_asset/");
                            Uri assetUri = Uri.parse(modifiedAssetsPath);
                            com.bumptech.glide.Glide.with(adapter.getActivity())
                                    .load(assetUri)
                                    .into(textureView);
                        } else {
                            com.bumptech.glide.Glide.with(adapter.getActivity())
                                    .load(item.colorPath)
                                    .into(textureView);
                        }
                    }

                    final boolean selected = adapter.getSelectedPosition() == getAdapterPosition();
                    final boolean enabled = LiveHairPaletteAdapter.isEnabledFor(adapter);
                    // The shop icon uses the same rule as the two-color row. The premium icon also
                    // requires that FeatureFlags.Premium is not unlocked.
                    setShopVisible(selected && !IAPInfo.getInstance().isPurchased()
                            && !enabled && !StoreProvider.CURRENT.isChina() && PackageUtils.isStoreAvailable());
                    setPremiumIconVisible(!IAPInfo.getInstance().isPurchased()
                            && !enabled && !FeatureFlags.Premium.isUnlocked() && !StoreProvider.CURRENT.isChina()
                            && PackageUtils.isStoreAvailable());
                    // item.enabled is the source pattern's in-place flag from createLiveItem.
                    setDownloadVisible(item.enabled);
                }

                public void setShopVisible(boolean visible) {
                    shopView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                public void setPremiumIconVisible(boolean visible) {
                    premiumIcon.setVisibility(visible ? View.VISIBLE : View.GONE);

                }

                public void setDownloadVisible(boolean visible) {
                    downloadIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

            }
        }

    }

    /**
     * Lipstick and lip-art panel built on LivePaletteExAdapter's six view types. currentPath and
     * currentBitmap are the pattern path and image every row is rebound with after loadBitmap
     * completes.
     */
    public static class LipArtPaletteAdapter extends LivePaletteExAdapter {

        /**
         * Pushed into every bound sku as its pattern path by onBindViewHolder. Empty until
         * setCurrentBitmap runs, which also suppresses the shop icon.
         */
        public String currentPath = "";

        public Bitmap currentBitmap;

        public final LoadingCache<String, ColorDataSource.ColorData> lipstickCache;

        public LipArtPaletteAdapter(Activity owner, boolean canDeploy, NetworkTaskManager.TaskGroup taskManager) {
            super(owner, canDeploy, taskManager);
            // Unbounded Guava cache that loads holographic lipstick color data per key through
            // PanelDataCenter on the adapter's task group.
            lipstickCache = CacheBuilder.newBuilder().build(
                    CacheLoader.from(
                            colorId -> PanelDataCenter.getLipstickColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getId(), colorId, taskManager)));
        }

        @Override
        public void bindItemData(ColorItemAdapter.ColorHolder holder, ColorItemAdapter.ColorItemData data) {
            super.bindItemData(holder, data);
            // loadItemData always builds a LipstickPaletteAdapter.PaletteItem through createItem,
            // so this cast holds.
            LipstickPaletteAdapter.PaletteItem item = (LipstickPaletteAdapter.PaletteItem) data;
            holder.bindColors(data.colors, item.style);
            // The palette image uses the current bitmap and the lipstick cache along with the sku
            // and color id.
            LipstickPaletteAdapter.loadPaletteImage(holder, item.sku, item.colorId, currentBitmap, lipstickCache);
        }

        @Override
        public void onBindViewHolder(ColorItemAdapter.ColorHolder holder, int i) {
            final SkuUnit.SkuItem sku = getItemAt(i).getSku();
            // The sku's pattern path is overwritten with currentPath on every bind.
            sku.setPatternPath(currentPath);
            // Lip-art rows go through bindLipArt, which calls the parent's onBindViewHolder
            // itself.
            if (holder.getItemViewType() == LivePaletteExAdapter.ViewType.LIP_ART.ordinal()
                    || holder.getItemViewType() == LivePaletteExAdapter.ViewType.INPLACE_LIP_ART.ordinal()) {
                bindLipArt(sku, holder, i);
            } else {
                // The shop icon is updated only once a current path is set; before that, shop
                // views keep their layout default.
                if (!StringHelper.isEmpty(currentPath)) {
                    bindShopIcon(holder, i, currentPath);
                }
                super.onBindViewHolder(holder, i);
            }
        }

        public final void bindLipArt(SkuUnit.SkuItem sku, ColorItemAdapter.ColorHolder holder, int i) {
            final ImageView paletteImage = (ImageView) holder.itemView.findViewById(R.id.paletteImage);
            // Rows whose data is not LIP_ART take their thumbnail from LipArtThumbnails by guid
            // and bind the parent at once. The hot icon is shown only on INPLACE_LIP_ART rows and
            // only before a purchase.
            if (sku.getData().getBeautyMode() != BeautyMode.LIP_ART) {
                final String imageUrl = LipArtThumbnails.INSTANCE.find(sku.getGuid()).getThumbnailUrl();
                loadImage(paletteImage, imageUrl);
                if (holder.getItemViewType() == LivePaletteExAdapter.ViewType.INPLACE_LIP_ART.ordinal()) {
                    final ImageView hotIcon = (ImageView) holder.itemView.findViewById(R.id.hotIcon);
                    hotIcon.setVisibility(IAPInfo.getInstance().isPurchased() ? View.GONE : View.VISIBLE);
                }
                super.onBindViewHolder(holder, i);
            } else {
                // LIP_ART rows fetch their pattern first, with DatabaseAccess.scheduler in the
                // chain, and reach the parent's onBindViewHolder only through bindShopInfo once
                // the pattern is delivered.
                PanelDataCenter.getPattern(sku.getGuid(), SkuBaseAdapter.taskGroup)
                        .subscribeOn(DatabaseAccess.queryScheduler)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(Observers.of(pattern -> bindShopInfo(holder, i, paletteImage, pattern)));
            }
        }

        private void bindShopInfo(ColorItemAdapter.ColorHolder holder, int i, ImageView paletteImage, YMKPrimitiveData.Pattern pattern) throws Exception {
            final ImageView hotIcon = (ImageView) holder.itemView.findViewById(R.id.hotIcon);
            // The hot icon needs a hot pattern and no purchase; the shop view also needs the row
            // to be selected.
            hotIcon.setVisibility(pattern.isHot() && !IAPInfo.getInstance().isPurchased() ? View.VISIBLE : View.GONE);

            final View shopView = holder.itemView.findViewById(R.id.shopView);
            shopView.setVisibility(!IAPInfo.getInstance().isPurchased() && pattern.isHot() && isSelectedAt(i) ? View.VISIBLE : View.GONE);

            loadImage(paletteImage, pattern.getThumbnail());
            super.onBindViewHolder(holder, i);
        }

        public final void bindShopIcon(ColorItemAdapter.ColorHolder holder, int i, String path) {
            final View shopView = holder.itemView.findViewById(R.id.shopView);
            if (shopView != null) {
                // Never shown in video mode. Otherwise it needs the shop helper enabled, the path
                // shoppable and the row selected.
                final boolean enabled = !isVideoMode() && ShopHelper.isEnabled() && ShopHelper.isShoppable(path);
                shopView.setVisibility(enabled && isSelectedAt(i) ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public Single<ColorItemAdapter.ColorItemData> loadItemData(int i) {
            ColorItemAdapter.ColorItem pi = getItemAt(i);
            SkuUnit.SkuItem sku = pi.getSku();
            // Colors come from the sku's colors future and color ids from the second source, and
            // both feed createItem.
            Single<List<YMKPrimitiveData.EyebrowDataSet>> colors = Single.wrap(sku.getColorsFuture());
            Single<List<String>> colorIds;
            // Non-custom skus look up their color ids in PanelDataCenter; a custom sku uses its
            // own single color id.
            if (!sku.isCustom()) {
                colorIds = PanelDataCenter.getColorIds(sku.getGuid(), null, SkuBaseAdapter.taskGroup);
            } else {
                colorIds = Single.just(Collections.singletonList(sku.getColorId()));
            }
            return Single.zip(colors, colorIds,
                    (list, list1) -> createItem(sku, i, pi, list, list1));
        }

        private ColorItemAdapter.ColorItemData createItem(SkuUnit.SkuItem sku, int i, ColorItemAdapter.ColorItem pi, List<YMKPrimitiveData.EyebrowDataSet> colors, List<String> colorIdList) throws Exception {
            // The row keeps the colours it shows (as PerfectPaletteItem's): the lipstick's apply
            // reads them from the selected row.
            ColorItemAdapter.saveColors(pi, colors);
            // The first color id is used; an empty list gives an empty string.
            final String colorId = !colorIdList.isEmpty() ? colorIdList.get(0) : "";
            if (YMKPrimitiveData.isColorId(colorId)) {
                LipstickPaletteAdapter.findCachedColor(sku.getGuid(), lipstickCache);
            }
            // The lipstick style is looked up by sku guid on the shared task group and stored in
            // the row's data.
            YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(sku.getGuid(), SkuBaseAdapter.taskGroup);
            return new LipstickPaletteAdapter.PaletteItem.PaletteItemBuilder(i, pi, colors)
                    .setColorId(colorId)
                    .setSku(sku)
                    .setStyle(style)
                    .build();
        }

        @Override
        public int getItemViewType(int i) {
            if (isDefaultAt(i)) {
                return LivePaletteExAdapter.ViewType.NONE.ordinal();
            }
            ColorItemAdapter.ColorItem item = getItemAt(i);
            // Checks run in order: the default item, lipstick mode, lip-art mode, the "divider"
            // guid, then any guid containing "default_lipart". Anything left is an in-place
            // lip-art row.
            if (item.getBeautyMode() == BeautyMode.LIP_STICK) {
                return LivePaletteExAdapter.ViewType.COLOR.ordinal();
            }
            if (item.getBeautyMode() == BeautyMode.LIP_ART) {
                return LivePaletteExAdapter.ViewType.LIP_ART.ordinal();
            }
            if ("divider".equals(item.getSku().getGuid())) {
                return LivePaletteExAdapter.ViewType.DIVIDER.ordinal();
            }
            if (item.getSku().getGuid().contains("default_lipart")) {
                return LivePaletteExAdapter.ViewType.DEFAULT_LIP_ART.ordinal();
            }
            return LivePaletteExAdapter.ViewType.INPLACE_LIP_ART.ordinal();
        }

        public final void loadImage(ImageView image, String path) {
            // Passes the path to the image loader chain ending at the given ImageView.
            com.bumptech.glide.Glide.with(getActivity())
                    .load(path)
                    .into(image);
        }

        public void loadBitmap(String path, String newPath) {
            // Requests the bitmap at path. The override that receives a Bitmap forwards it, and
            // the override that receives an error drawable forwards null; both store newPath as
            // the current path.
            com.bumptech.glide.Glide.with(getActivity())
                    .asBitmap()
                    .load(path)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            onBitmapLoaded(LipArtPaletteAdapter.this, resource, newPath);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            onBitmapLoaded(LipArtPaletteAdapter.this, null, newPath);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            onLoadFailed(placeholder);
                        }

                    });
        }

        public final void setCurrentBitmap(Bitmap currentBitmap, String newPath) {
            // Both values are replaced and then the whole list is notified, so every row is
            // rebound and takes the new path in onBindViewHolder.
            this.currentBitmap = currentBitmap;
            this.currentPath = newPath;
            notifyDataSetChanged();
        }

        public void refreshCache(String palletGuid) {
            // Reloads the cache entry for this key through the same loader.
            lipstickCache.refresh(palletGuid);
        }

        public static void onBitmapLoaded(LipArtPaletteAdapter adapter, Bitmap resource, String newPath) {
            adapter.setCurrentBitmap(resource, newPath);
        }

        @NonNull
        @Override
        public Object getItemKey(int i) {
            final SkuUnit.SkuItem sku = getItemAt(i).getSku();
            // The color id is part of the key, so a color change gives the row a new key.
            return getItemAt(i).getKey() + '_' + sku.getColorId();
        }

    }

    /**
     * Palette in which every position, including the default item, uses the COLOR layout, and
     * loading items notifies onDataChanged explicitly.
     */
    public static final class LiveDataPaletteAdapter extends LivePaletteAdapter {

        public LiveDataPaletteAdapter(Activity owner, boolean canDeploy, NetworkTaskManager.TaskGroup taskManager) {
            super(owner, canDeploy, taskManager);
        }

        @Override
        public int getItemViewType(int i) {
            return ViewType.COLOR.ordinal();
        }

        @Override
        public void setSkuItems(Iterable<SkuUnit.SkuItem> iterable) {
            // replaceItems is used instead of the parent's setSkuItems, so the callback is run
            // here by hand.
            replaceItems(iterable);
            getOnDataChanged().run();
        }

    }

    /**
     * Plain live palette that shows a shop icon on the selected row when that row's sku is a shop
     * sku.
     */
    public static class ShopLivePaletteAdapter extends LivePaletteAdapter {

        public ShopLivePaletteAdapter(Activity owner, boolean canDeploy, NetworkTaskManager.TaskGroup taskManager) {
            super(owner, canDeploy, taskManager);
        }

        @Override
        public void onBindViewHolder(ColorItemAdapter.ColorHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            View shopView = holder.itemView.findViewById(R.id.shopView);
            if (shopView != null) {
                // The shop view shows only when the shop is enabled in StoreConfig, the sku type
                // is SHOP_TYPE and the row is selected; layouts without a shopView are skipped.
                shopView.setVisibility(StoreConfig.isShopEnabled() && getItemAt(i).getSku().getSkuType().equals(SkuManager.SHOP_TYPE) && isSelectedAt(i) ? View.VISIBLE : View.GONE);
            }
        }

    }

}
