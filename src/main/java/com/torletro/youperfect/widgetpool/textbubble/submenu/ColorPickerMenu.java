package com.torletro.youperfect.widgetpool.textbubble.submenu;

/**
 * A colour sub-menu whose picks go to a listener: each step of picking (the colour being dragged,
 * the one picked, a size, a reset or a cancel).
 */
public abstract class ColorPickerMenu extends SubMenuController {

    public interface ColorListener {
        void onCancel();

        void onSizeChanged(int size);

        void onReset();

        void onColorIndexChanged(int index);

        /** A colour as #RRGGBB while it is being picked. */
        void onColorChanging(String color);

        /** The colour picked, as #RRGGBB. */
        void onColorSelected(String color);
    }

    private ColorListener colorListener;

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }

    protected ColorListener getColorListener() {
        return colorListener;
    }
}
