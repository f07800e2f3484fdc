/*
 * Builds a share item view on the test application's context under Robolectric and checks that
 * constructing it is enough to inflate its layout, so that both the icon and the name children can
 * be found by id.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.shareview;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

@RunWith(RobolectricTestRunner.class)
public class ShareItemViewTest {

    @Test
    public void fillsItselfWithTheShareLayout() {
        ShareItemView view = new ShareItemView(RuntimeEnvironment.getApplication());
        assertNotNull(view.findViewById(R.id.shareItemIcon));
        assertNotNull(view.findViewById(R.id.shareItemName));
    }
}
