/*
 * The colour picker of a colour panel: it holds the colours of the selected palette, lets the user
 * change the selected one in the activity's ColorPickerAdjuster and tells the panel through its
 * Events. Opening it keeps the palette's colours first (keep) and previews the kept state
 * (preview); each colour change is previewed live (colorsChanged), a finished change is stored
 * (apply, then refresh), reset brings the kept colours back, and closing it without a stored change
 * puts back what was shown before it opened (revert). The panel's own seek bars bound to it follow
 * the intensity of the selected colour. One unit is the current one of its activity, which the
 * editor's picker button opens and its close button closes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.editing.session.EditingSessionPanel;
import color.ColorDataSource;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;

public final class ColorPickerUnit {
    private static final String TAG = "ColorPickerUnit";
    /** The unit each activity's picker button and close button act on: the one created last. */
    private static final Map<Activity, ColorPickerUnit> CURRENT = new WeakHashMap<>();
    /** The unit whose picker is open, if any. */
    private static WeakReference<ColorPickerUnit> shown = new WeakReference<>(null);

    private final Fragment host;
    private final Events events;
    private final List<SeekBarUnit> seekBars = new ArrayList<>();
    private List<YMKPrimitiveData.EyebrowDataSet> colors = Collections.emptyList();
    private int selectedIndex;
    /** Offered until a panel says otherwise (the live panels that open it with setVisible never do; their SKU's info decides). */
    private boolean enabled = true;
    private boolean visible;
    /** The user changed a colour since the colours were last set. */
    private boolean modified;
    /** The user is moving the colour and has not let go yet (the adjuster's commit ends the gesture). */
    private boolean dragging;
    /** A change was stored since the picker opened, so closing it keeps what is shown. */
    private boolean applied;
    private String skuGuid = "";
    /** Whether the SKU lets the user give it colours of their own (its colour picker info); so until a SKU's info is set. */
    private boolean customColors = true;
    @Nullable
    private ColorPickerAdjuster adjuster;
    /** Set while the unit itself loads values into the adjuster, whose callbacks then report nothing. */
    private boolean loading;
    /** Set while closing puts back what was shown before the picker opened: showing those colours doesn't open it again. */
    private boolean reverting;

    private ColorPickerUnit(@NonNull Fragment host, @NonNull Events events) {
        this.host = host;
        this.events = events;
    }

    /** Creates the picker of a panel; it becomes the current picker of the panel's activity. */
    public static ColorPickerUnit create(@NonNull Fragment host, @NonNull Events events) {
        ColorPickerUnit unit = new ColorPickerUnit(host, events);
        Activity activity = host.getActivity();
        if (activity != null) {
            CURRENT.put(activity, unit);
        }
        // The picker (the activity's adjuster) goes with its panel.
        host.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                unit.close();
                unit.setEnabled(false);
                if (activity != null && CURRENT.get(activity) == unit) {
                    CURRENT.remove(activity);
                }
            }
        });
        return unit;
    }

    /** Binds the picker to the activity's colour adjuster now (rather than when it first opens); the panel's views must exist. */
    public void init() {
        adjuster();
    }

    /** Shows the selected colour again (in the adjuster and on the intensity bar). */
    public void refresh() {
        loadSelected();
    }

    /** Opens the current picker of the activity (its picker button). */
    public static void show(@Nullable Activity activity) {
        ColorPickerUnit unit = activity == null ? null : CURRENT.get(activity);
        if (unit != null) {
            unit.show();
        }
    }

    /** Closes the current picker of the activity (its close button). */
    public static void close(@Nullable Activity activity) {
        ColorPickerUnit unit = activity == null ? null : CURRENT.get(activity);
        if (unit != null) {
            unit.close();
        }
    }

    /** Whether the open picker holds more than one colour, so the adjuster shows its blender. */
    public static boolean isMultiColorMode() {
        ColorPickerUnit unit = shown.get();
        return unit != null && unit.colors.size() > 1;
    }

    /** The picker selection the live camera opened the editor with; null when it opened it for none. */
    @Nullable
    public static Source getPickerExtra(@Nullable Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null || !intent.hasExtra(Source.EXTRA_SKU_ID)) {
            return null;
        }
        return new Source(intent.getStringExtra(Source.EXTRA_SKU_ID), intent.getStringExtra(Source.EXTRA_SKU_TYPE),
                intent.getStringExtra(Source.EXTRA_PALETTE_ID), intent.getStringExtra(Source.EXTRA_PATTERN_ID),
                intent.getIntExtra(Source.EXTRA_SUB_PALETTE_INDEX, 0));
    }

    /** A copy of the selected palette's colours as the picker holds them. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors() {
        return new ArrayList<>(colors);
    }

    /** The palette's colours; the first becomes the selected one and no change is pending. */
    public void setColors(@NonNull List<? extends YMKPrimitiveData.EyebrowDataSet> colors) {
        this.colors = new ArrayList<>(colors);
        selectedIndex = 0;
        modified = false;
        if (visible) {
            loadSelected();
        }
        offer();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the palette's colour at the index; an open picker shows it. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (visible) {
            loadSelected();
        }
    }

    /** Whether the user changed a colour since the colours were last set. */
    public boolean isModified() {
        return modified;
    }

    /** Whether the picker can be opened: the selected palette has colours it may change. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            close();
        }
        offer();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Opens the picker (as show: only while it is enabled and holds colours) or closes it. */
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            close();
        }
    }

    /** Whether the user is moving the colour in the open picker: changed it and has not let go yet. */
    public boolean isDragging() {
        return dragging;
    }

    /** The SKU whose colours the picker edits; another SKU drops the pending change and closes it. */
    public void setSkuGuid(@Nullable String guid) {
        String next = guid == null ? "" : guid;
        if (!next.equals(skuGuid)) {
            skuGuid = next;
            modified = false;
            close();
        }
    }

    /** The SKU's colour picker info: a SKU whose record doesn't let the user change its colours keeps the picker closed. */
    public void setCustomColors(@NonNull dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.ColorPickerInfo info) {
        customColors = info.isEnabled();
        if (!customColors) {
            close();
        }
        offer();
    }

    /** The SKU whose colours the picker edits, by its name (as setSkuGuid). */
    public void setSkuName(@Nullable String skuName) {
        setSkuGuid(skuName);
    }

    /** The state the picker edits (its colour state's colours are the picker's); an empty one until one is set. */
    public MakeupState getEditState() {
        if (editState == null) {
            editState = new MakeupState();
        }
        return editState;
    }

    /** Edits the state: the picker takes its colour state's colours (none without a colour state). */
    public void setEditState(@NonNull MakeupState editState) {
        this.editState = editState;
        final MakeupState.ColorState colorState = editState.getColorState();
        setColors(colorState == null || colorState.getColors() == null
                ? Collections.<YMKPrimitiveData.EyebrowDataSet>emptyList() : colorState.getColors());
    }

    @Nullable
    private MakeupState editState;

    /** The panel's intensity bar and the selected colour share one intensity: each follows the other. */
    public ColorPickerUnit bindSeekBar(@NonNull SeekBarUnit seekBar) {
        seekBars.clear();
        seekBars.add(seekBar);
        seekBar.userValueListener = value -> followBar(seekBar, value);
        return this;
    }

    /** The panel's two bars: its intensity bar and its size or shape bar, which the picker leaves as it is (Events.pickerIntensityBar tells which is which). */
    public ColorPickerUnit bindSeekBars(@NonNull SeekBarUnit intensityBar, @NonNull SeekBarUnit otherBar) {
        bindSeekBar(intensityBar);
        seekBars.add(otherBar);
        otherBar.userValueListener = value -> followBar(otherBar, value);
        return this;
    }

    /** The user moved a bound bar: if it is the intensity bar, the selected colour takes its value (so the next colour change keeps it). */
    private void followBar(SeekBarUnit bar, int intensity) {
        if (!colors.isEmpty() && seekBars.indexOf(bar) == intensityBar()) {
            YMKPrimitiveData.EyebrowDataSet selected = colors.get(selectedIndex);
            colors.set(selectedIndex, withColor(selected, selected.getColor(), intensity));
            if (visible) {
                loadSelected();
            }
        }
    }

    /** The colour data (finish and shimmer) of the selected palette's pattern. */
    public void setColorData(@NonNull ColorDataSource.ColorData data) {
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            loading = true;
            adjuster.setShimmerData(data);
            loading = false;
        }
    }

    /** What the picker took for the palette on the photo: the adjuster shows the colour picked (none picked: no change). */
    public void setColorInfo(@NonNull u7.PatternColorRecord.ColorInfo info) {
        ColorPickerAdjuster adjuster = adjuster();
        final int color = info.getPickedColor();
        if (adjuster != null && color != 0) {
            loading = true;
            adjuster.setBasicRgb(android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color));
            loading = false;
        }
    }

    /** The patterns the colours can be laid with, and the selected one. */
    public void setPatterns(@NonNull List<ColorPickerAdjuster.PatternItem> patterns, int selected) {
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            adjuster.setPatternList(patterns, selected);
        }
    }

    /** A brow's shape: arch, thickness, definition, head and tail location. */
    public void setBrowValues(int arch, int thickness, int definition, int headLocation, int tailLocation) {
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            adjuster.setBrowValues(arch, thickness, definition, headLocation, tailLocation);
        }
    }

    public void setShapeValue(int shape) {
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            adjuster.setBrowShape(shape);
        }
    }

    /** 3D brows are changed with the shape bars, flat ones with the shape value. */
    public void setThreeDMode(boolean threeD) {
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            adjuster.setBrowSeekBarsVisible(threeD);
        }
    }

    /**
     * Opens the picker on the selected colour: the palette's colours are kept first, then the kept
     * state is previewed. Nothing opens while it is disabled, its SKU allows no custom colours or it holds no colour.
     */
    public void show() {
        if (!enabled || !customColors || colors.isEmpty() || visible || reverting) {
            return;
        }
        if (!seekBars.isEmpty()) {
            // the picker opens on the intensity its bar shows: the panel may have handed it its colours again since the bar was moved
            followBar(seekBars.get(intensityBar()), seekBars.get(intensityBar()).getProgress());
        }
        visible = true;
        applied = false;
        offer();
        shown = new WeakReference<>(this);
        subscribe(events.pickerKeep(), "keep");
        events.pickerPreview();
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            adjuster.root.setVisibility(View.VISIBLE);
        }
        loadSelected();
    }

    /** Closes the picker; without a stored change, what was shown before it opened comes back. */
    public void close() {
        if (!visible) {
            return;
        }
        visible = false;
        dragging = false;
        offer();
        if (shown.get() == this) {
            shown = new WeakReference<>(null);
        }
        if (adjuster != null) {
            adjuster.root.setVisibility(View.GONE);
        }
        if (!applied) {
            reverting = true;
            try {
                events.pickerRevert();
            } finally {
                reverting = false;
            }
        }
    }

    /** The live camera's picker button: shown while the activity's current picker may open and is closed; a tap opens it. */
    private void offer() {
        Activity activity = host.getActivity();
        View button = activity == null ? null : activity.findViewById(R.id.cameraColorPickerButton);
        if (button != null && CURRENT.get(activity) == this) {
            button.setOnClickListener(v -> show());
            button.setVisibility(enabled && customColors && !colors.isEmpty() && !visible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    private ColorPickerAdjuster adjuster() {
        if (adjuster == null) {
            Activity activity = host.getActivity();
            View root = activity == null ? null : activity.findViewById(R.id.colorPickerAdjuster);
            if (root != null) {
                adjuster = new ColorPickerAdjuster(activity, root);
                listenTo(adjuster);
            }
        }
        return adjuster;
    }

    private void listenTo(ColorPickerAdjuster adjuster) {
        adjuster.setColorCallback(new ColorPickerAdjuster.ColorCallback() {
            @Override
            public void onColorChanged(double r, double g, double b, double intensity) {
                if (!loading) {
                    changeSelected(android.graphics.Color.rgb((int) r, (int) g, (int) b), (int) intensity);
                }
            }

            @Override
            public void onCommit() {
                if (!loading) {
                    dragging = false;
                    // on the main thread, as the panel's apply redraws its rows and bar; a store that is a worker's work goes there itself
                    commit(events.pickerApply());
                }
            }
        });
        adjuster.setHairDyeCallback(new ColorPickerAdjuster.HairDyeCallback() {
            @Override
            public void onShimmerChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
                if (!loading) {
                    commit(events.pickerShimmerChanged(gloss, shimmer, granularity, density, r, g, b));
                }
            }

            @Override
            public void onRgbChanged(double r, double g, double b) {
            }
        });
        adjuster.setPatternCallback(pattern -> commit(events.pickerPatternChanged(pattern)));
        adjuster.setIntCallback(shape -> commit(events.pickerShapeChanged(shape)));
        adjuster.setLookCallback((arch, thickness, definition, head, tail) ->
                commit(events.pickerBrowChanged(arch, thickness, definition, head, tail)));
    }

    /** Shows the selected colour in the adjuster and its intensity on the intensity bar. */
    private void loadSelected() {
        if (colors.isEmpty()) {
            return;
        }
        YMKPrimitiveData.EyebrowDataSet selected = colors.get(selectedIndex);
        if (!seekBars.isEmpty()) {
            seekBars.get(intensityBar()).setProgress(selected.getIntensity());
        }
        ColorPickerAdjuster adjuster = adjuster();
        if (adjuster != null) {
            loading = true;
            adjuster.setIntensityValue(selected.getIntensity());
            adjuster.setBasicColor(selected.getColor());
            adjuster.showCurrentPage();
            loading = false;
        }
    }

    /** The user changed the selected colour: it is replaced and the change previewed. */
    private void changeSelected(int color, int intensity) {
        if (colors.isEmpty()) {
            return;
        }
        colors.set(selectedIndex, withColor(colors.get(selectedIndex), color, intensity));
        modified = true;
        dragging = true;
        if (!seekBars.isEmpty()) {
            seekBars.get(intensityBar()).setProgress(intensity);
        }
        events.pickerColorsChanged(getColors());
    }

    private int intensityBar() {
        return Math.min(events.pickerIntensityBar(), seekBars.size() - 1);
    }

    /** Stores a finished change, then has the panel show the stored colours. */
    private void commit(xt.a_2 store) {
        applied = true;
        subscribe(store.J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .e(xt.a_2.D(events::pickerRefresh)), "apply");
    }

    private void subscribe(xt.a_2 task, String step) {
        task.P(() -> {
        }, error -> Log.e(TAG, "[" + step + "] failed", error));
    }

    /** The colour with another value and intensity, of the same kind (a named colour stays named). */
    private static YMKPrimitiveData.EyebrowDataSet withColor(YMKPrimitiveData.EyebrowDataSet old, int color, int intensity) {
        YMKPrimitiveData.EyebrowDataSet next = old instanceof YMKPrimitiveData.Color
                ? new YMKPrimitiveData.Color(color, ((YMKPrimitiveData.Color) old).getName())
                : new YMKPrimitiveData.EyebrowDataSet(color);
        next.setIntensity(intensity);
        next.setShimmer(old.isShimmer());
        next.setImage(old.getImagePath(), old.getImageFile());
        return next;
    }

    /** Where a colour pick sends the editor: the feature (beauty mode) whose panel opens for it. */
    public interface ModeSource {
        com.pf.ymk.model.BeautyMode getMode();
    }

    /**
     * What the picker tells its panel. Panels implement one of the listener types of this package
     * (ColorPickerListener.Callback, ColorPickerCallbacks.Listener, ...), whose methods carry the
     * panel's names for these events and hand them on.
     */
    public interface Events {
        /** A colour changed: the panel previews the picker's colours. */
        void pickerColorsChanged(List<YMKPrimitiveData.EyebrowDataSet> colors);

        /** The panel redraws its palette after a stored change. */
        void pickerRefresh();

        /** Stores the picker's colours as the selected palette's. */
        xt.a_2 pickerApply();

        /** Opens the live camera with the selection (in the live camera: closes the picker). */
        void pickerOpenCamera();

        /** The picker closed without a stored change: the panel shows again what it showed before. */
        void pickerRevert();

        /** The picker opened: the panel previews the state kept for the palette. */
        void pickerPreview();

        /** Keeps the palette's colours as they were before the first change, once. */
        xt.a_2 pickerKeep();

        /** Sends what was stored to the server (an edited SKU set); nothing to send by default. */
        default xt.a_2 pickerUpload() {
            return xt.a_2.k();
        }

        /** Brings the kept colours back. */
        void pickerReset();

        /** The finish of the selected pattern changed: gloss, shimmer, granularity, density and shimmer colour. */
        default xt.a_2 pickerShimmerChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
            return xt.a_2.k();
        }

        /** Another pattern was chosen for the colours. */
        default xt.a_2 pickerPatternChanged(ColorPickerAdjuster.PatternItem pattern) {
            return xt.a_2.k();
        }

        /** Which of the bars bound with bindSeekBars follows the selected colour's intensity: the first. */
        default int pickerIntensityBar() {
            return 0;
        }

        /** A brow's shape value changed. */
        default xt.a_2 pickerShapeChanged(int shape) {
            return xt.a_2.k();
        }

        /** A 3D brow's arch, thickness, definition, head and tail location changed. */
        default xt.a_2 pickerBrowChanged(int arch, int thickness, int definition, int headLocation, int tailLocation) {
            return xt.a_2.k();
        }
    }

    /**
     * Previews a state on the panel's photo while the picker is open, and puts the panel's own
     * state back when it closes.
     */
    public static final class Controller {
        private final EditingSessionPanel host;
        @Nullable
        private MakeupState pending;

        public Controller(@NonNull EditingSessionPanel host) {
            this.host = host;
        }

        /** Shows the state (the colours kept for the palette), remembering what was shown. */
        public void restoreState(@NonNull ColorPickerUnit picker, @NonNull MakeupState state) {
            if (pending == null) {
                pending = new MakeupState(host.getDataEditState());
            }
            render(state);
        }

        /** Shows again what was shown before restoreState, once. */
        public void restoreColors(@NonNull ColorPickerUnit picker) {
            MakeupState state = pending;
            pending = null;
            if (state != null) {
                render(state);
            }
        }

        private void render(MakeupState state) {
            host.runDefaultBeautifier(new Stylist.StyleRequest.Builder(new MakeupState(state),
                    BeautifierTaskInfo.builder().enablePreview().build()).build());
        }
    }

    /** The selection the live camera's picker opened the editor with (its COLOR_PICKER_ extras). */
    public static final class Source {
        static final String EXTRA_SKU_ID = "COLOR_PICKER_SKU_ID";
        static final String EXTRA_SKU_TYPE = "COLOR_PICKER_SKU_TYPE";
        static final String EXTRA_PALETTE_ID = "COLOR_PICKER_PALETTE_ID";
        static final String EXTRA_PATTERN_ID = "COLOR_PICKER_PATTERN_ID";
        static final String EXTRA_SUB_PALETTE_INDEX = "COLOR_PICKER_SUB_PALETTE_INDEX";

        public final String skuGuid;
        public final String skuType;
        public final String paletteGuid;
        public final String patternGuid;
        public final int subPaletteIndex;

        Source(String skuGuid, String skuType, String paletteGuid, String patternGuid, int subPaletteIndex) {
            this.skuGuid = skuGuid;
            this.skuType = skuType;
            this.paletteGuid = paletteGuid;
            this.patternGuid = patternGuid;
            this.subPaletteIndex = subPaletteIndex;
        }
    }
}
