package com.torletro.youperfect.widgetpool.textbubble.submenu;

import androidx.fragment.app.Fragment;

/** The stickers sub-menu of an animated layer, shown in the layer panel's sub-option bar. */
public class StickerSubMenuFragment extends Fragment {
}
