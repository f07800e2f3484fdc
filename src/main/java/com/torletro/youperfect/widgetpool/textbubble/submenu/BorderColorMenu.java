/*
 * Builds one oval swatch per palette colour in a row; refreshPalette gives the swatch whose colour
 * equals selectedColor a thick cyan ring and every other swatch a thin gray one. A tap sets
 * selectedColor, redraws the rings and sends the colour to the ColorListener as #RRGGBB.
 * setSelectedColor may be called before the view exists, and onCreateView applies it when it
 * builds the row.
 */
package com.torletro.youperfect.widgetpool.textbubble.submenu;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The border colours of a layer: a row of swatches, the layer's colour marked; a tap picks the
 * colour for its listener.
 */
public class BorderColorMenu extends ColorPickerMenu {

    /**
     * The swatches are added in this order, so child i of the row is PALETTE[i]; refreshPalette
     * relies on that index match.
     */
    private static final int[] PALETTE = {
            Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFF06292
    };

    private Fragment parentPage;
    /**
     * Compared with == against the full ARGB values, so a colour that is not in the palette, or
     * differs only in alpha, marks no swatch.
     */
    private int selectedColor = Color.WHITE;
    private int initialColor = Color.WHITE;
    private LinearLayout swatches;

    /** The page whose layer the colours are for. */
    public void setParentPage(Fragment page) {
        parentPage = page;
    }

    @Override
    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void setInitialColor(int color) {
        initialColor = color;
    }

    @Override
    public void refreshPalette() {
        // There is no row before onCreateView or after onDestroyView; the colour is kept and
        // applied once the row is built.
        if (swatches == null) {
            return;
        }
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            swatch.setSelected(PALETTE[i] == selectedColor);
            GradientDrawable shape = (GradientDrawable) swatch.getBackground();
            // The cast relies on each swatch's background being the GradientDrawable made in
            // onCreateView.
            shape.setStroke(swatch.isSelected() ? 6 : 1, swatch.isSelected() ? 0xFF00BCD4 : Color.GRAY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        swatches = new LinearLayout(inflater.getContext());
        swatches.setId(R.id.borderColorPalette);
        int size = getResources().getDimensionPixelSize(R.dimen.border_color_swatch);
        for (final int color : PALETTE) {
            View swatch = new View(inflater.getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            swatch.setBackground(shape);
            swatch.setOnClickListener(v -> pick(color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // For example, a 40 px swatch gets a 10 px gap after it.
            params.setMarginEnd(size / 4);
            swatches.addView(swatch, params);
        }
        refreshPalette();
        return swatches;
    }

    private void pick(int color) {
        selectedColor = color;
        refreshPalette();
        if (getColorListener() != null) {
            // The mask drops the alpha byte and %06X pads to six digits: 0xFFE53935 becomes
            // "#E53935", and Color.BLACK becomes "#000000".
            getColorListener().onColorSelected(String.format(Locale.US, "#%06X", color & 0xFFFFFF));
        }
    }

    @Override
    public void onDestroyView() {
        // Once the row is dropped, refreshPalette does nothing until the view is built again.
        swatches = null;
        super.onDestroyView();
    }
}
