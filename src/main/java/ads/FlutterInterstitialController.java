package ads;

/**
 * The interstitials that the app's Flutter module shows; they come from the same ad network, so
 * without that module they are the native ones.
 */
public class FlutterInterstitialController extends NativeInterstitialController {
}
