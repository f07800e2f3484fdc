/*
 * Builds a real horizontal RecyclerView of fixed-size items, attaches the snap helper with a pivot
 * away from the list's centre, and checks which child it picks, how far it would scroll, and how
 * it measures a child's offset.
 */
package app.acne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial strip's snapping: the child whose centre is nearest the pivot is moved onto it. */
@RunWith(RobolectricTestRunner.class)
public class FinalViewSnapHelperTest {

    @Test
    public void nearestChildIsSnappedOntoThePivot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each item is 100 by 100, so in a 500-wide list five children sit at 0–100
                // through 400–500, with centres 50 to 450.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        activity.setContentView(list);
        // Measures and lays out the list by hand so the children have these positions before the
        // helper reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 100);

        FinalViewSnapHelper helper = new FinalViewSnapHelper();
        helper.attachToRecyclerView(list);
        // A pivot of 270, not the list's centre of 250, makes the expected numbers below show that
        // the pivot is what gets used.
        helper.setPivot(270);
        RecyclerView.LayoutManager manager = list.getLayoutManager();

        // Centres 50, 150, 250, 350, 450: 250 is nearest 270.
        View snap = helper.findSnapView(manager);
        assertSame(manager.getChildAt(2), snap);
        // Snap distance is the child's centre minus the pivot: 250 − 270 = −20 along the list, 0
        // across it.
        assertArrayEquals(new int[]{-20, 0}, helper.calculateDistanceToFinalSnap(manager, snap));
        // Child 4's centre 450 minus the pivot 270 gives 180; measuring from the list's centre
        // would give 200.
        assertEquals(180, helper.offsetFromCenter(manager.getChildAt(4), androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(manager)));
    }
}
