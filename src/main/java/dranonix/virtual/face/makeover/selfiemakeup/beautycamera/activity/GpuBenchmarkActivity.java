package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CameraCapabilityHelper;

/**
 * Decides once whether this device's GPU can run the live camera's effects: a low-end device
 * does not pass. The result is kept, with the screen that asked as the benchmark's source (so the
 * benchmark counts as done), and handed back as RESULT_OK when it passed, else
 * RESULT_CANCELED. Extra TRIGGER_SOURCE names the screen that asked, as a Source ordinal.
 */
public class GpuBenchmarkActivity extends BaseFragmentActivity {

    /** The screen that asked for the benchmark. */
    public enum Source {
        LAUNCHER,
        CAMERA
    }

    /**
     * A live makeup benchmark's result: the preview size it ran at, the frames per second of the
     * GPU makeup and of the CPU face tracking, and the GPU and CPU scores ("WxH@fps").
     */
    public static final class Result {
        public final uikit.Dimension size;
        public final float fps;
        public final float cpuFps;
        public final String gpuScore;
        public final String cpuScore;

        private Result(Builder builder) {
            size = builder.size;
            fps = builder.fps;
            cpuFps = builder.cpuFps;
            gpuScore = builder.gpuScore;
            cpuScore = builder.cpuScore;
        }

        public static final class Builder {
            private uikit.Dimension size = new uikit.Dimension(0, 0);
            private float fps;
            private float cpuFps;
            private String gpuScore = "";
            private String cpuScore = "";

            public Builder setSize(uikit.Dimension size) {
                this.size = size;
                return this;
            }

            public Builder setFps(float fps) {
                this.fps = fps;
                return this;
            }

            public Builder setCpuFps(float cpuFps) {
                this.cpuFps = cpuFps;
                return this;
            }

            public Builder setGpuScore(String gpuScore) {
                this.gpuScore = gpuScore;
                return this;
            }

            public Builder setCpuScore(String cpuScore) {
                this.cpuScore = cpuScore;
                return this;
            }

            // The same setters under the names the skin-care camera gives them.

            public Builder previewSize(uikit.Dimension size) {
                return setSize(size);
            }

            public Builder gpuFps(float fps) {
                return setFps(fps);
            }

            public Builder cpuFps(float cpuFps) {
                return setCpuFps(cpuFps);
            }

            public Builder gpuBenchmark(String score) {
                return setGpuScore(score);
            }

            public Builder cpuBenchmark(String score) {
                return setCpuScore(score);
            }

            public Result build() {
                return new Result(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean passed = !CameraCapabilityHelper.isLowEndDevice();
        QuickLaunchPreferenceHelper.QuickLaunchPrefs.setGpuBenchmarkResult(passed);
        // The benchmark has run: the screen that asked is its source, and it is not asked for again.
        final Source source = Source.values()[getIntent().getIntExtra("TRIGGER_SOURCE", Source.LAUNCHER.ordinal())];
        QuickLaunchPreferenceHelper.QuickLaunchPrefs.setBenchmarkSource(source.name());
        QuickLaunchPreferenceHelper.QuickLaunchPrefs.commit();
        setResult(passed ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
