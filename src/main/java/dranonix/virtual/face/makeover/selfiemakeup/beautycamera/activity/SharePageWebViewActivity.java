package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;
import android.view.View;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The web page that a saved result is shared from: the app's web viewer, with its top bar hidden
 * when the intent asks (extra HideTopBar).
 */
public class SharePageWebViewActivity extends WebViewerExActivity {

    public static final String EXTRA_HIDE_TOP_BAR = "HideTopBar";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_HIDE_TOP_BAR, false)) {
            ((View) findViewById(R.id.web_viewer_title).getParent()).setVisibility(View.GONE);
        }
    }
}
