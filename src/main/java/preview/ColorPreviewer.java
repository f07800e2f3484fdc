package preview;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import colorpicker.ColorPickerView;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.List;

/**
 * The colour swatches of a palette preview row: the colorpicker.ColorPickerView of the row, with
 * the normal texture (first drawable) and the shine texture (second drawable) over the colours.
 */
public final class ColorPreviewer {
    /** The ids of the row's colour views, in the order colours fill them. */
    public static final List<Integer> DEFAULT_COLORS = ColorPickerView.DEFAULT_COLORS;

    private final View view;
    private final List<Integer> colorViewIds;
    private final List<YMKPrimitiveData.EyebrowDataSet> defaultColors;
    private List<YMKPrimitiveData.EyebrowDataSet> colors;
    private Drawable normalDrawable;
    private Drawable shineDrawable;
    private ColorPickerView picker;

    private ColorPreviewer(Builder builder) {
        view = builder.view;
        colorViewIds = builder.colorViewIds;
        defaultColors = builder.defaultColors;
        colors = builder.colors;
        normalDrawable = builder.firstDrawable;
        shineDrawable = builder.secondDrawable;
        picker = newPicker();
        picker.updateColors(colors, true);
    }

    public ColorPreviewer setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        return this;
    }

    public ColorPreviewer setShineDrawable(Drawable drawable) {
        shineDrawable = drawable;
        return this;
    }

    /** Takes the textures set since build and shows the colours with them. */
    public ColorPreviewer init() {
        picker = newPicker();
        picker.updateColors(colors, true);
        return this;
    }

    /** Shows these colours with their textures. */
    public void updateColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
        setColors(colors, true);
    }

    /** Shows these colours; with textured false as plain colours. */
    public void setColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, boolean textured) {
        this.colors = colors;
        picker.updateColors(colors, textured);
    }

    private ColorPickerView newPicker() {
        final ColorPickerView.Builder builder = new ColorPickerView.Builder(view)
                .setColorList(colorViewIds)
                .setDefaultColors(defaultColors)
                .setBackground(normalDrawable)
                .setShineBackground(shineDrawable);
        if (!defaultColors.isEmpty()) {
            builder.enableDefaults();
        }
        return builder.build();
    }

    public static final class Builder {
        private final View view;
        private List<Integer> colorViewIds = DEFAULT_COLORS;
        private List<YMKPrimitiveData.EyebrowDataSet> defaultColors = Collections.emptyList();
        private List<YMKPrimitiveData.EyebrowDataSet> colors = Collections.emptyList();
        private Drawable firstDrawable;
        private Drawable secondDrawable;

        /** The row, which holds the colour views. */
        public Builder(@NonNull View view) {
            this.view = view;
        }

        public Builder setFirstDrawable(Drawable drawable) {
            firstDrawable = drawable;
            return this;
        }

        public Builder setSecondDrawable(Drawable drawable) {
            secondDrawable = drawable;
            return this;
        }

        /** The ids of the colour views to fill, in order. */
        public Builder setColorViewIds(@NonNull List<Integer> ids) {
            colorViewIds = ids;
            return this;
        }

        /** The same as setColorViewIds. */
        public Builder setBaseColors(@NonNull List<Integer> ids) {
            return setColorViewIds(ids);
        }

        /** The colours that views past the shown colours take. */
        public Builder setHighlightColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
            defaultColors = colors;
            return this;
        }

        /** The colours shown first. */
        public Builder setColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors) {
            this.colors = colors;
            return this;
        }

        public ColorPreviewer build() {
            return new ColorPreviewer(this);
        }
    }
}
