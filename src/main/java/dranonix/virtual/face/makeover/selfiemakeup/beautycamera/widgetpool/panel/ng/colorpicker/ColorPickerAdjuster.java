/*
 * Drives a colour adjustment panel: it binds the views under one root and keeps a basic colour as
 * three double channels plus a separate ShimmerState. It converts between RGB pickers, a colour
 * view, hex labels, CMYK bars and HSV bars. Every edit path ends in setRgb or applyShimmer, which
 * store the values and notify the registered callbacks, while Page.show refreshes the widgets of
 * the page on screen. Listener objects call back into this class and open range-limited input
 * dialogs whose OK handlers set the picker and call that listener's onReset. Every callback field
 * starts as a no-op NONE, so events raised before registration go nowhere.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.helpers.ProgressConverter;
import app.helpers.ToastLogger;
import app.picker.NumberPickerListener;

import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.FeatureTabUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ColorPickerView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;

import buildinfo.AppContextProvider;
import seekbar.ColorBarStyler;
import viewgroup.ViewGroupUtils;
import color.ColorDataSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import w.MaterialSpinner;
import w.dialogs.AlertDialog;

public class ColorPickerAdjuster {
    /**
     * Read once when the class loads; it also decides which test controls appear and the flags of
     * PatternItem.EMPTY.
     */
    public static final boolean DEBUG_BUILD = AppContextProvider.isDebugBuild();
    public final View root;
    public final CategoryTab categoryTab;
    public final ViewFlipper pageFlipper;
    public final ColorPickerView basicColorView;
    public final ColorPickerView shimmerColorView;
    public final SeekBar cyanSeekBar, magentaSeekBar, yellowSeekBar, blackSeekBar;
    public final SeekBar hueSeekBar, saturationSeekBar, valueSeekBar;
    public final SeekBar browHeadSeekBar, browTailSeekBar;
    public final ScrollableNumberPicker basicRPicker, basicGPicker, basicBPicker;
    public final ScrollableNumberPicker shimmerRPicker, shimmerGPicker, shimmerBPicker, shimmerValuePicker, intensityValuePicker;
    public final ScrollableNumberPicker glossIntensityPicker, shimmerIntensityPicker, granularityPicker, densityPicker;
    public final ScrollableNumberPicker browShapePicker, browArchPicker, browThicknessPicker, browDefinitionPicker, glossPicker;
    public final MaterialSpinner patternSpinner;
    public final TextView shimmerHexText;
    public final TextView basicHexText;
    public final ViewGroupUtils browSeekBarContainer;
    public final ViewGroupUtils browShapeContainer;
    public final ViewFlipper categoryTabFlipper;
    public final ViewFlipper colorPickerFlipper;
    public final Activity activity;
    public final BlushPanel blushPanel;

    /**
     * Basic colour channels, nominally 0 to 255, kept as doubles so the HSV and CMYK conversions
     * keep their fractions; every display or packed int colour truncates them with a cast.
     */
    public double redValue;
    public double greenValue;
    public double blueValue;
    /**
     * Shimmer settings and colour, kept apart from the basic channels; applyShimmer copies the
     * pickers into it and refreshShimmer copies it back out to the widgets.
     */
    public final ShimmerState shimmerState = new ShimmerState();
    /**
     * Largest of the three basic channels, recomputed by every setRgb call.
     */
    public double maxChannel;

    /**
     * One instance shared by the three shimmer RGB pickers, attached in setListeners.
     */
    public final NumberPickerListener rgbListener = new RgbListener(this);

    /**
     * One instance shared by the gloss intensity, shimmer intensity, granularity and density
     * pickers.
     */
    public final NumberPickerListener commitListener = new CommitListener(this);

    /**
     * Despite the name, attached to the three basic RGB pickers in the constructor.
     */
    public final NumberPickerListener browListener = new BrowListener(this);

    /**
     * The no-op defaults mean callbacks can be invoked at any time, including from setRgb during
     * construction.
     */
    public ColorCallback colorCallback = ColorCallback.NONE;
    public PatternCallback patternCallback = PatternCallback.NONE;
    public HairDyeCallback hairDyeCallback = HairDyeCallback.NONE;
    public LookEffectPanel lookCallback = LookEffectPanel.NONE;
    public IntCallback intCallback = IntCallback.NONE;
    public BasicTapAction basicTapAction = BasicTapAction.NONE;
    public ShimmerTapAction shimmerTapAction = ShimmerTapAction.NONE;
    public TabListener tabListener = TabListener.NONE;

    /**
     * Looks the panel up by its fixed id in the activity's own layout and hands it to the
     * two-argument constructor.
     */
    public ColorPickerAdjuster(@NonNull Activity activity) {
        this(activity, activity.findViewById(R.id.colorPickerAdjuster));
    }

    public ColorPickerAdjuster(@NonNull Activity activity, @NonNull View root) {
        this.activity = activity;
        this.root = root;

        pageFlipper = findView(R.id.cpAdjusterViewFlipper);

        // Test controls are shown and wired only in debug builds; otherwise they keep whatever
        // visibility the layout gives them.
        if (DEBUG_BUILD) {
            findView(R.id.cpTestButtons).setVisibility(View.VISIBLE);
            findView(R.id.cpTestSwitch).setOnClickListener(this::onPageToggleClicked);
            findView(R.id.cpTestBasicButtons).setOnClickListener(this::onTestBasicClicked);
            findView(R.id.cpTestShimmers).setOnClickListener(ColorPickerAdjuster::onTestShimmersClicked);
            findView(R.id.cpTest3dBrow).setOnClickListener(this::onTest3dBrowClicked);
        }
        findView(R.id.cpSwitchButton).setOnClickListener(this::onSwitchClicked);

        glossPicker = findView(R.id.cpBasicNumberPickerGlossValue);
        // The basic gloss picker gets its own GlossListener, separate from glossIntensityPicker in
        // the shimmer group.
        glossPicker.setListener(new GlossListener(this));

        shimmerColorView = findView(R.id.cptaColorPickerView);
        shimmerHexText = findView(R.id.cptaShimmerColorHexValue);
        shimmerHexText.setOnClickListener(this::onShimmerHexClicked);
        shimmerRPicker = findView(R.id.cptaShimmerRValue);
        shimmerGPicker = findView(R.id.cptaShimmerGValue);
        shimmerBPicker = findView(R.id.cptaShimmerBValue);
        glossIntensityPicker = findView(R.id.cptaGlossIntensityValue);
        shimmerIntensityPicker = findView(R.id.cptaShimmerIntensityValue);
        granularityPicker = findView(R.id.cptaShimmerGranularityValue);
        densityPicker = findView(R.id.cptaShimmerDensityValue);
        browShapePicker = findView(R.id.cpBasicBrowShapeValue);
        browShapeContainer = ViewGroupUtils.of(root, R.id.cpBasicBrowShapeContainer);
        browArchPicker = findView(R.id.cpBasicBrowArchValue);
        browThicknessPicker = findView(R.id.cpBasicBrowThicknessValue);
        browDefinitionPicker = findView(R.id.cpBasicBrowDefinitionValue);

        categoryTabFlipper = findView(R.id.cpBasicCategoryTabFlipper);
        colorPickerFlipper = findView(R.id.cpBasicColorPickerViewFlipper);
        View categoryTabRoot = findView(R.id.cpBasicCategoryTab);
        // The selected index drives both flippers, so their children must follow the order of
        // CategoryTab.tabs: colour first, texture second.
        categoryTab = new CategoryTab(categoryTabRoot) {
            @Override
            public void onColorTabSelected(View v, int selectedIndex, boolean isIconized) {
                categoryTabFlipper.setDisplayedChild(selectedIndex);
                colorPickerFlipper.setDisplayedChild(selectedIndex);
                tabListener.onColorTab(v, selectedIndex, isIconized);
            }

            @Override
            public void onTextureTabSelected(View v, int selectedIndex, boolean isIconized) {
                categoryTabFlipper.setDisplayedChild(selectedIndex);
                colorPickerFlipper.setDisplayedChild(selectedIndex);
                tabListener.onTextureTab(v, selectedIndex, isIconized);
            }
        };
        categoryTab.init();
        // The panel starts on the colour tab; tabListener is still NONE here, so no outside
        // listener hears this first selection.
        categoryTab.select(categoryTab.getColorTab());
        basicColorView = findView(R.id.cpBasicColorPickerView);
        basicColorView.setOnColorChangedListener(this::onBasicColorChanged);
        basicHexText = findView(R.id.cpBasicColorHexValue);
        basicHexText.setOnClickListener(this::onBasicHexClicked);
        basicRPicker = findView(R.id.cpBasicNumberPickerRedValue);
        basicGPicker = findView(R.id.cpBasicNumberPickerGreenValue);
        basicBPicker = findView(R.id.cpBasicNumberPickerBlueValue);
        // All three basic pickers share browListener, which rebuilds the colour from all three
        // values on each commit rather than from the one that changed.
        basicRPicker.setListener(browListener);
        basicGPicker.setListener(browListener);
        basicBPicker.setListener(browListener);
        patternSpinner = findView(R.id.cpBasicPatternSpinner);
        shimmerValuePicker = findView(R.id.cpBasicNumberPickerShimmerValue);
        shimmerValuePicker.setListener(new ShimmerListener(this));
        intensityValuePicker = findView(R.id.cpBasicNumberPickerIntensityValue);
        intensityValuePicker.setListener(new IntensityListener(this));
        cyanSeekBar = findView(R.id.cpAdvancedCyanSeekBar);
        magentaSeekBar = findView(R.id.cpAdvancedMagentaSeekBar);
        yellowSeekBar = findView(R.id.cpAdvancedYellowSeekBar);
        blackSeekBar = findView(R.id.cpAdvancedBlackSeekBar);
        hueSeekBar = findView(R.id.cpAdvancedHueSeekBar);
        saturationSeekBar = findView(R.id.cpAdvancedSaturationSeekBar);
        valueSeekBar = findView(R.id.cpAdvancedValueSeekBar);
        browHeadSeekBar = findView(R.id.cpAdvancedBrowHeadLocationSeekBar);
        browTailSeekBar = findView(R.id.cpAdvancedBrowTailLocationSeekBar);
        // CMYK bars get BaseEffectPanel and HSV bars HsvSeekBarListener; both also mirror progress
        // into the text view whose id is passed.
        cyanSeekBar.setOnSeekBarChangeListener(new BaseEffectPanel(R.id.cpAdvancedCyanValueText));
        magentaSeekBar.setOnSeekBarChangeListener(new BaseEffectPanel(R.id.cpAdvancedMagentaValueText));
        yellowSeekBar.setOnSeekBarChangeListener(new BaseEffectPanel(R.id.cpAdvancedYellowValueText));
        blackSeekBar.setOnSeekBarChangeListener(new BaseEffectPanel(R.id.cpAdvancedBlackValueText));
        hueSeekBar.setOnSeekBarChangeListener(new HsvSeekBarListener(R.id.cpAdvancedHueValueText));
        saturationSeekBar.setOnSeekBarChangeListener(new HsvSeekBarListener(R.id.cpAdvancedSaturationValueText));
        valueSeekBar.setOnSeekBarChangeListener(new HsvSeekBarListener(R.id.cpAdvancedValueValueText));
        // Groups the arch, thickness, definition, head and tail rows so setBrowSeekBarsVisible can
        // toggle them together.
        browSeekBarContainer = ViewGroupUtils.of(root, R.id.cpBasicBrowArch, R.id.cpBasicBrowThickness,
                R.id.cpBasicBrowDefinition, R.id.cpAdvancedBrowHeadLocation, R.id.cpAdvancedBrowTailLocation);

        // Starts from white. This must stay after intensityValuePicker is assigned, because setRgb
        // reads currentIntensity; colorCallback is still NONE, so nobody outside is notified.
        setRgb(255, 255, 255);

        // Fixed styling of the advanced bars; the thumbs and the saturation and value gradients
        // are recoloured later by updateAdvancedSeekBarColors.
        ColorBarStyler.setTintColor(cyanSeekBar, Color.CYAN);
        ColorBarStyler.setTintColor(magentaSeekBar, Color.MAGENTA);
        ColorBarStyler.setTintColor(yellowSeekBar, Color.YELLOW);
        ColorBarStyler.setGradient(blackSeekBar, new int[]{Color.WHITE, Color.BLACK}, false);
        ColorBarStyler.setHueSpectrum(hueSeekBar);
        ColorBarStyler.setGradient(saturationSeekBar, new int[]{Color.WHITE, Color.BLACK}, false);
        ColorBarStyler.setBackgroundColor(valueSeekBar, Color.WHITE);
        ColorBarStyler.setThumbColor(cyanSeekBar, Color.WHITE, false);
        ColorBarStyler.setThumbColor(magentaSeekBar, Color.WHITE, false);
        ColorBarStyler.setThumbColor(yellowSeekBar, Color.WHITE, false);
        ColorBarStyler.setThumbColor(blackSeekBar, Color.WHITE, false);
        ColorBarStyler.setThumbColor(hueSeekBar, Color.WHITE, false);
        ColorBarStyler.setThumbColor(saturationSeekBar, Color.WHITE, false);
        ColorBarStyler.setThumbColor(valueSeekBar, Color.WHITE, false);

        // Listeners are attached only after every picker field has been assigned.
        setListeners();
        setBrowListeners();

        blushPanel = new BlushPanel(root);

        // Must run last: BASIC.show reads the basic pickers, the colour view and the hex label,
        // all assigned above.
        showPage(Page.BASIC);
    }

    /**
     * Maps the flipper's displayed child index to a Page by ordinal, so the flipper children must
     * follow enum order, BASIC at 0 and ADVANCED at 1.
     */
    public final Page currentPage() {
        return Page.values()[pageFlipper.getDisplayedChild()];
    }

    private void onPageToggleClicked(@NonNull View view) {
        // From BASIC this goes to BASIC.next(), which is ADVANCED; from any other child it returns
        // to BASIC.
        Page next = pageFlipper.getDisplayedChild() == Page.BASIC.ordinal() ?
                Page.BASIC.next() : Page.BASIC;
        showPage(next);
    }

    private void onTest3dBrowClicked(@NonNull View view) {
        setBrowSeekBarsVisible(true);
    }

    public static void onTestShimmersClicked(@NonNull View v) {
    }

    private void onShimmerHexClicked(View v) {
        shimmerTapAction.run();
    }

    private void onBasicHexClicked(@NonNull View view) {
        basicTapAction.run();
    }

    /**
     * Reacts only to user changes on the basic colour view: it stores the colour, then syncs the
     * RGB pickers and hex label. endTracking marks the end of a drag, so onCommit fires once per
     * gesture rather than on every move.
     */
    private void onBasicColorChanged(int color, boolean isUser, boolean endTracking) {
        if (isUser){
            setBasicColor(color);
            updateBasicRgbPickers();
            updateBasicHex();
            if (endTracking){
                colorCallback.onCommit();
            }
        }
    }

    /**
     * Passing isUser false makes updateShimmerRgbPickers report the channels to hairDyeCallback on
     * every move, while shimmerState itself is written only when the drag ends, through
     * applyShimmer.
     */
    private void onShimmerColorChanged(int color, boolean isUser, boolean endTracking) {
        if (isUser) {
            updateShimmerRgbPickers(Color.red(color), Color.green(color), Color.blue(color), false);
            setShimmerHex(color);
            if (endTracking){
                applyShimmer();
            }
        }
    }

    public final void setShimmerHex(int color) {
        // %08X prints all eight hex digits, alpha included, and substring(2) drops the alpha pair;
        // for example 0xFF3366CC gives "FF3366CC", then "#3366cc" after lowercasing.
        String hexString = "#" + String.format("%08X", color).substring(2);
        shimmerHexText.setText(hexString.toLowerCase(Locale.US));
    }

    /**
     * Sets the three pickers and, only when isUser is false, reports the channels to
     * hairDyeCallback.onRgbChanged; callers pass true to update the display without that report.
     */
    public final void updateShimmerRgbPickers(int r, int g, int b, boolean isUser) {
        shimmerRPicker.setValue(r, false);
        shimmerGPicker.setValue(g, false);
        shimmerBPicker.setValue(b, false);
        if (!isUser){
            hairDyeCallback.onRgbChanged(r, g, b);
        }
    }

    /**
     * Pushes every shimmerState field out to its picker, the hex label and the colour view without
     * reading the pickers back, so it undoes any picker edits not yet applied with applyShimmer.
     */
    public final void refreshShimmer(boolean isUser) {
        setGlossIntensity(shimmerState.getGloss());
        shimmerIntensityPicker.setValue(shimmerState.getShimmerIntensity(), false);
        granularityPicker.setValue(shimmerState.getGranularity(), false);
        densityPicker.setValue(shimmerState.getDensity(), false);
        int rgb = Color.rgb(shimmerState.getRed(), shimmerState.getGreen(), shimmerState.getBlue());
        updateShimmerRgbPickers(shimmerState.getRed(), shimmerState.getGreen(), shimmerState.getBlue(), isUser);
        setShimmerHex(rgb);
        setShimmerColorView(rgb);
    }

    /**
     * Copies the shimmer pickers into shimmerState and reports all seven values to
     * hairDyeCallback. The gloss intensity is also mirrored into the basic glossPicker, where
     * setGlossValue only logs values outside that picker's range.
     */
    public final void applyShimmer() {
        setGlossValue(glossIntensityPicker.getValue());
        shimmerState.setGloss(glossIntensityPicker.getValue());
        shimmerState.setShimmerIntensity(shimmerIntensityPicker.getValue());
        shimmerState.setGranularity(granularityPicker.getValue());
        shimmerState.setDensity(densityPicker.getValue());
        shimmerState.setRed(shimmerRPicker.getValue());
        shimmerState.setGreen(shimmerGPicker.getValue());
        shimmerState.setBlue(shimmerBPicker.getValue());
        hairDyeCallback.onShimmerChanged(glossIntensityPicker.getValue(), shimmerIntensityPicker.getValue(),
                granularityPicker.getValue(), densityPicker.getValue(), shimmerRPicker.getValue(),
                shimmerGPicker.getValue(), shimmerBPicker.getValue());
    }

    /**
     * Each brow value picker gets its own BrowValueListener, but every instance reports the full
     * set of brow values, not just its own picker's value.
     */
    public final void setBrowListeners() {
        browShapePicker.setListener(new BrowShapeListener());
        browArchPicker.setListener(new BrowValueListener());
        browThicknessPicker.setListener(new BrowValueListener());
        browDefinitionPicker.setListener(new BrowValueListener());
    }

    public final void setListeners() {
        shimmerColorView.setOnColorChangedListener(this::onShimmerColorChanged);
        shimmerRPicker.setListener(rgbListener);
        shimmerGPicker.setListener(rgbListener);
        shimmerBPicker.setListener(rgbListener);
        glossIntensityPicker.setListener(commitListener);
        shimmerIntensityPicker.setListener(commitListener);
        granularityPicker.setListener(commitListener);
        densityPicker.setListener(commitListener);
    }

    private void onSwitchClicked(@NonNull View view) {
        // The activated flag flips on each click. The panel, or in multi-colour mode the blender
        // view, becomes visible when the flag was set before the click and hidden when it was
        // clear.
        boolean isActivated = view.isActivated();
        view.setActivated(!isActivated);
        if(!ColorPickerUnit.isMultiColorMode()) {
            pageFlipper.setVisibility(isActivated ? View.VISIBLE : View.GONE);
        } else {
           View mc_blender =  findView(R.id.color_picker_multi_color_blender);
           mc_blender.setVisibility(isActivated ? View.VISIBLE : View.GONE);
        }
    }

    private void onTestBasicClicked(@NonNull View view) {
        setPatternVisible(true);
        setBasicShimmerVisible(true);
    }

    public final void onBrowShapeCommitted() {
    }

    /**
     * The brow bars and the brow shape picker exclude each other: showing one group hides the
     * other.
     */
    public final void setBrowSeekBarsVisible(boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        browSeekBarContainer.setVisibility(newVisibility);
        setBrowShapeVisible(!visible);
    }

    public final void setBrowShapeVisible(boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        browShapeContainer.setVisibility(newVisibility);
    }

    public final void setBasicShimmerVisible(boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        shimmerValuePicker.setVisibility(newVisibility);
        findView(R.id.cpBasicTextShimmer).setVisibility(newVisibility);
    }

    public final void updateBasicRgbPickers() {
        // The casts truncate, so a red of 127.9 left by an HSV edit shows as 127.
        basicRPicker.setValue((int) redValue, false);
        basicGPicker.setValue((int) greenValue, false);
        basicBPicker.setValue((int) blueValue, false);
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
     * assignment, not inside this method.
     */
    public final <T extends View> T findView(@IdRes int id) {
        //noinspection unchecked
        return (T) root.findViewById(id);
    }

    /**
     * Overridable route for basic RGB writes; BrowListener reaches setRgb through here, and the
     * basic colour view reaches it through setBasicColor.
     */
    public void setBasicRgb(int r, int g, int b) {
        setRgb(r, g, b);
    }

    /**
     * Splits a packed colour into its channels; the alpha byte is dropped.
     */
    public final void setBasicColor(int color) {
        setBasicRgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Central write for the basic colour. It stores the channels as given, without clamping,
     * recomputes maxChannel and notifies colorCallback with the intensity picker's value. It
     * updates no widget, so callers must refresh the pickers, hex label or bars themselves.
     */
    public final void setRgb(double red, double green, double blue) {
        redValue = red;
        greenValue = green;
        blueValue = blue;

        maxChannel = maxOf(red, green, blue);
        colorCallback.onColorChanged(red, green, blue, currentIntensity());
        Log.g("ColorPickerAdjuster", "[setRgb] rgb=" + red + "\t" + "," + green + "\t" + "," + blue);
    }

    public final void updateBasicColorView() {
        basicColorView.setColor(currentColor());
    }

    /**
     * Writes the channels into shimmerState and refreshes with isUser false, so
     * hairDyeCallback.onRgbChanged fires with the new channels.
     */
    public void setShimmerRgb(int r, int g, int b) {
        shimmerState.setRed(r);
        shimmerState.setGreen(g);
        shimmerState.setBlue(b);
        refreshShimmer(false);
    }

    /**
     * Loads a stored colour record. refreshShimmer(true) keeps onRgbChanged from firing, and the
     * record's gloss also goes to the basic glossPicker, subject to that picker's range.
     */
    public void setShimmerData(ColorDataSource.ColorData data) {
        shimmerState.load(data);
        refreshShimmer(true);
        setGlossValue(data.getGloss());
    }

    public final void setShimmerColorView(int color) {
        shimmerColorView.setColor(color);
    }

    public final int currentColor() {
        // Color.rgb packs with full alpha, and the casts truncate any fractions left by the HSV or
        // CMYK conversions.
        return Color.rgb((int) redValue, (int) greenValue, (int) blueValue);
    }

    public final int currentIntensity() {
        return intensityValuePicker.getValue();
    }

    public final int currentShimmer() {
        return shimmerValuePicker.getValue();
    }

    public ShimmerState getShimmerState() {
        return shimmerState;
    }

    /**
     * Range-checked setter: a value outside the picker's min and max is only logged, and the
     * picker keeps its old value.
     */
    public final void setIntensityValue(int value) {
        if (intensityValuePicker.getMinValue() <= value && value <= intensityValuePicker.getMaxValue()) {
            intensityValuePicker.setValue(value, false);
        } else {
            Log.j("ColorPickerAdjuster", "out of range, (min,max)=(" + intensityValuePicker.getMinValue() + "," + intensityValuePicker.getMaxValue() + ")");
        }
    }

    /**
     * Same range rule as setIntensityValue, applied to the basic shimmer picker.
     */
    public final void setShimmerValue(int level) {
        if (shimmerValuePicker.getMinValue() <= level && level <= shimmerValuePicker.getMaxValue()) {
            shimmerValuePicker.setValue(level, false);
        } else {
            Log.j("ColorPickerAdjuster", "out of range, (min,max)=(" + shimmerValuePicker.getMinValue() + "," + shimmerValuePicker.getMaxValue() + ")");
        }
    }

    /**
     * Same range rule again, for the basic gloss picker rather than glossIntensityPicker.
     */
    public final void setGlossValue(int value) {
        if (glossPicker.getMinValue() <= value && value <= glossPicker.getMaxValue()) {
            glossPicker.setValue(value, false);
        } else {
            Log.j("ColorPickerAdjuster", "out of range, (min,max)=(" + glossPicker.getMinValue() + "," + glossPicker.getMaxValue() + ")");
        }
    }

    public final void setPatternVisible(boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        patternSpinner.setVisibility(newVisibility);
        findView(R.id.cpBasicPatternSpinnerIcon).setVisibility(newVisibility);
        findView(R.id.cpBasicTextPattern).setVisibility(newVisibility);
    }

    public final void setGlossVisible(boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        glossPicker.setVisibility(newVisibility);
        findView(R.id.cpBasicTextGloss).setVisibility(newVisibility);
    }

    /**
     * Unlike setGlossValue, this sets the shimmer gloss intensity picker with no range check.
     */
    public final void setGlossIntensity(int intensity) {
        glossIntensityPicker.setValue(intensity, false);
    }

    public void setBrowShape(int shape) {
        browShapePicker.setValue(shape, false);
    }

    /**
     * Arch and thickness pass through ProgressConverter before reaching their pickers; definition
     * and the two crop values are applied as given.
     */
    public void setBrowValues(int arch, int thickness, int definition, int headCrop, int tailCrop) {
        browArchPicker.setValue(ProgressConverter.toPickerValue(arch), false);
        browThicknessPicker.setValue(ProgressConverter.toPickerValue(thickness), false);
        browDefinitionPicker.setValue(definition, false);
        browHeadSeekBar.setProgress(headCrop);
        browTailSeekBar.setProgress(tailCrop);
    }

    /**
     * Shows the pattern row, replaces the list and adapter, and installs new spinner listeners on
     * every call. selectedPattern is recorded before the listeners exist, so an item-selected
     * event for that same position returns early without calling patternCallback.
     */
    public final void setPatternList(@NonNull List<PatternItem> list, int selectedPosition) {
        Log.g("ColorPickerAdjuster", "[setPatternList] list.size()" + list.size() + " selectedPosition=" + selectedPosition);
        setPatternVisible(true);
        patterns = list;
        selectedPattern = selectedPosition;
        // The adapter displays each item through PatternItem.toString, which returns its label.
        ArrayAdapter<PatternItem> adapter = new ArrayAdapter<>(activity, R.layout.color_picker_spinner_text, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        patternSpinner.setAdapter(adapter);
        patternSpinner.setSelection(selectedPosition);

        patternSpinner.setSpinnerEventsListener(new MaterialSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerClosed() {
                Log.g("ColorPickerAdjuster", "[OnSpinnerEventsListener onSpinnerClosed] updateAdjustmentTab for pattern: " + getSelectedPattern());
                // Tabs are re-evaluated when the drop-down closes, even if the selection did not
                // change.
                refreshPatternTabs();
            }

            @Override
            public void onSpinnerOpened() {
            }
        });

        patternSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips repeats of the recorded position, so patternCallback fires only on a real
                // change.
                if (selectedPattern == position) {
                    return;
                }
                // Positions outside the current list are logged and ignored, leaving
                // selectedPattern as it was.
                if (0 <= position && position < patterns.size()) {
                    selectedPattern = position;
                    updatePatternVisibility();
                    patternCallback.onPatternSelected(patterns.get(position));
                } else {
                    Log.j("ColorPickerAdjuster", "invalid pattern position=" + position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.j("ColorPickerAdjuster", "nothing selected");
            }
        });
        // Applies tab and gloss visibility for the initial selection, which the handler above
        // skips because it is already recorded.
        updatePatternVisibility();
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setIntCallback(IntCallback intCallback) {
        this.intCallback = intCallback;
    }

    public void setLookCallback(LookEffectPanel lookCallback) {
        this.lookCallback = lookCallback;
    }

    public void setColorCallback(@NonNull ColorCallback colorCallback) {
        // requireNonNull throws NullPointerException for null, so colorCallback never becomes null
        // through this setter.
        this.colorCallback = Objects.requireNonNull(colorCallback);
    }

    public void setBasicTapAction(BasicTapAction basicTapAction) {
        this.basicTapAction = basicTapAction;
    }

    public void setPatternCallback(PatternCallback patternCallback) {
        this.patternCallback = patternCallback;
    }

    public void setShimmerTapAction(ShimmerTapAction shimmerTapAction) {
        this.shimmerTapAction = shimmerTapAction;
    }

    public void setHairDyeCallback(HairDyeCallback hairDyeCallback) {
        this.hairDyeCallback = hairDyeCallback;
    }

    /**
     * Hands the state to blushPanel, sends its colour events into colorCallback and hides the page
     * flipper. A reset re-sends the stored basic channels and the current intensity, so the
     * receiver sees the basic colour again.
     */
    public void setBlushState(com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState mstate){
        blushPanel.setState(mstate);
        blushPanel.setListener(new BlushPanel.Listener() {
            @Override
            public void onColorSelected(YMKPrimitiveData.EyebrowDataSet eyeshadowDataSet) {
                colorCallback.onColorChanged(
                        eyeshadowDataSet.getRed(),
                        eyeshadowDataSet.getGreen(),
                        eyeshadowDataSet.getBlue(),
                        eyeshadowDataSet.getIntensity());
            }

            @Override
            public void onColorReset() {
                colorCallback.onColorChanged(
                        redValue,
                        greenValue,
                        blueValue,
                        currentIntensity());
            }
        });
        pageFlipper.setVisibility(View.GONE);
    }

    public com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState getMakeupState() {
        return blushPanel != null ? blushPanel.getState() : null;
    }

    @FunctionalInterface
    public interface PatternCallback {
        /**
         * No-op default, so patternCallback can be called before a real one is set.
         */
        PatternCallback NONE = selectedPattern -> {
        };

        void onPatternSelected(PatternItem selectedPattern);
    }

    public interface HairDyeCallback {
        /**
         * No-op default used until setHairDyeCallback replaces it; both events are dropped.
         */
        HairDyeCallback NONE = new HairDyeCallback() {
            @Override
            public void onShimmerChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b) {
            }

            @Override
            public void onRgbChanged(double r, double g, double b) {
            }
        };

        /**
         * Receives the shimmer settings in the order gloss, shimmer intensity, granularity,
         * density, then the three colour channels.
         */
        void onShimmerChanged(int gloss, int shimmer, int granularity, int density, int r, int g, int b);

        void onRgbChanged(double r, double g, double b);
    }

    public interface ColorCallback {
        /**
         * No-op default; setRgb calls it during construction, before any caller can register.
         */
        ColorCallback NONE = new ColorCallback() {
            @Override
            public void onColorChanged(double r, double g, double b, double intensity) {
            }

            @Override
            public void onCommit() {
            }
        };

        /**
         * Intensity comes from the intensity picker, or from the committed picker value in
         * IntensityListener.
         */
        void onColorChanged(double r, double g, double b, double intensity);

        /**
         * Fired at the end of a drag, or after a dialog value has been set on a picker.
         */
        void onCommit();
    }

    @FunctionalInterface
    public interface BasicTapAction {
        BasicTapAction NONE = () -> {
        };

        void run();
    }

    @FunctionalInterface
    public interface IntCallback {
        IntCallback NONE = value -> {
        };

        void onValue(int value);
    }

    @FunctionalInterface
    public interface ShimmerTapAction {
        ShimmerTapAction NONE = () -> {
        };

        void run();
    }

    @FunctionalInterface
    public interface LookEffectPanel {
        /**
         * Arch and thickness arrive from BrowValueListener already raised by 100; definition and
         * the crops are sent as read.
         */
        LookEffectPanel NONE = (arch, thick, def, headCrop, tailCrop) -> {
        };

        void onValuesChanged(int arch, int thick, int def, int headCrop, int tailCrop);
    }

    /**
     * Each constant's show refreshes its page's widgets from redValue, greenValue and blueValue;
     * the ordinal doubles as the flipper child index.
     */
    public enum Page {
        BASIC {
            @Override
            public void show(ColorPickerAdjuster me) {
                me.updateBasicRgbPickers();
                me.updateBasicColorView();
                me.updateBasicHex();
            }

            @Override
            public Page next() {
                return ADVANCED;
            }
        },
        ADVANCED {
            @Override
            public void show(ColorPickerAdjuster me) {
                // Recolours the bars first, then moves the CMYK and HSV thumbs; those setProgress
                // calls reach the listeners with fromUser false, so nothing is recomputed.
                me.updateAdvancedSeekBarColors();
                me.syncCmykSeekBars();
                me.updateHsv();
            }

            @Override
            public Page next() {
                return BASIC;
            }
        };

        public abstract void show(ColorPickerAdjuster me);

        public abstract Page next();
    }

    /**
     * Refreshes the visible page from the stored channels without changing the page.
     */
    public final void showCurrentPage() {
        currentPage().show(this);
    }

    public final void showPage(@NonNull Page page) {
        // The flipper must move before show runs, so currentPage agrees with the page being
        // refreshed.
        pageFlipper.setDisplayedChild(page.ordinal());
        page.show(this);
    }

    public void updateBasicHex() {
        // Same formatting as setShimmerHex, applied to the basic colour.
        String hexString = "#" + String.format("%08X", currentColor()).substring(2);
        basicHexText.setText(hexString.toLowerCase(Locale.US));
    }

    public final void refreshPatternTabs() {
        // Switches to the texture tab only when the selected pattern has both gloss and texture;
        // otherwise the current tab stays.
        if (PatternItem.hasGloss(getSelectedPattern()) && PatternItem.hasTexture(getSelectedPattern())) {
            categoryTab.select(categoryTab.getTextureTab());
        }
    }

    public final void setColorTabVisible(boolean visible) {
        categoryTab.setColorTabVisible(visible);
    }

    public final void setCategoryVisible(boolean visible) {
        categoryTab.setRootVisible(visible);
    }

    public final void setTextureTabVisible(boolean visible) {
        categoryTab.setTextureTabVisible(visible);
    }

    /**
     * The colour tab is always shown. With gloss and texture the texture tab shows and the basic
     * gloss picker hides; with gloss only the gloss picker shows and the texture tab hides; in any
     * other case both hide.
     */
    public final void updatePatternVisibility() {
        boolean hasGloss = PatternItem.hasGloss(getSelectedPattern());
        boolean hasTexture = PatternItem.hasTexture(getSelectedPattern());

        if (hasGloss && hasTexture) {
            setColorTabVisible(true);
            setTextureTabVisible(true);
            setGlossVisible(false);
        } else if (hasGloss) {
            setColorTabVisible(true);
            setTextureTabVisible(false);
            setGlossVisible(true);
        } else {
            setColorTabVisible(true);
            setTextureTabVisible(false);
            setGlossVisible(false);
        }
    }

    public static double maxOf(double... values) {
        // Starting from Integer.MIN_VALUE makes a call with no arguments return -2147483648.0
        // instead of failing; a NaN argument makes the result NaN, because Math.max returns NaN.
        double ans = Integer.MIN_VALUE;
        for (double v : values) {
            ans = Math.max(v, ans);
        }
        return ans;
    }

    public static double minOf(double... values) {
        // Mirror of maxOf; updateHsv also uses it to cap the hue at 360.
        double ans = Integer.MAX_VALUE;
        for (double v : values) {
            ans = Math.min(v, ans);
        }
        return ans;
    }

    public static CharSequence filterRange(int min, int max, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int destValue;
        try {
            // The candidate is built as if the new text were appended to the end of dest, whatever
            // dstart and dend say.
            destValue = Integer.parseInt(dest + source.toString());
        } catch (Throwable ignored) {
            // unparsable input is passed through unchanged
            return source;
        }
        // Returning an empty string rejects the edit and null keeps it. With 0 and 255, dest "25"
        // plus "6" gives 256 and is rejected, while "25" plus "5" gives 255 and is accepted.
        if (destValue < min || max < destValue) {
            return "";
        }
        return null;
    }

    /**
     * Recolours the thumbs and the saturation and value gradients from the current basic colour.
     */
    public final void updateAdvancedSeekBarColors() {
        int color = currentColor();

        // Scales the brightest channel to 255 for the value bar's end colour: (100, 50, 0) gives a
        // scale of 2.55 and an end colour of (255, 127, 0). For black, 255 / 0 is infinity and 0 ×
        // infinity is NaN, which the int casts turn into 0.
        double scale = 255 / maxOf(redValue, greenValue, blueValue);
        ColorBarStyler.setGradient(saturationSeekBar, new int[]{Color.WHITE, color}, true);
        ColorBarStyler.setGradient(valueSeekBar, new int[]{Color.BLACK, Color.rgb((int) (redValue * scale), (int) (greenValue * scale), (int) (blueValue * scale))}, true);

        ColorBarStyler.setThumbColor(cyanSeekBar, color, true);
        ColorBarStyler.setThumbColor(magentaSeekBar, color, true);
        ColorBarStyler.setThumbColor(yellowSeekBar, color, true);
        ColorBarStyler.setThumbColor(blackSeekBar, color, true);
        ColorBarStyler.setThumbColor(hueSeekBar, color, true);
        ColorBarStyler.setThumbColor(saturationSeekBar, color, true);
        ColorBarStyler.setThumbColor(valueSeekBar, color, true);
    }

    /**
     * Converts the basic colour to CMYK percentages and moves the four bars to match.
     */
    public final void syncCmykSeekBars() {
        double r = redValue / 255;
        double g = greenValue / 255;
        double b = blueValue / 255;

        // k is the distance of the brightest channel from full; for (255, 128, 0) this gives k 0,
        // c 0, m about 0.498 and y 1, so the bars show 0, 49, 100 and 0.
        double k = 1 - maxOf(r, g, b);
        // For pure black, 1 - k is 0, so c, m and y are 0 / 0 = NaN, and the int casts below set
        // those bars to 0.
        double c = (1 - r - k) / (1 - k),
                m = (1 - g - k) / (1 - k),
                y = (1 - b - k) / (1 - k);

        cyanSeekBar.setProgress((int) (c * 100));
        magentaSeekBar.setProgress((int) (m * 100));
        yellowSeekBar.setProgress((int) (y * 100));
        blackSeekBar.setProgress((int) (k * 100));
    }

    /**
     * Reads the spinner's own position rather than the selectedPattern field; an invalid position
     * or an empty list gives PatternItem.EMPTY.
     */
    public final PatternItem getSelectedPattern() {
        int selectedPattern = patternSpinner.getSelectedItemPosition();
        if (0 <= selectedPattern && selectedPattern < patterns.size()) {
            return patterns.get(selectedPattern);
        } else {
            Log.j("ColorPickerAdjuster", "[getSelectedPattern] no pattern selected");
            return PatternItem.EMPTY;
        }
    }

    /**
     * Empty until setPatternList runs; field initialisers run before the constructor body, so
     * getSelectedPattern never sees a null list.
     */
    public List<PatternItem> patterns = Collections.emptyList();
    /**
     * -1 means nothing is recorded yet and matches no adapter position.
     */
    public int selectedPattern = -1;

    /**
     * Converts the basic colour to hue in degrees and saturation and value in percent, and moves
     * the HSV bars.
     */
    public final void updateHsv() {
        double hue, min, saturation, value, chroma, max;
        min = minOf(redValue, greenValue, blueValue);
        max = maxOf(redValue, greenValue, blueValue);
        chroma = max - min;

        // A black colour has max 0, so saturation is forced to 0 instead of dividing by zero.
        saturation = (max == 0) ? 0 : (chroma / max) * 100; // S
        // Grey colours, where min equals max, get hue 0; otherwise the brightest channel picks a
        // 60-degree sector and the other two give the offset within it.
        if (min == max) {
            hue = 0;
        } else if (redValue == max) { // between yellow & magenta
            hue = (greenValue - blueValue) / chroma;
        } else if (greenValue == max) { // between cyan & yellow
            hue = 2f + (blueValue - redValue) / chroma;
        } else if (blueValue == max) { // between magenta & cyan
            hue = 4f + (redValue - greenValue) / chroma;
        } else {
            hue = 0;
        }
        // Converts to degrees, caps at 360 and wraps negatives from the red sector. For (255, 0,
        // 128): (0 - 128) / 255 ≈ -0.502, × 60 ≈ -30.1, + 360 ≈ 329.9, so the hue bar shows 329.
        hue = minOf(hue * 60, 360);
        if (hue < 0) hue += 360. ;
        value = (max / 255) * 100; // V

        // Truncated progress values; these calls reach HsvSeekBarListener with fromUser false,
        // which only updates the text.
        hueSeekBar.setProgress((int) hue);
        saturationSeekBar.setProgress((int) saturation);
        valueSeekBar.setProgress((int) value);
    }

    /**
     * Shared by the arch, thickness and definition pickers. Each reset reports all five brow
     * values, with 100 added to arch and thickness and the crops read from the head and tail bars.
     */
    public final class BrowValueListener implements NumberPickerListener {
        @Override
        public void onReset() {
            lookCallback.onValuesChanged(
                    browArchPicker.getValue() + 100,
                    browThicknessPicker.getValue() + 100,
                    browDefinitionPicker.getValue(),
                    browHeadSeekBar.getProgress(),
                    browTailSeekBar.getProgress());
        }

        @Override
        public void onValueCommitted(int value, boolean commit) {
            if (commit) {
                onBrowShapeCommitted();
            }
        }

        @Override
        public void onValueChanged(ScrollableNumberPicker picker, int value) {

            showRangeInputDialog(value, picker.getMinValue(), picker.getMaxValue(), "Input value", new AlertDialog.InputClickListener() {
                @Override
                public void onInput(DialogInterface dialog, int which, String inputValue) {
                    try {
                        int input = Integer.valueOf(inputValue);
                        picker.setValue(input, true);
                        onReset();
                    } catch (Throwable t) {
                        ToastLogger.show("please input valid value");
                    }
                }
            });
        }
    }

    /**
     * Turns the three HSV bars back into RGB whenever the user moves one of them.
     */
    public final class HsvSeekBarListener extends SeekBarValueListener {
        public HsvSeekBarListener(@IdRes int valueTextId) {
            super(valueTextId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            if (fromUser) {
                // Normalises each bar: hue progress divided by 360, saturation to 0 to 1, and
                // value to 0 to 255.
                double h = hueSeekBar.getProgress() / 360.;
                double s = saturationSeekBar.getProgress() / 100. ;
                double v = 255 * (valueSeekBar.getProgress() / 100.);

                int kDiv = 6 ;
                // kh picks one of six sectors and f is the position inside it. For hue 120,
                // saturation 100 and value 100: kh 2, i 2, f 0, p 0, t 0, giving setRgb(0, 255,
                // 0).
                double kh = kDiv * h % kDiv,
                        i = (int) kh,
                        f = kh - i,
                        p = v * (1 - s),
                        q = v * (1 - f * s),
                        t = v * (1 - (1 - f) * s);
                switch ((int) i) {
                    case 0: setRgb(v, t, p); break;
                    case 1: setRgb(q, v, p); break;
                    case 2: setRgb(p, v, t); break;
                    case 3: setRgb(p, q, v); break;
                    case 4: setRgb(t, p, v); break;
                    case 5: setRgb(v, p, q); break;
                    // Not expected, since kh is wrapped below 6; the colour stays as it was but
                    // the refresh below still runs.
                    default:
                        Log.j("ColorPickerAdjuster", "Something went wrong when converting from HSV to RGB. Input was "+h+", "+s+", "+v);
                }

                // The HSV bars are the source of this edit, so only the colours and the CMYK bars
                // are refreshed.
                updateAdvancedSeekBarColors();
                syncCmykSeekBars();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // One commit per drag, sent when the touch ends.
            colorCallback.onCommit();
        }
    }

    /**
     * Turns the four CMYK bars back into RGB whenever the user moves one of them.
     */
    public final class BaseEffectPanel extends SeekBarValueListener {
        public BaseEffectPanel(@IdRes int valueTextId) {
            super(valueTextId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            if (fromUser) {
                int curC = cyanSeekBar.getProgress();
                int curM = magentaSeekBar.getProgress();
                int curY = yellowSeekBar.getProgress();
                // curK is the remaining brightness, so black at 100 gives 0 and every channel
                // becomes 0.
                int curK = 100 - blackSeekBar.getProgress();

                // Each channel is (100 - ink) × 255 × curK / 10000; for C 0, M 100, Y 100 and K 0
                // this gives (255, 0, 0).
                setRgb(
                        ((100 - curC) * 255) * curK / 10000.,
                        ((100 - curM) * 255) * curK / 10000.,
                        ((100 - curY) * 255) * curK / 10000.
                );
                updateAdvancedSeekBarColors();
                // The CMYK bars are the source of this edit, so only the colours and the HSV bars
                // are refreshed.
                updateHsv();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            colorCallback.onCommit();
        }
    }

    /**
     * Mirrors every progress change, from the user or from code, into its text view; subclasses
     * call super first and then act only when fromUser is true.
     */
    public class SeekBarValueListener implements SeekBar.OnSeekBarChangeListener {
        public final TextView valueText;

        public SeekBarValueListener(@IdRes int valueTextId) {
            // The text view is looked up once, when the listener is built, from the adjuster's
            // root.
            valueText = findView(valueTextId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            valueText.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Reports only the brow shape picker's value through intCallback on reset; commit events are
     * ignored.
     */
    public final class BrowShapeListener implements NumberPickerListener {
        @Override
        public void onReset() {
            intCallback.onValue(browShapePicker.getValue());
        }

        @Override
        public void onValueCommitted(int value, boolean commit) {

        }

        @Override
        public void onValueChanged(ScrollableNumberPicker picker, int value) {
            // Same dialog flow as BrowValueListener, except onReset sends just the shape value.
            showRangeInputDialog(value, picker.getMinValue(), picker.getMaxValue(), "Input value", new AlertDialog.InputClickListener() {
                @Override
                public void onInput(DialogInterface dialog, int which, String inputValue) {
                    try {
                        int input = Integer.valueOf(inputValue);
                        picker.setValue(input, true);
                        onReset();
                    } catch (Throwable t) {
                        ToastLogger.show("please input valid value");
                    }
                }
            });
        }
    }

    /**
     * Builds a numeric input dialog that allows digits only, a minus sign only when min is
     * negative, and no decimal point; filterRange rejects edits outside min and max. The title
     * shows message, the body shows the range, Cancel has no handler and OK runs listener.
     */
    public final void showRangeInputDialog(int value, int min, int max, CharSequence message, DialogInterface.OnClickListener listener) {
        DigitsKeyListener keyListener = DigitsKeyListener.getInstance(min < 0, false);
        final InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> filterRange(min, max, source, start, end, dest, dstart, dend);
        new AlertDialog.Builder(activity)
                .enableInput().applyDefaultStyle().setTitle(message).setMessage("Range (" + min + " - " + max + ")")
                .setInputKeyListener(keyListener).setInputFilters(keyListener, inputFilter)
                .setCancelable(true)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .setPositiveButton(R.string.dialog_Ok, listener)
                .show();
    }

    public final void showColorInputDialog(int value, DialogInterface.OnClickListener listener) {
        // Range for colour channels, 0 to 255.
        showRangeInputDialog(value, 0, 255, "Input color value", listener);
    }

    public final void showValueInputDialog(int value, DialogInterface.OnClickListener listener) {
        // Range for percentage-style settings, 0 to 100.
        showRangeInputDialog(value, 0, 100, "Input value", listener);
    }

    /**
     * Two-tab strip for colour and texture; the subclass decides what selecting each tab does.
     */
    public static abstract class CategoryTab extends FeatureTabUnit {
        public final View root;

        public final View colorTabView;
        public final View textureTabView;

        public final TabItem colorTab;
        public final TabItem textureTab;

        public final List<TabItem> tabs;

        public TabItem getColorTab() {
            return colorTab;
        }

        public TabItem getTextureTab() {
            return textureTab;
        }

        /**
         * Creates one TabItem per tab view id; each forwards its selection to the matching
         * abstract hook.
         */
        public CategoryTab(View root) {
            super(root);
            this.root = root;
            colorTabView = root.findViewById(R.id.color_picker_adjustment_color_tab);
            textureTabView = root.findViewById(R.id.color_picker_adjustment_texture_tab);

            colorTab = new TabItem(R.id.color_picker_adjustment_color_tab) {
                @Override
                public void onSelected(View v, int selectedIndex, boolean isIconized) {
                    onColorTabSelected(v, selectedIndex, isIconized);
                }

                @Override
                public String getName() {
                    return null;
                }
            };

            textureTab = new TabItem(R.id.color_picker_adjustment_texture_tab) {
                @Override
                public void onSelected(View v, int selectedIndex, boolean isIconized) {
                    onTextureTabSelected(v, selectedIndex, isIconized);
                }

                @Override
                public String getName() {
                    return null;
                }
            };

            // Fixed order of colour then texture, which the selected index and the flipper
            // children rely on.
            tabs = Arrays.asList(colorTab, textureTab);
        }

        public abstract void onColorTabSelected(View v, int selectedIndex, boolean isIconized);

        public abstract void onTextureTabSelected(View v, int selectedIndex, boolean isIconized);

        public void setColorTabVisible(boolean visible) {
            colorTabView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setTextureTabVisible(boolean visible) {
            textureTabView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setRootVisible(boolean visible) {
            int next = visible ? View.VISIBLE : View.GONE;
            // Sets the visibility only when it actually changes.
            if (root.getVisibility() != next) {
                root.setVisibility(next);
            }
        }

        @NonNull
        @Override
        public List<TabItem> getTabs() {
            return tabs;
        }
    }

    /**
     * Receives tab selections after both flippers have switched to the selected index.
     */
    public interface TabListener {
        TabListener NONE = new TabListener() {
            @Override
            public void onColorTab(View v, int selectedIndex, boolean isIconized) {
            }
            @Override
            public void onTextureTab(View v, int selectedIndex, boolean isIconized) {
            }
        };

        void onColorTab(View v, int selectedIndex, boolean isIconized);

        void onTextureTab(View v, int selectedIndex, boolean isIconized);
    }

    /**
     * One entry of the pattern spinner, with flags that decide which tabs and pickers
     * updatePatternVisibility shows.
     */
    public static class PatternItem {
        /**
         * Fallback when no valid position is selected; both flags equal DEBUG_BUILD, so in debug
         * builds an empty selection counts as having both and the texture tab shows.
         */
        public static PatternItem EMPTY = new PatternItem("", "", DEBUG_BUILD, DEBUG_BUILD);
        public final String id;
        public final String label;
        public final boolean hasTexture;
        public final boolean hasGloss;

        public PatternItem(String id, String label, boolean hasTexture, boolean hasGloss) {
            this.id = id;
            this.label = label;
            this.hasTexture = hasTexture;
            this.hasGloss = hasGloss;
        }

        public static boolean hasGloss(PatternItem matcher) {
            return matcher.hasGloss;
        }

        public static boolean hasTexture(PatternItem matcher) {
            return matcher.hasTexture;
        }

        // used by ArrayAdapter
        @NonNull
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Mutable holder for the shimmer settings and colour; the no-argument constructor zeroes every
     * field.
     */
    public static class ShimmerState {
        public int gloss;
        public int shimmerIntensity;
        public int granularity;
        public int density;

        public int red;
        public int green;
        public int blue;

        public ShimmerState() {
            this(0, 0, 0, 0, 0, 0, 0);
        }

        /**
         * Copies the four settings and splits the packed colour into channels.
         */
        public void load(ColorDataSource.ColorData colorData) {
            gloss = colorData.getGloss();
            shimmerIntensity = colorData.getShimmerIntensity();
            granularity = colorData.getGranularity();
            density = colorData.getDensity();

            // Only red, green and blue are kept; the alpha byte of the stored colour is dropped.
            int rgb = colorData.getColor();
            red = Color.red(rgb);
            green = Color.green(rgb);
            blue = Color.blue(rgb);
        }

        public ShimmerState(int gloss, int shimmerIntensity, int granularity, int density, int red, int green, int blue) {
            this.gloss = gloss;
            this.shimmerIntensity = shimmerIntensity;
            this.granularity = granularity;
            this.density = density;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public int getBlue() {
            return blue;
        }

        public int getDensity() {
            return density;
        }

        public int getGreen() {
            return green;
        }

        public int getGloss() {
            return gloss;
        }

        public int getGranularity() {
            return granularity;
        }

        public int getShimmerIntensity() {
            return shimmerIntensity;
        }

        public int getRed() {
            return red;
        }

        public void setRed(int red) {
            this.red = red;
        }

        public void setDensity(int density) {
            this.density = density;
        }

        public void setGreen(int green) {
            this.green = green;
        }

        public void setGloss(int gloss) {
            this.gloss = gloss;
        }

        public void setGranularity(int granularity) {
            this.granularity = granularity;
        }

        public void setShimmerIntensity(int shimmerIntensity) {
            this.shimmerIntensity = shimmerIntensity;
        }

        public void setBlue(int blue) {
            this.blue = blue;
        }
    }
}
