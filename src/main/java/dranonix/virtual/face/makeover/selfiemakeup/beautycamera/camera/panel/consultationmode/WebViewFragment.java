package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.common.utility.Log;
import com.torletro.beautycircle.utility.js.JsPageLoader;

import java.util.concurrent.Callable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

/**
 * A web page in a fragment: a subclass sets the web view up, may give it a JavaScript bridge, and
 * names the page to load; the loading indicator shows until the page is asked for.
 */
public abstract class WebViewFragment extends Fragment {

    /** A JavaScript bridge: the page calls action(host, json) on the object of this name. */
    public interface JsInterface {
        String getInterfaceName();

        void action(String host, String json);
    }

    public abstract static class BaseJsInterface implements JsInterface {
    }

    /** The progress view over the page. */
    public static final class LoadingIndicator {
        private View view;

        void attach(View view) {
            this.view = view;
        }

        public void show() {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        public void hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public final LoadingIndicator loadingIndicator = new LoadingIndicator();
    private final CompositeDisposable disposables = new CompositeDisposable();
    protected WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view);
        loadingIndicator.attach(view.findViewById(R.id.web_loading));
        webView.getSettings().setJavaScriptEnabled(true);
        setupWebView(webView);
        JsInterface bridge = createJsInterface(webView);
        if (bridge != null) {
            webView.addJavascriptInterface(bridge, bridge.getInterfaceName());
        }
    }

    public void setupWebView(@NonNull WebView webView) {
    }

    @Nullable
    public JsInterface createJsInterface(@NonNull WebView webView) {
        return null;
    }

    /**
     * Finds the page in the background and loads it; when it can't be found the indicator goes
     * away and the page stays empty.
     */
    public void loadPage(Callable<JsPageLoader.PageInfo> pageLoader) {
        loadingIndicator.show();
        disposables.add(Single.fromCallable(pageLoader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    if (webView != null) {
                        webView.loadUrl(page.url);
                    }
                }, error -> {
                    Log.e("WebViewFragment", error);
                    loadingIndicator.hide();
                }));
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        webView = null;
        super.onDestroyView();
    }
}
