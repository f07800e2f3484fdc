/*
 * Builds the notice list once, when the titled page's onCreate calls addRows. The notice request's
 * result is observed on the main thread, and each notice object in it becomes one vertical row
 * from noticeRow, appended to the page content in the order the result gives. A failed request
 * only logs a warning, so the page keeps its title and shows no rows. Each row's click listeners
 * capture that notice's id and link when the row is built.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import analytics.events.NoticeItemClickEvent;
import analytics.events.NoticeItemUrlClickEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Events and version updates, opened from the settings and the launcher: the content server's
 * notices (through the notice cache), one row each. A row's tap is logged; a notice's link is
 * logged and opens through the app's link router. Back closes it, which shows the screen that
 * opened it again.
 */
public class NoticeActivity extends TitledPageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.setting_events_and_version_updates;
    }

    @Override
    protected void addRows(LinearLayout content) {
        // The rows are added inside the subscriber after observeOn(mainThread), because views may
        // only be changed on the main thread; the subscription is handed to addDisposable.
        addDisposable(new Factory.NoticeRequest().build()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notices -> {
                    for (JSONObject notice : notices.getNoticeData()) {
                        content.addView(noticeRow(notice));
                    }
                }, error -> Log.w("NoticeActivity", "no notices", error)));
    }

    private LinearLayout noticeRow(JSONObject notice) {
        // optLong gives 0 when the notice has no numeric id, so taps on such a row are logged
        // under id 0.
        long id = notice.optLong("id");
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.t16dp);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(v -> new NoticeItemClickEvent(id).send());
        TextView title = new TextView(this);
        // optString gives an empty string for a missing key, so a notice without a title or
        // description shows an empty line, not "null".
        title.setText(notice.optString("title"));
        title.setTypeface(null, Typeface.BOLD);
        row.addView(title);
        TextView description = new TextView(this);
        description.setText(notice.optString("description"));
        row.addView(description);
        String link = notice.optString("link");
        // A missing or empty "link" means no button: for example, {"id":7,"title":"New looks"}
        // yields only a bold title and an empty description.
        if (!link.isEmpty()) {
            Button open = new Button(this);
            open.setText(R.string.text_more);
            open.setOnClickListener(v -> {
                // The click event is sent before the deep-link screen starts, with the same id as
                // the row's tap event.
                new NoticeItemUrlClickEvent(id).send();
                startActivity(new Intent(this, DeepLinkActivity.class).setData(Uri.parse(link)));
            });
            row.addView(open, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
