package indexing;

import android.net.Uri;

import com.pf.common.utility.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's page-view actions for app indexing: a screen makes an action for its app link and
 * title, starts it when it shows and ends it when it hides; while connected the client keeps the
 * actions that are going on and the ones that ended, in order. No search service is reached here.
 */
public final class AppIndexClient {
    private static final AppIndexClient INSTANCE = new AppIndexClient();

    private final List<Action> running = new ArrayList<>();
    private final List<Action> ended = new ArrayList<>();
    private boolean connected;

    private AppIndexClient() {
    }

    public static AppIndexClient getInstance() {
        return INSTANCE;
    }

    /** A view of one of the app's pages. */
    public static final class Action {
        public final Uri appUri;
        public final String title;
        public final String name;
        long startMillis;
        long endMillis;

        Action(Uri appUri, String title, String name) {
            this.appUri = appUri;
            this.title = title;
            this.name = name;
        }
    }

    public Action newAction(Uri appUri, String title, String name) {
        return new Action(appUri, title, name);
    }

    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    /** The page shows: its view starts (only while connected). */
    public synchronized void start(Action action) {
        if (connected && !running.contains(action)) {
            action.startMillis = System.currentTimeMillis();
            running.add(action);
            Log.d("AppIndexClient", "view " + action.appUri);
        }
    }

    /** The page hides: its view ends. */
    public synchronized void end(Action action) {
        if (running.remove(action)) {
            action.endMillis = System.currentTimeMillis();
            ended.add(action);
        }
    }

    /** The views that ended, oldest first. */
    public synchronized List<Action> getEndedActions() {
        return Collections.unmodifiableList(new ArrayList<>(ended));
    }
}
