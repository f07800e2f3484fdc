package skuset;

/** One way a hair-dye SKU set colours the hair (its mode id) and the palette it takes for it. */
public final class HairMode {
    private final String modeId;
    private final String paletteGuid;

    public HairMode(String modeId, String paletteGuid) {
        this.modeId = modeId;
        this.paletteGuid = paletteGuid;
    }

    public String getModeId() {
        return modeId;
    }

    public String getPaletteGuid() {
        return paletteGuid;
    }
}
