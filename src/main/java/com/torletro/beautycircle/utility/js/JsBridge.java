package com.torletro.beautycircle.utility.js;

import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the page's event channel: an event is a JSON object that the page receives
 * through window.YouCamEvent.receive(event). Events sent before the page says it is ready wait
 * and go out, in order, once it is.
 */
public class JsBridge {

    private static final Gson GSON = new Gson();

    public final WebView webView;
    private final List<String> waiting = new ArrayList<>();
    private boolean webReady;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public boolean isWebReady() {
        return webReady;
    }

    /** The page has said it is ready: the events that waited go out now. */
    public void setWebReady() {
        webReady = true;
        List<String> scripts = new ArrayList<>(waiting);
        waiting.clear();
        for (String script : scripts) {
            run(webView, script);
        }
    }

    /** Sends one event (an object that Gson turns into JSON) to the page, or keeps it until ready. */
    public void send(Object event) {
        String script = script(event);
        if (webReady) {
            run(webView, script);
        } else {
            waiting.add(script);
        }
    }

    /** Sends one event to the page in the view now, ready or not. */
    public static void dispatchEvent(WebView webView, Object event) {
        run(webView, script(event));
    }

    static String script(Object event) {
        return "window.YouCamEvent&&window.YouCamEvent.receive(" + GSON.toJson(event) + ");";
    }

    private static void run(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
