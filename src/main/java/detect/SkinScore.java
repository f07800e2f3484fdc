package detect;

/**
 * What an acne check found on one face: the global acne grade (GEA, 0 to 4) and the counts of
 * pimples, blackheads and pigmented marks.
 */
public final class SkinScore {
    private final int gea;
    private final int blackhead;
    private final int pimple;
    private final int pigmentedMark;

    public SkinScore(int gea, int blackhead, int pimple, int pigmentedMark) {
        this.gea = gea;
        this.blackhead = blackhead;
        this.pimple = pimple;
        this.pigmentedMark = pigmentedMark;
    }

    public int getGea() {
        return gea;
    }

    public int getBlackhead() {
        return blackhead;
    }

    public int getPimple() {
        return pimple;
    }

    public int getPigmentedMark() {
        return pigmentedMark;
    }
}
