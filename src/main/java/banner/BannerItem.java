package banner;

/** One launcher banner's place: its position in the sequence (from 1) and how many banners there are. */
public final class BannerItem {
    private final int sequence;
    private final int total;

    public BannerItem(int sequence, int total) {
        this.sequence = sequence;
        this.total = total;
    }

    public int getSequence() {
        return sequence;
    }

    public int getTotal() {
        return total;
    }
}
