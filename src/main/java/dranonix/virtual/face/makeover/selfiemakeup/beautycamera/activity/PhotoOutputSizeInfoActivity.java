package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;

/**
 * The test settings' photo output sizes: the photo quality chosen, this device's memory class and
 * the longest side that a photo keeps at each quality.
 */
public class PhotoOutputSizeInfoActivity extends DebugListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PhotoQuality.MemoryCriteria criteria = PhotoQuality.MemoryCriteria.current();
        setIntent(new Intent(getIntent())
                .putExtra(EXTRA_TITLE, "Photo output size")
                .putStringArrayListExtra(EXTRA_NAMES, new ArrayList<>(Arrays.asList("Photo quality", "Memory class", "Normal", "High")))
                .putStringArrayListExtra(EXTRA_VALUES, new ArrayList<>(Arrays.asList(
                        String.valueOf(PreferenceHelper.getPhotoQuality()), criteria.name(),
                        criteria.normal + " px", criteria.high + " px"))));
        super.onCreate(savedInstanceState);
    }
}
