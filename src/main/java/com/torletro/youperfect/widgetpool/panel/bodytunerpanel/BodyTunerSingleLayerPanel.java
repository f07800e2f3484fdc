package com.torletro.youperfect.widgetpool.panel.bodytunerpanel;

/**
 * The body tuner panel's state that the editor and the subscription events read: the tab it is
 * on ("" when it is closed) and the premium feature that its subscription prompt is about (the
 * tab's feature; "" when none).
 */
public final class BodyTunerSingleLayerPanel {
    public static String currentTab = "";
    public static String premiumFeature = "";

    private BodyTunerSingleLayerPanel() {
    }
}
