package toolbar;

/** Which buttons the editor's top toolbar shows. */
public final class ToolbarFlags {
    private ToolbarFlags() {
    }

    /** The buttons to show: back, save, compare and detail. */
    public static final class State {
        public boolean showBack;
        public boolean showSave;
        public boolean showCompare;
        public boolean showDetail;
    }
}
