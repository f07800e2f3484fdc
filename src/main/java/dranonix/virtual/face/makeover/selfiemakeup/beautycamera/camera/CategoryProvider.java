/*
 * Supplies live camera categories as an asynchronous list and takes the category the user selects.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import java.util.List;

import io.reactivex.Single;

public interface CategoryProvider {
    Single<List<LiveCategoryCtrl.LiveCategory>> getCategories();

    void onCategoryChanged(LiveCategoryCtrl.LiveCategory category);
}
