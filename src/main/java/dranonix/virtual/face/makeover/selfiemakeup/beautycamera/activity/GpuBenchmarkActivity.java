package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper;

/**
 * Decides once whether this device's GPU can run the live camera's effects: a low-end device
 * does not pass. The result is kept, and handed back as RESULT_OK when it passed, else
 * RESULT_CANCELED. Extra TRIGGER_SOURCE names the screen that asked, as a Source ordinal.
 */
public class GpuBenchmarkActivity extends BaseFragmentActivity {

    /** The screen that asked for the benchmark. */
    public enum Source {
        LAUNCHER,
        CAMERA
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean passed = !CameraCapabilityHelper.isLowEndDevice();
        QuickLaunchPreferenceHelper.QuickLaunchPrefs.setGpuBenchmarkResult(passed);
        setResult(passed ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
