package pagetransform;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.viewpager.widget.ViewPager;

/**
 * Moves one view of each page (found by id) slower than the page itself while the pager
 * scrolls: at ratio r the view lags by r of the page's offset.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    @IdRes
    private final int viewId;
    private float parallaxRatio = 0.5f;

    public ParallaxPageTransformer(@IdRes int viewId) {
        this.viewId = viewId;
    }

    public void setParallaxRatio(float ratio) {
        this.parallaxRatio = ratio;
    }

    @Override
    public void transformPage(View page, float position) {
        final View view = page.findViewById(viewId);
        if (view == null) {
            return;
        }
        if (position <= -1f || position >= 1f) {
            view.setTranslationX(0f);
        } else {
            view.setTranslationX(-position * page.getWidth() * parallaxRatio);
        }
    }
}
