/*
 * Exercises the acne before/after view under Robolectric: each test lays out and loads a view,
 * reads its layer stack by index and dispatches touches along x. The before picture at index 2 and
 * the label at index 3 are ClipDrawables whose level, from 0 to 10000, sets how much of each is
 * drawn, so the split is read back as a level.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drawable.EmptyDrawable;

/** Before/after comparison of the acne view: layers, split and drag. */
@RunWith(RobolectricTestRunner.class)
public class AcneCompareViewTest {

    /**
     * Layout comes first and gives the view the 1000-pixel width that the drag test's splits are
     * measured against.
     */
    private static AcneCompareView loadedView() {
        AcneCompareView view = new AcneCompareView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 1000, 1200);
        view.loadImages();
        return view;
    }

    private static int beforeLevel(AcneCompareView view) {
        return ((ClipDrawable) view.layerDrawable.getDrawable(2)).getLevel();
    }

    private static void touch(AcneCompareView view, int action, float x) {
        // Touches are sent at y = 10 with downTime 0; each event is recycled after dispatch
        // because obtain() takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void releasedView_ignoresTheSetters() {
        // The view is never loaded, so setting a picture builds no layers, while startComparing
        // still sets the comparing flag.
        AcneCompareView view = new AcneCompareView(RuntimeEnvironment.getApplication(), null);
        view.setAfterImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertNull(view.layerDrawable);
        view.startComparing();
        assertTrue(view.comparing);
    }

    @Test
    public void loadedView_showsPlaceholdersAndPictures() {
        AcneCompareView view = loadedView();
        assertNotNull(view.dividerBitmap);
        assertSame(view.layerDrawable, view.getDrawable());
        assertTrue(view.layerDrawable.getDrawable(0) instanceof EmptyDrawable);
        // 10000 is the ClipDrawable maximum, so the whole before picture shows until comparing
        // starts.
        assertEquals(10000, beforeLevel(view));

        Bitmap after = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        view.setAfterImage(after);
        LayerDrawable layers = view.layerDrawable;
        assertSame(after, ((BitmapDrawable) layers.getDrawable(0)).getBitmap());
        // Setting the same bitmap again must keep the very same LayerDrawable instance.
        view.setAfterImage(after);
        assertSame("the same picture rebuilds nothing", layers, view.layerDrawable);

        view.releaseImages();
        assertNull(view.getDrawable());
        assertNull(view.afterBitmap);
    }

    @Test
    public void loadedView_showsTheWholeBeforeLabel() {
        assertEquals(10000, ((ClipDrawable) loadedView().layerDrawable.getDrawable(3)).getLevel());
    }

    @Test
    public void comparing_dragMovesTheSplitWithinTheView() {
        AcneCompareView view = loadedView();
        touch(view, MotionEvent.ACTION_DOWN, 500f);
        touch(view, MotionEvent.ACTION_MOVE, 800f);
        assertEquals("no split while not comparing", 10000, beforeLevel(view));

        view.startComparing();
        // Starting to compare puts the split in the middle, at level 5000.
        assertEquals(5000, beforeLevel(view));
        touch(view, MotionEvent.ACTION_DOWN, 500f);
        touch(view, MotionEvent.ACTION_MOVE, 800f);
        // Dragging to x = 800 of the 1000-pixel width gives a split of 0.8, and both clip layers
        // follow at 0.8 × 10000 = 8000.
        assertEquals(0.8f, view.splitPosition, 1e-4f);
        assertEquals(8000, beforeLevel(view));
        assertEquals(8000, ((ClipDrawable) view.layerDrawable.getDrawable(3)).getLevel());
        // A drag past the left edge is held at 0 instead of going negative.
        touch(view, MotionEvent.ACTION_MOVE, -500f);
        assertEquals(0f, view.splitPosition, 0f);

        view.stopComparing();
        assertEquals(10000, beforeLevel(view));
    }

    @Test
    public void listenersAndBackgrounds_areRefused() {
        AcneCompareView view = loadedView();
        try {
            // Both calls must throw UnsupportedOperationException; fail() marks the test as failed
            // if either call returns.
            view.setOnTouchListener((v, e) -> false);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            view.setBackgroundResource(0);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
