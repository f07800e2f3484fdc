/*
 * Inflates launcher_fragment2 through DataBindingUtil and checks the generated binding. The first
 * test stores two look items in LauncherDatabase with replaceAll, gives each list in the layout an
 * adapter and sets a lifecycle owner. It then binds a LauncherViewModel whose repository combines
 * a remote source, a local source over the same DAO and the IO dispatcher, and polls until the
 * look adapter holds the stored looks. The second test only checks that the binding exposes the
 * center ad container.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.local.LauncherLookLocalDataSource;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.bc.remote.LauncherLookRemoteDataSource;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.LauncherDatabase;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.repository.nonbc.LauncherLookRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.ui.launcher.LauncherViewModel;
import launcher.BcItemAdapter;
import launcher.LauncherLookAdapter;
import launcher.PlayerController;
import launcherlook.LauncherLiveShowItem;

/** The launcher screen's binding: the looks kept on the device reach the look row through the view model. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBindingTest {

    @Test
    public void storedLooksFillTheLookRow() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before inflating, so the inflated views take the app theme's attributes
        // from the activity context.
        activity.setTheme(R.style.AppTheme);
        LauncherDatabase database = LauncherDatabase.getDatabase(activity);
        // replaceAll stores two items, and the second is titled "Night"; the final assertion
        // expects the row to keep this order.
        database.launcherLookDao().replaceAll(Arrays.asList(
                new LauncherLiveShowItem("g1", "Look", false, "Rose", "http://127.0.0.1/1.jpg"),
                new LauncherLiveShowItem("g2", "MakeupCollection", true, "Night", "http://127.0.0.1/2.jpg")));

        LauncherBindingBase binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.launcher_fragment2, null, false);
        // The inflated binding must be the generated implementation class for this layout.
        assertTrue(binding instanceof LauncherBindingImpl);
        LauncherLookAdapter looks = new LauncherLookAdapter(item -> { });
        binding.launcherLookItems.setAdapter(looks);
        // Every list the layout binds gets an adapter before the view model is set, though only
        // launcherLookItems is checked afterwards.
        binding.header.setAdapter(new BcItemAdapter(item -> { }, new PlayerController()));
        binding.featuredItemList.setAdapter(new launcher.FeaturedAdapter(item -> { }, new PlayerController()));
        binding.retouchItemList.setAdapter(new launcher.RetouchAdapter(item -> { }));
        // LiveData bound through a data binding only reaches the views once a lifecycle owner is
        // set; without it the look row would stay empty.
        binding.setLifecycleOwner(activity);
        // The repository reads on the IO dispatcher, so the items arrive off the main thread; that
        // is why the loop below polls.
        binding.setViewModel(new LauncherViewModel(new LauncherLookRepository(new LauncherLookRemoteDataSource(),
                new LauncherLookLocalDataSource(database.launcherLookDao()), kotlinx.coroutines.Dispatchers.getIO())));

        // Up to 500 rounds of 20 ms, about ten seconds: each round pushes pending bindings, idles
        // the main looper and sleeps so IO work can finish, and the loop stops once the adapter
        // has items.
        for (int i = 0; i < 500 && looks.getItemCount() == 0; i++) {
            binding.executePendingBindings();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, looks.getItemCount());
        // Index 1 holding "Night" shows that the stored order reaches the adapter unchanged.
        assertEquals("Night", looks.getCurrentList().get(1).getTitle());
    }

    /** The center ad's container is found in the layout, so the ad has a place to show. */
    @Test
    public void theCenterAdContainerIsBound() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LauncherBindingBase binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.launcher_fragment2, null, false);
        assertNotNull(binding.centerAdContainer);
    }
}
