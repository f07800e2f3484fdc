package adview;

/**
 * Which layout an ad is put into.
 */
public class AdViewBinder {

    private int layoutId;

    public AdViewBinder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
