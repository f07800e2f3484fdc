/*
 * The web view of the app's in-app pages (the consultation's shop and product pages): Android's
 * WebView, which the page's screen sets up (client, settings, bridge) before it loads a page.
 */
package widget;

import android.content.Context;
import android.webkit.WebView;

public class PfWebView extends WebView {
    public PfWebView(Context context) {
        super(context);
    }
}
