/*
 * Whether the app is loading a photo into the editor: one flag for the whole app.
 */
package loading;

public final class LoadingState {
    private static volatile boolean loading;

    private LoadingState() {
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }
}
