package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView;
import com.torletro.youperfect.widgetpool.panel.addphotopanel.MultiLayerPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.AnimatedEffectFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.MultiLayerPage;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;

/** Pages and controls that the photo editor opens besides its feature panels. */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /** Job: an editor link to the animated effects opens the layer page on the photo, in the editor's effect room. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAnimationLinkOpensTheLayerPageOnThePhoto() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Type", BeautyMode.ANIMATION.getDeepLinkType());
        EditViewActivity activity = EditViewActivityTest.openPhoto(mediaStore, extras);

        AnimatedEffectFragment room = (AnimatedEffectFragment) activity.getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog");
        assertNotNull(room);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationRoomLayout).getVisibility());
        MediaStoreRule.waitFor(() -> room.getChildFragmentManager().findFragmentByTag("MultiLayerPage") != null);
        MultiLayerPage page = (MultiLayerPage) room.getChildFragmentManager().findFragmentByTag("MultiLayerPage");
        GLPhotoEditView photoEditView = (GLPhotoEditView) page.findCachedViewById(R.id.photoEditView);
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.multiLayerPanel) instanceof MultiLayerPanel);
        // the editor's photo is the page's cover
        MediaStoreRule.waitFor(photoEditView::canCapture);
        Bitmap photo = BitmapFactory.decodeFile(EditViewActivityTest.PHOTO.getPath());
        Bitmap cover = photoEditView.captureImage(photo.getWidth(), photo.getHeight()).blockingGet();
        assertEquals(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), cover.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));

        // Back closes the effects and the editor shows its photo and menu again
        activity.findViewById(R.id.topToolBarBack).performClick();
        MediaStoreRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AnimatedEffectDialog") == null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.animationRoomLayout).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
