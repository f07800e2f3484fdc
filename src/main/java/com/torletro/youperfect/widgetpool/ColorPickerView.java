package com.torletro.youperfect.widgetpool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The add-photo panel's colour area: the editor's colour picker (saturation and brightness square
 * above a hue strip) under the name the panel's layout uses.
 */
public class ColorPickerView extends dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.widget.ColorPickerView {
    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
