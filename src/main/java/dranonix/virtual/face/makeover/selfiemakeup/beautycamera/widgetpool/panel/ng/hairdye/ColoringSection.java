package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

/** Which part of the hair an ombre colours: the top or the bottom, by the key the data names it with. */
public enum ColoringSection {
    TOP("top"),
    BOTTOM("bottom");

    private final String key;

    ColoringSection(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
