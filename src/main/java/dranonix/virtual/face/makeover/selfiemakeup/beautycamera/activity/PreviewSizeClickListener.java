/*
 * Lists the camera's preview sizes that also equal the width and height of a LiveMakeupBenchmark
 * encoding profile. It shows them in a single-choice dialog with a leading "Disabled" entry and
 * the size stored in TestConfigHelper preselected. On each click it opens the camera briefly to
 * read its supported sizes, converts them to Points, filters them against the profiles and formats
 * labels such as 640x480. sizeLabels and selectedIndex are shared with PreviewSizeDialogListener,
 * which reads the chosen label back and updates the selection.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;

import checks.Preconditions2;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import widget.dialogs.AlertDialog;

public class PreviewSizeClickListener implements View.OnClickListener {
    public final TestSettingActivity activity;
    /**
     * Dialog index of the stored size, counted with "Disabled" at index 0. It is -1 only before
     * the first reloadSizeLabels, which always leaves it at 0 or more.
     */
    public int selectedIndex;
    /**
     * Labels in dialog order, rebuilt on every click. PreviewSizeDialogListener splits the chosen
     * one on "x" to recover the width and height.
     */
    public List<String> sizeLabels;

    public PreviewSizeClickListener(TestSettingActivity activity) {
        this.activity = activity;
        selectedIndex = -1;
    }

    public static Point cameraSizeToPoint(Camera.Size value) {
        Preconditions2.checkNotNull(value);
        return new Point(value.width, value.height);
    }

    public static Point profileToPoint(LiveMakeupBenchmark.EncodingProfile value) {
        Preconditions2.checkNotNull(value);
        return new Point(value.width, value.height);
    }

    /**
     * Keeps the camera's order, and duplicates stay duplicated. Predicates.in compares Points with
     * equals, so 1280x720 passes only if some profile has exactly that width and height.
     */
    public final List<Point> filterSupported(Iterable<Camera.Size> sizes) {
        return FluentIterable.from(sizes)
                .transform(new Function<Camera.Size, Point>() {
                    @Override
                    public Point apply(Camera.Size input) {
                        return cameraSizeToPoint(input);
                    }
                })
                .filter(Predicates.in(getEncodingPoints()))
                .toList();
    }

    /**
     * Returns a set, so each membership test in filterSupported is a hash lookup. The set is built
     * once, when the predicate is created.
     */
    public final Collection<Point> getEncodingPoints() {
        return FluentIterable.from(LiveMakeupBenchmark.EncodingProfile.values())
                .transform(new Function<LiveMakeupBenchmark.EncodingProfile, Point>() {
                    @Override
                    public Point apply(LiveMakeupBenchmark.EncodingProfile input) {
                        return profileToPoint(input);
                    }
                })
                .toSet();
    }

    /**
     * Opens the camera only to read its parameters. The finally block releases it on both the
     * return path and the failure path. Any Throwable is logged and yields an empty list, which
     * leaves only the "Disabled" entry in the dialog.
     */
    public final Iterable<Camera.Size> loadPreviewSizes() {
        int cameraId = CameraUtils.findCameraId(1);
        Camera mCamera = null;
        try {
            mCamera = Camera.open(cameraId);
            return mCamera.getParameters().getSupportedPreviewSizes();
        } catch (Throwable ex) {
            com.pf.common.utility.Log.error("TestSettingActivity", "onCameraPreviewSizeClick", ex);
        } finally {
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception ex) {
                    com.pf.common.utility.Log.error("TestSettingActivity", "onCameraPreviewSizeClick::release", ex);
                }
            }
        }
        return Collections.emptyList();
    }

    public final void reloadSizeLabels() {
        selectedIndex = -1;
        sizeLabels = new ArrayList<String>();
        Iterable<Camera.Size> previewSizes = loadPreviewSizes();
        List<Point> supportedSizes = filterSupported(previewSizes);
        for (int i = 0; i < supportedSizes.size(); ++i) {
            final Point size = supportedSizes.get(i);
            sizeLabels.add(String.format(Locale.US, "%dx%d", size.x, size.y));
            // If several labels equal the stored width and height, the last one wins.
            if (size.x == TestConfigHelper.getInstance().getCameraPreviewWidth()
                    && size.y == TestConfigHelper.getInstance().getCameraPreviewHeight()) {
                selectedIndex = i;
            }
        }
        // Shift past the "Disabled" entry inserted at the front.
        selectedIndex += 1;
        // Example: if nothing matched, selectedIndex goes from -1 to 0, so "Disabled" is
        // preselected; a match at list position 2 becomes dialog index 3, matching the label's new
        // position after this insert.
        sizeLabels.add(0, "Disabled");
    }

    @Override
    public void onClick(final View view) {
        // Rebuilding on every click picks up the current camera sizes and the currently stored
        // preview size.
        reloadSizeLabels();

        // The dialog listener gets this object and the clicked view, so it can update
        // selectedIndex and mark that view as changed.
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(sizeLabels, selectedIndex, new PreviewSizeDialogListener(this, view))
                .setTitle(R.string.test_setting_camera_preview_size)
                .show();
    }
}
