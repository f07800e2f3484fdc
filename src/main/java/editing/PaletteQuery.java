package editing;

/** Which of a palette's colours a lookup gives: all of them, or the first two (a two-colour hair dye). */
public enum PaletteQuery {
    ALL(Integer.MAX_VALUE),
    TWO_COLORS(2);

    private final int limit;

    PaletteQuery(int limit) {
        this.limit = limit;
    }

    /** The most colours the lookup gives. */
    public int getLimit() {
        return limit;
    }
}
