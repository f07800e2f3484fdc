package colorpicker;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The colour choosers of a palette row: one swatch per palette colour, each the colour laid under
 * the row's texture (the shine texture for a shimmer colour). The choosers are the views of the
 * row's multi-colour view with the ids of the colour list, in order.
 */
public final class ColorPickerView {
    /** The ids of the chooser views, in the order colours fill them. */
    public static final List<Integer> DEFAULT_COLORS = ImmutableList.of(
            R.id.colorChooser1, R.id.colorChooser2, R.id.colorChooser3, R.id.colorChooser4);

    private final View view;
    private final List<Integer> chooserIds;
    private final List<YMKPrimitiveData.EyebrowDataSet> defaultColors;
    @Nullable
    private final Drawable background;
    @Nullable
    private final Drawable shineBackground;
    private final boolean defaultsEnabled;

    private ColorPickerView(Builder builder) {
        view = builder.view;
        chooserIds = builder.colorList;
        defaultColors = builder.defaultColors;
        background = builder.background;
        shineBackground = builder.shineBackground;
        defaultsEnabled = builder.defaultsEnabled;
    }

    public View getView() {
        return view;
    }

    /**
     * Fills the choosers in order with the colours; a chooser past the colours takes the default
     * colour at its place when defaults are enabled and there is one, else it is hidden. With
     * textured false the swatches are plain colours.
     */
    public void updateColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> colors, boolean textured) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < chooserIds.size(); i++) {
            final View chooser = view.findViewById(chooserIds.get(i));
            if (chooser == null) {
                continue;
            }
            final YMKPrimitiveData.EyebrowDataSet color = i < colors.size() ? colors.get(i)
                    : defaultsEnabled && i < defaultColors.size() ? defaultColors.get(i) : null;
            if (color == null) {
                chooser.setVisibility(View.GONE);
                continue;
            }
            chooser.setVisibility(View.VISIBLE);
            chooser.setBackground(swatch(color, textured));
        }
    }

    private Drawable swatch(YMKPrimitiveData.EyebrowDataSet color, boolean textured) {
        final GradientDrawable fill = new GradientDrawable();
        fill.setShape(GradientDrawable.OVAL);
        fill.setColor(color.getColor());
        final Drawable texture = !textured ? null : color.n() ? shineBackground : background;
        if (texture == null) {
            return fill;
        }
        return new LayerDrawable(new Drawable[]{fill, texture.getConstantState() != null ? texture.getConstantState().newDrawable().mutate() : texture});
    }

    public static final class Builder {
        private final View view;
        private List<Integer> colorList = DEFAULT_COLORS;
        private List<YMKPrimitiveData.EyebrowDataSet> defaultColors = Collections.emptyList();
        private Drawable background;
        private Drawable shineBackground;
        private boolean defaultsEnabled;

        /** The row's multi-colour view, which holds the choosers; a row without one shows none. */
        public Builder(@Nullable View view) {
            this.view = view;
        }

        /** The ids of the choosers to fill, in order. */
        public Builder setColorList(@NonNull List<Integer> colorList) {
            this.colorList = new ArrayList<>(colorList);
            return this;
        }

        public Builder setDefaultColors(@NonNull List<YMKPrimitiveData.EyebrowDataSet> defaultColors) {
            this.defaultColors = new ArrayList<>(defaultColors);
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setShineBackground(Drawable shineBackground) {
            this.shineBackground = shineBackground;
            return this;
        }

        /** Choosers past the given colours show the default colours. */
        public Builder enableDefaults() {
            defaultsEnabled = true;
            return this;
        }

        public ColorPickerView build() {
            return new ColorPickerView(this);
        }
    }
}
