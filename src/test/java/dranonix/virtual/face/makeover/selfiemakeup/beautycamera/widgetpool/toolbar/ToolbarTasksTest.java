/*
 * Tests two asynchronous toolbar flows. In the first, a panel fragment's dismissal future waits on
 * the callback its performAction received, and when that callback fires it clears the top bar's
 * processing flag. The fragment finds that top bar by the container id. In the second, a callback
 * hands a rendered image to a preparer, takes the fallback on failure and closes a holder on
 * completion.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.CloseableHolder;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTasksTest {

    /** A panel fragment whose work ends when the test says so. */
    public static class Work extends BaseTopToolBarFragment {
        /**
         * Holds the callback performAction was given, so a test decides when the work ends by
         * calling onComplete; it is null until performAction runs.
         */
        Callback pending;

        @Override
        public void performAction(@Nullable Callback callback) {
            pending = callback;
        }
    }

    @Test
    public void dismissingWaitsForTheWorkThenStopsTheTopBarProcessing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The top bar fragment is added into a container with this id, and the test expects
        // getTopToolBar to return that same fragment.
        host.setId(R.id.topToolBar);
        activity.setContentView(host);
        TopToolBar topBar = new TopToolBar();
        Work work = new Work();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.topToolBar, topBar).add(work, "work").commitNow();
        // Set beforehand so the test can see the dismissal turn the flag off.
        topBar.setProcessing(true);
        assertSame(topBar, work.getTopToolBar());

        ListenableFuture<BeautifierTaskInfo> done = work.dismissTopToolBarAsync();
        // The future stays pending and the bar stays busy until the stored callback completes.
        assertFalse(done.isDone());
        assertTrue(topBar.isProcessing());

        work.pending.onComplete();
        assertTrue(done.isDone());
        assertFalse(topBar.isProcessing());
    }

    @Test
    public void aDetachedFragmentSeesNoTopBarAndStillCompletes() {
        Work work = new Work();
        // Not attached to any activity, so there is no top bar to find; dismissal must still
        // finish once the work does.
        assertNull(work.getTopToolBar());
        ListenableFuture<BeautifierTaskInfo> done = work.dismissTopToolBarAsync();
        work.pending.onComplete();
        assertTrue(done.isDone());
    }

    @Test
    public void theRenderedImageOpensThePanelAndAFailureTakesTheFallback() {
        List<String> events = new ArrayList<>();
        // Both runnables only record an event, so the list shows which branches ran and in what
        // order.
        CafImagePreparer preparer = new CafImagePreparer(() -> events.add("enter"), () -> events.add("fallback"));
        CloseableHolder holder = () -> events.add("closed");
        CafImageCallback callback = new CafImageCallback(preparer, holder);
        ImageBufferWrapper image = new ImageBufferWrapper(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));

        // Success stores the image buffer and records enter; the failure clears the buffer and
        // records fallback; onComplete closes the holder, giving enter, fallback, closed.
        callback.onSuccess(BeautifierTaskInfo.builder().imageBuffer(image).build());
        assertSame(image, preparer.getImageBuffer());
        callback.onFailure(new IllegalStateException("render failed"));
        assertNull(preparer.getImageBuffer());
        callback.onComplete();

        assertEquals(List.of("enter", "fallback", "closed"), events);
    }
}
