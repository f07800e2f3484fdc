/*
 * The swatches of a palette row: a set of colour views inside the row, each painted with one colour
 * of the palette under the swatch drawable (the shine drawable for a shimmer colour), and their
 * marker views.
 */
package widget;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class PaletteView {
    /** The colour views of a palette row, first to fifth. */
    public static final List<Integer> COLOR_VIEW_IDS = Collections.unmodifiableList(Arrays.asList(
            R.id.colorChooser1, R.id.colorChooser2, R.id.colorChooser3, R.id.colorChooser4, R.id.colorChooser5));

    private final View view;
    private final List<Integer> colorIds;
    private final List<Integer> markerIds;
    private final Drawable colorDrawable;
    private final Drawable shineDrawable;
    private final boolean multiColor;

    private PaletteView(Builder builder) {
        view = builder.view;
        colorIds = builder.colorIds;
        markerIds = builder.markerIds;
        colorDrawable = builder.colorDrawable;
        shineDrawable = builder.shineDrawable;
        multiColor = builder.multiColor;
    }

    public View getView() {
        return view;
    }

    /**
     * Paints the colour views with the colours, in order; a multi-colour palette gives each view
     * its own colour, another paints every view with the first one. Views past the colours are
     * hidden, and so are all of them when visible is false. Markers are hidden.
     */
    public void setColors(List<YMKPrimitiveData.EyebrowDataSet> colors, boolean visible) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < colorIds.size(); i++) {
            final View colorView = view.findViewById(colorIds.get(i));
            if (colorView == null) {
                continue;
            }
            final int index = multiColor ? i : 0;
            if (!visible || colors == null || index >= colors.size() || (multiColor && i >= colors.size())) {
                colorView.setVisibility(View.GONE);
                continue;
            }
            final YMKPrimitiveData.EyebrowDataSet color = colors.get(index);
            final Drawable base = color.isShimmer() && shineDrawable != null ? shineDrawable : colorDrawable;
            if (base != null) {
                final Drawable swatch = base.getConstantState() == null ? base.mutate() : base.getConstantState().newDrawable().mutate();
                swatch.setColorFilter(color.getColor(), PorterDuff.Mode.DST_OVER);
                colorView.setBackground(swatch);
            } else {
                colorView.setBackgroundColor(color.getColor());
            }
            colorView.setVisibility(View.VISIBLE);
        }
        for (Integer markerId : markerIds) {
            final View marker = view.findViewById(markerId);
            if (marker != null) {
                marker.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Shows the new colours (setColors, visible). */
    public void updateColors(List<YMKPrimitiveData.EyebrowDataSet> colors) {
        setColors(colors, true);
    }

    public static final class Builder {
        private final View view;
        private List<Integer> colorIds = Collections.emptyList();
        private List<Integer> markerIds = Collections.emptyList();
        private Drawable colorDrawable;
        private Drawable shineDrawable;
        private boolean multiColor;

        public Builder(View view) {
            this.view = view;
        }

        public Builder colorIds(List<Integer> ids) {
            colorIds = new ArrayList<>(ids);
            return this;
        }

        public Builder markerIds(List<Integer> ids) {
            markerIds = new ArrayList<>(ids);
            return this;
        }

        public Builder colorDrawable(Drawable drawable) {
            colorDrawable = drawable;
            return this;
        }

        public Builder shineDrawable(Drawable drawable) {
            shineDrawable = drawable;
            return this;
        }

        /** Each colour view shows its own colour. */
        public Builder multiColor() {
            multiColor = true;
            return this;
        }

        public PaletteView build() {
            return new PaletteView(this);
        }
    }
}
