package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torletro.beautycircle.Intents;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase;
import launcherlook.LauncherLiveShowItem;
import looks.LookPreloader;

/**
 * More looks, where there is no web store (builds outside the app store): the looks of the home
 * screen's look row (its collections left out), one row each; a tap tries the look on.
 */
public class MoreMakeupActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        setContentView(scroll);
        setTitle(R.string.more_makeup_title);
        LookPreloader.INSTANCE.start();
        LauncherDatabase.Companion.getDatabase(this).launcherLookDao().getAll().observe(this, looks -> show(rows, looks));
    }

    private void show(LinearLayout rows, List<LauncherLiveShowItem> looks) {
        rows.removeAllViews();
        for (LauncherLiveShowItem look : looks) {
            if (!"Look".equals(look.getType())) {
                continue; // a makeup collection of the home screen's row is no look to try on
            }
            TextView row = new TextView(this);
            row.setText(look.getTitle());
            row.setOnClickListener(v -> Intents.openUri(this, Uri.parse("ymk://" + getString(R.string.host_trylooks)
                    + "?Guid=" + look.getGuid())));
            rows.addView(row);
        }
    }
}
