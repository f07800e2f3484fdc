package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torletro.beautycircle.Intents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.Analytics;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import ui.BusyIndicator;
import widget.ScrollView;

/**
 * The home screen's follow-up card of the last result page: it offers to go on with what the
 * user did there (the action, with the items it was done on), and a tap opens that action's app
 * link for the items, with a busy indicator until the screen is on its way. Its show event goes
 * out once the card is seen, until it is reset.
 */
public final class ResultPageBCActionUnit {
    private static final String EVENT = "launcher_result_page_card";

    private final String action;
    private final List<String> items;
    private final String source;
    private final LauncherActivity.BusyIndicatorManager busyIndicators;
    @Nullable
    private Runnable onShown;
    @Nullable
    private View card;
    private boolean eventSent;

    public ResultPageBCActionUnit(String action, ArrayList<String> items, String source,
                                  LauncherActivity.BusyIndicatorManager busyIndicators) {
        this.action = action;
        this.items = items;
        this.source = source;
        this.busyIndicators = busyIndicators;
    }

    public void setOnShownListener(@Nullable Runnable listener) {
        onShown = listener;
    }

    /** Puts the card into the area when the last result page left an action with items. */
    public void show(final Activity activity, @Nullable View area, ScrollView visibilityChecker, boolean animate) {
        if (area == null || TextUtils.isEmpty(action) || items.isEmpty()) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(activity.getString(R.string.launcher_result_page_card, items.size()));
        view.setOnClickListener(v -> open(activity));
        if (animate) {
            view.setAlpha(0F);
            view.animate().alpha(1F).start();
        }
        ((ViewGroup) area).addView(view);
        area.setVisibility(View.VISIBLE);
        card = view;
        if (onShown != null) {
            onShown.run();
        }
        sendShowEvent(visibilityChecker);
    }

    public boolean isShown() {
        return card != null && card.isShown();
    }

    /** Lets the show event go out again. */
    public void resetEvent() {
        eventSent = false;
    }

    /** Sends the show event once the card can be seen. */
    public void sendShowEvent(ScrollView visibilityChecker) {
        if (card != null && !eventSent && visibilityChecker.isVisible(card)) {
            eventSent = true;
            Map<String, String> params = new HashMap<>();
            params.put("operation", "show");
            params.put("action", action);
            params.put("source", source);
            Analytics.logEvent(EVENT, params);
        }
    }

    private void open(Activity activity) {
        BusyIndicator indicator = busyIndicators.show();
        Uri uri = new Uri.Builder().scheme("ymk").authority("action").appendPath(action)
                .appendQueryParameter("Guid", TextUtils.join(",", items))
                .appendQueryParameter("SourceType", source).build();
        Intents.openUri(activity, uri);
        indicator.close();
    }
}
