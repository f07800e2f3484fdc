/*
 * Lists each beauty mode with the settings that the current makeup state holds for it, as text or
 * as "none". It puts these rows into the launching intent's extras and lets DebugListActivity draw
 * them.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import java.util.ArrayList;

/**
 * The test settings' effect check: each makeup effect (beauty mode) with what the open makeup
 * state applies for it, "none" where it applies nothing.
 */
public class ApplyEffectTestActivity extends DebugListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MakeupState state = StatusManager.getInstance().getMakeupState();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (BeautyMode mode : BeautyMode.values()) {
            // With no makeup state at all, every mode reads "none".
            Object settings = state != null ? state.getSettings(mode) : null;
            names.add(mode.name());
            values.add(settings != null ? String.valueOf(settings) : "none");
        }
        // This must come before super.onCreate, which reads the title and rows from getIntent();
        // copying the old intent keeps its other extras.
        setIntent(new Intent(getIntent())
                .putExtra(EXTRA_TITLE, "Apply effect")
                .putStringArrayListExtra(EXTRA_NAMES, names)
                .putStringArrayListExtra(EXTRA_VALUES, values));
        super.onCreate(savedInstanceState);
    }
}
