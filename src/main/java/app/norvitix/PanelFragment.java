package app.norvitix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.perfectcorp.model.Model;
import com.torletro.beautycircle.utility.js.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import app.core.CloseableHolder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.WebViewFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import io.reactivex.disposables.CompositeDisposable;
import preview.PreviewPanel;

/**
 * A store page over the editor (the try-before-buy page, whose address is the
 * "WebViewFragment_PARAM_WEB_URL" argument). Its script talks to the panel through the "control"
 * bridge: "downloadPreview" (an IAPStruct.DownloadPreviewItem) asks to preview an item, a look
 * (type "Look") by applyLookPreview and any other by onItemSelected, each answered by
 * IAPWebStoreHelper.setDownloadResult; "openItem" ({"itemId": ...}) asks to open an item, which
 * waits as the pending item while the panel can't show it. The editor hands the panel what it
 * previews (showPayloadPreview: the current item), work to run once the page is loaded
 * (runWhenReady: the pending callback, handed back through clearPanelState), and shows it.
 */
public abstract class PanelFragment extends WebViewFragment implements PreviewPanel, IAPWebStoreHelper.DownloadResultCallback {
    public static final String PARAM_WEB_URL = "WebViewFragment_PARAM_WEB_URL";

    /** The panel's subscriptions, ended with its view. */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** The editor's work waiting for the page to be loaded; taken once. */
    public final AtomicReference<Runnable> pendingCallback = new AtomicReference<>();
    /** What the panel previews now; its type is empty before anything is. */
    @NonNull
    public IAPStruct.PayloadPreviewInfo currentItem = noPreview();
    @Nullable
    private String pendingItemId;
    private boolean panelReady;

    /** Previews an item of a type other than a look; type "LipArt" is the lip art of pattern itemId. */
    public abstract void onItemSelected(@NonNull String itemId, @NonNull String type, @Nullable IAPStruct.DownloadPreviewItem item);

    /** Previews the look. */
    public abstract void applyLookPreview(@Nullable String lookGuid, @Nullable IAPStruct.DownloadPreviewItem item);

    /** Shows the item that waited. */
    public abstract void applyPendingItem();

    /** The page is loaded (again): what waited is done. */
    public abstract void refreshPanel();

    /** Hands the editor the pending callback. */
    public abstract void clearPanelState();

    /** Whether the panel can show an item now. */
    public abstract boolean canShowPanel();

    public abstract void openItem(@NonNull String itemId);

    /** The page is closed: the editor is told, with nothing to run. */
    public abstract void clearPendingTask();

    /** Forgets the views the panel keeps. */
    public abstract void clearViews();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IAPWebStoreHelper.setDownloadResultCallback(this);
        final Bundle arguments = getArguments();
        final String url = arguments != null ? arguments.getString(PARAM_WEB_URL) : null;
        if (url != null && webView != null) {
            loadingIndicator.show();
            webView.loadUrl(url);
        }
    }

    @Override
    public void setupWebView(@NonNull WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingIndicator.hide();
                panelReady = true;
                refreshPanel();
            }
        });
    }

    @Override
    public JsInterface createJsInterface(@NonNull WebView webView) {
        return new BaseJsInterface() {
            @Override
            public String getInterfaceName() {
                return "control";
            }

            @JavascriptInterface
            @Override
            public void action(String host, String json) {
                Globals.runOnUiThread(() -> onPageAction(host, json));
            }
        };
    }

    /** What the page's script asks for. */
    public final void onPageAction(String host, String json) {
        if ("downloadPreview".equalsIgnoreCase(host)) {
            final IAPStruct.DownloadPreviewItem request = Model.parseJson(IAPStruct.DownloadPreviewItem.class, json);
            if (request == null || request.item == null || request.item.guid == null) {
                return;
            }
            if ("Look".equalsIgnoreCase(request.item.type)) {
                applyLookPreview(request.item.guid, request);
            } else {
                onItemSelected(request.item.guid, request.item.type == null ? "" : request.item.type, request);
            }
        } else if ("openItem".equalsIgnoreCase(host)) {
            final String itemId;
            try {
                itemId = new JSONObject(json).getString("itemId");
            } catch (JSONException e) {
                return;
            }
            if (canShowPanel()) {
                openItem(itemId);
            } else {
                pendingItemId = itemId;
            }
        } else if ("close".equalsIgnoreCase(host)) {
            clearPendingTask();
        }
    }

    /** Tells the page how the preview it asked for ended (its event id, the item and "success" or "fail"). */
    @Override
    public void onDownloadResult(IAPStruct.DownloadPreviewItem item, boolean success) {
        final IAPStruct.BCEventAppRequest event = new IAPStruct.BCEventAppRequest();
        event.eid = item.eid;
        event.payload = new IAPStruct.PayloadDownload(item.item != null ? item.item.guid : "", success ? "success" : "fail");
        JsBridge.dispatchEvent(webView, event);
    }

    /** The item that waited to be shown, taken once; null when none waits. */
    @Nullable
    public final String pendingItemId() {
        final String itemId = pendingItemId;
        pendingItemId = null;
        return itemId;
    }

    /** The activity's busy indicator, shown until the holder is closed; null without an activity. */
    @Nullable
    public final CloseableHolder currentBusySession() {
        return getActivity() instanceof BaseFragmentActivity ? ((BaseFragmentActivity) getActivity()).showBusyIndicator() : null;
    }

    /** Runs the work now when the page is loaded, else once it is (through clearPanelState). */
    public final void runWhenReady(@NonNull Runnable runnable) {
        if (panelReady) {
            runnable.run();
        } else {
            pendingCallback.set(runnable);
        }
    }

    public final boolean isPanelReady() {
        return panelReady;
    }

    /** Shows the panel's page. */
    public final void show() {
        final View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The editor's payload to preview becomes the current item. */
    @Override
    public void showPayloadPreview(IAPStruct.PayloadPreviewInfo payloadPreview) {
        currentItem = payloadPreview != null ? payloadPreview : noPreview();
    }

    /** Nothing previewed: its type is empty. */
    private static IAPStruct.PayloadPreviewInfo noPreview() {
        IAPStruct.PayloadPreviewInfo none = new IAPStruct.PayloadPreviewInfo();
        none.type = "";
        return none;
    }

    /** The current item (its type is the preview's style). */
    @NonNull
    public final IAPStruct.PayloadPreviewInfo getPreviewStyle() {
        return currentItem;
    }

    /** The current item (its type tells what the panel previews). */
    @NonNull
    public final IAPStruct.PayloadPreviewInfo getPanelInfo() {
        return currentItem;
    }

    @Override
    public void onDestroyView() {
        IAPWebStoreHelper.setDownloadResultCallback(null);
        disposables.clear();
        panelReady = false;
        super.onDestroyView();
    }
}
