package indexing;

/** loader.ImageLoader2 (app indexing of the pages the user views), under the name that the camera screens use. */
public final class ImageLoader2 extends loader.ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }
}
