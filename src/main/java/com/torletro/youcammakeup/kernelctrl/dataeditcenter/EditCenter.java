package com.torletro.youcammakeup.kernelctrl.dataeditcenter;

/**
 * The edit center's name for a beauty mode's settings: the panels' base declares its settings by
 * this type, and {@link MakeupState.BeautyModeSettings} (which holds them) is one.
 */
public final class EditCenter {
    private EditCenter() {
    }

    /** The settings of one beauty mode; see {@link MakeupState.BeautyModeSettings}. */
    public interface BeautyModeSettings {
    }
}
