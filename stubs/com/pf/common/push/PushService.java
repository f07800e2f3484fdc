// Stand-in for the push messaging service: the app hands it its listener at start (init); no push
// server sends it a token or a message here, and a message that does arrive (deliver) goes to that
// listener as the service hands it on; its message and token are the plain values a push carries.
package com.pf.common.push;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

import pushprovider.PushProvider;

public final class PushService {
    private PushService() {
    }

    private static Listener listener;

    /** The app's listener, which hears of every token and message from now on. */
    public static void init(Context context, Listener appListener) {
        listener = appListener;
    }

    /** A message that arrived from the provider goes to the app's listener; whether it was handled. */
    public static boolean deliver(@NonNull PushProvider provider, Context appContext, Message message) {
        return listener != null && listener.onMessageReceived(provider, appContext, message);
    }

    /** Told of a provider's new token and of each message it delivers. */
    public interface Listener {
        void onTokenChanged(@NonNull PushProvider provider, Token token);

        /** Whether the message was handled. */
        boolean onMessageReceived(@NonNull PushProvider provider, Context appContext, Message message);
    }

    /** The token that a provider gives the app's installation. */
    public static final class Token {
        private final String value;

        public Token(String value) {
            this.value = value;
        }

        public String get() {
            return value;
        }
    }

    /** A pushed message: its ids, texts, link and data. */
    public static final class Message {
        private final String nid;
        private final String iid;
        @Nullable
        private final Uri uri;
        private final String ticker;
        private final String title;
        private final String body;
        private final String imageUrl;
        private final boolean silent;
        private final Map<String, String> data;

        public Message(String nid, String iid, @Nullable Uri uri, String ticker, String title, String body,
                String imageUrl, boolean silent, Map<String, String> data) {
            this.nid = nid;
            this.iid = iid;
            this.uri = uri;
            this.ticker = ticker;
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
            this.silent = silent;
            this.data = Collections.unmodifiableMap(data);
        }

        public String getNid() {
            return nid;
        }

        public String getIid() {
            return iid;
        }

        @Nullable
        public Uri getUri() {
            return uri;
        }

        public String getTicker() {
            return ticker;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public boolean isSilent() {
            return silent;
        }

        public Map<String, String> getData() {
            return data;
        }
    }
}
