/*
 * Builds the face paint pattern adapter on a bare Fragment and a RecyclerView with the application
 * context. It loads two paints, one marked hot, and checks the row types, the lookup by guid and
 * the hot icon on bound rows. It also checks the names collected from the selection.
 * createViewHolder and bindViewHolder are RecyclerView's public wrappers around the adapter's own
 * create and bind methods.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facepaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The face-paint strip: a "none" row, then the paints; the hot mark for an unpaid user. */
@RunWith(RobolectricTestRunner.class)
public class FacePaintStripTest {

    private static YMKPrimitiveData.Pattern paint(String guid, boolean hot) {
        // The guid fills both of the first two PatternInfo arguments, and the hot flag comes last.
        return new YMKPrimitiveData.Pattern(BeautyMode.FACE_ART, new YMKPrimitiveData.PatternInfo(guid, guid, "", hot));
    }

    @Test
    public void paintsFollowTheNoneRowAndTheCheckedOneIsNamed() {
        FacePaintPatternAdapter adapter = new FacePaintPatternAdapter(new Fragment(), new RecyclerView(RuntimeEnvironment.getApplication()));
        // The rows are: the none row at 0, "flag" at 1 and "star" at 2.
        adapter.loadPatterns(Arrays.asList(paint("flag", true), paint("star", false)));

        assertEquals(FacePaintPatternAdapter.ViewType.NONE.ordinal(), adapter.getItemViewType(0));
        assertEquals(FacePaintPatternAdapter.ViewType.PATTERN.ordinal(), adapter.getItemViewType(1));
        // "star" is at 2 because of the leading none row. A guid that was never loaded gives -1.
        assertEquals(2, adapter.indexOfPattern("star"));
        assertEquals(-1, adapter.indexOfPattern("moon"));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FacePaintPatternAdapter.PaintViewHolder flag = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(flag, 1);
        // nothing is bought, so the hot paint keeps its mark
        assertEquals(View.VISIBLE, flag.itemView.findViewById(R.id.hotIcon).getVisibility());
        FacePaintPatternAdapter.PaintViewHolder star = adapter.createViewHolder(parent, adapter.getItemViewType(2));
        adapter.bindViewHolder(star, 2);
        // "star" was built with hot set to false, so its icon is removed from the layout.
        assertEquals(View.GONE, star.itemView.findViewById(R.id.hotIcon).getVisibility());

        // the "none" row has no guid and gives no name
        adapter.setSelectedPosition(0);
        assertTrue(adapter.collectNames().isEmpty());
        adapter.setSelectedPosition(2);
        // Selecting "star" gives a one-element list holding "star", the string used here as both
        // its guid and its name.
        assertEquals(Collections.singletonList("star"), adapter.collectNames());
        assertTrue(adapter.isSelected(2));
    }
}
