/*
 * Tests TwoProductsShoppingCartBottomBar against a view tree built by hand with the bar's id and
 * the ids of two sub-product frames, each holding a colour-ball image. The builder gets a
 * SkuDataSource.State over the given ProductIdSource, the lipstick mode and a bitmap provider. One
 * test passes no source and expects the bar hidden at once. Another passes a single id and expects
 * the bar shown first and hidden after the main looper has delivered the failed load. The last
 * calls the two static checks directly.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pf.ymk.model.BeautyMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuDataSource;
import product.ProductIdSource;
import io.reactivex.Observable;

/** The bar under a two-product look: shown only for a choice of at least two products with their colours. */
@RunWith(RobolectricTestRunner.class)
public class TwoProductsShoppingCartBottomBarTest {

    private static View bar(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        LinearLayout bar = new LinearLayout(activity);
        bar.setId(R.id.twoProductsShoppingCartBottomBar);
        root.addView(bar);
        // Each pair is a sub-product id followed by its colour-ball id; the ball is nested in its
        // product frame, which is added to the bar.
        int[][] ids = {{R.id.firstSubProduct, R.id.firstSubProductColorBall}, {R.id.secondSubProduct, R.id.secondSubProductColorBall}};
        for (int[] pair : ids) {
            FrameLayout product = new FrameLayout(activity);
            product.setId(pair[0]);
            ImageView ball = new ImageView(activity);
            ball.setId(pair[1]);
            product.addView(ball);
            bar.addView(product);
        }
        return root;
    }

    private static TwoProductsShoppingCartBottomBar build(Activity activity, View root, ProductIdSource source) {
        Bitmap color = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Single.just of a two-bitmap list, flattened through singletonList, gives an observable
        // that emits exactly one item, the list of both bitmaps, and then completes.
        Observable<java.util.List<Bitmap>> bitmaps = io.reactivex.Single.just(Arrays.asList(color, color))
                .flattenAsObservable(Collections::singletonList);
        return new TwoProductsShoppingCartBottomBar.Builder(activity, root, () -> new SkuDataSource.State(source), BeautyMode.LIP_STICK)
                .setBitmapProvider(() -> bitmaps)
                .build();
    }

    @Test
    public void withoutAChoiceTheBarHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = bar(activity);
        // With a null source the bar is GONE right after show, with no idling, so this case is
        // decided synchronously.
        build(activity, root, null).show();
        assertEquals(View.GONE, root.findViewById(R.id.twoProductsShoppingCartBottomBar).getVisibility());
    }

    @Test
    public void aChoiceOfOneProductHidesTheBarOnceItsLoadFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = bar(activity);
        View bar = root.findViewById(R.id.twoProductsShoppingCartBottomBar);
        build(activity, root, new ProductIdSource(Collections.singletonList("only"))).show();
        // A single id still shows the bar at first; hiding comes only once the load has failed.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Polls up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round
        // so results posted there are applied, and stops as soon as the bar leaves VISIBLE.
        for (int i = 0; i < 1000 && bar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void twoProductsAndTwoColoursAreNeeded() {
        // A one-element list makes each check throw IllegalArgumentException, one for product ids
        // and one for colour bitmaps.
        assertThrows(IllegalArgumentException.class, () -> TwoProductsShoppingCartBottomBar.requireMultipleIds(Collections.singletonList("a")));
        assertThrows(IllegalArgumentException.class,
                () -> TwoProductsShoppingCartBottomBar.requireMultipleBitmaps(Collections.singletonList(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))));
    }
}
