package com.torletro.youperfect.widgetpool.textbubble.submenu;

import androidx.fragment.app.Fragment;

/**
 * A colour sub-menu of the layer panel: it shows the colour of the selected layer and the palette
 * that a new one is picked from.
 */
public abstract class SubMenuController extends Fragment {
    public abstract void setSelectedColor(int color);

    /** The colour that a reset goes back to. */
    public abstract void setInitialColor(int color);

    public abstract void refreshPalette();
}
