/*
 * Hosts a virtual try-on web page and relays its JavaScript messages to a native listener.
 * onCreate reads the try-on type from the arguments, and onActivityCreated loads the page that
 * VirtualTryOnPages returns for that type. The bridge, named control, posts try-on results and
 * close requests to the UI thread, where they reach the TryOnListener if one is set. The loading
 * indicator is hidden when a page finishes loading.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.beautycircle.utility.js.JsPageLoader;
import com.google.gson.annotations.SerializedName;
import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Collections;
import java.util.List;

import tryon.VirtualTryOnPages;

public class VirtualTryOnFragment extends WebViewFragment {
    public interface TryOnListener {
        void onTryOnResult();

        void onClose();
    }

    /**
     * Stays null without arguments or without that key. It selects the page and is passed to the
     * JavaScript bridge.
     */
    public String virtualType;
    /**
     * Optional: notifyClose and notifyTryOn do nothing while it is null.
     */
    public TryOnListener listener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage(this::loadVirtualTryOnData);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            virtualType = getArguments().getString("WebViewFragmentWEB_VIRTUAL_TYPE");
        }
    }

    private JsPageLoader.PageInfo loadVirtualTryOnData() throws Exception {
        return VirtualTryOnPages.forType(virtualType);
    }

    public void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void notifyTryOn() {
        if (listener != null) {
            listener.onTryOnResult();
        }
    }

    @Override
    public WebViewFragment.JsInterface createJsInterface(@NonNull WebView webView) {
        return new VirtualTryOnFragment.TryOnJsBridge(webView, this, virtualType);
    }

    @Override
    public void setupWebView(@NonNull WebView webView) {
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Created along with the fragment so setupWebView can install it. Its only override hides the
     * loading indicator after every page load.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String str) {
            VirtualTryOnFragment.this.loadingIndicator.hide();
        }
    };

    public void setListener(TryOnListener listener) {
        this.listener = listener;
    }

    @Gsonlizable
    public static final class TryOnPayload {
        @SerializedName("skuItemGUIDs")
        private final List<String> skuItemGUIDs = Collections.emptyList();

        private TryOnPayload() {
        }
    }

    public static class TryOnJsBridge extends WebViewFragment.BaseJsInterface {
        public final WebView webView;
        public final VirtualTryOnFragment fragment;
        public final String virtualType;
        public final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

        public TryOnJsBridge(@NonNull WebView webView,
                             @NonNull VirtualTryOnFragment fragment,
                             @NonNull String virtualType) {
            this.webView = webView;
            this.fragment = fragment;
            this.virtualType = virtualType;
        }

        @Override
        public String getInterfaceName() {
            return "control";
        }

        @JavascriptInterface
        @Override
        public void action(String host, String json) {
            if ("virtualTryOnResult".equalsIgnoreCase(host)) {
                TryOnPayload result = gson.fromJson(json, TryOnPayload.class);
                Globals.postOnUiThread(fragment::notifyTryOn);
            } else if ("backToAPP".equalsIgnoreCase(host)) {
                Globals.postOnUiThread(fragment::notifyClose);
            }
        }
    }
}
