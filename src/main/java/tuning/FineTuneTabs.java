package tuning;

/** The tabs of the fine-tune (manual face adjust) page: the whole face's points, or one part's. */
public final class FineTuneTabs {
    private FineTuneTabs() {
    }

    public enum Tab {
        FACE,
        EYE,
        BROW,
        NOSE,
        MOUTH
    }
}
