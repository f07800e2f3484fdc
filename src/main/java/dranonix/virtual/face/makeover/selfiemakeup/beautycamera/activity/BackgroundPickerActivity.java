package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;

/**
 * The photo library picker that the background panel opens to take a photo of the user's own as
 * the background: the picked photo goes back to the editor (CUSTOM_IMAGE_ID), which stays on its
 * own photo.
 */
public class BackgroundPickerActivity extends LibraryPickerActivity {

    @Override
    public void onLibraryItemSelected(long imageId) {
        clearPendingState();
        setResult(RESULT_OK, new Intent().putExtra("CUSTOM_IMAGE_ID", imageId));
        finish();
    }
}
