/*
 * Picks the binding class for an inflated layout root, but only when the layout id and the root's
 * tag name the same layout. The method is a chain of pairwise checks; adding a layout means adding
 * one more id-and-tag pair before the final throw. The multi-root lookup, the tag-to-id lookup and
 * the BR-id naming return null or zero.
 */
package androidx.databinding;

import android.view.View;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The app's binding table, which DataBindingUtil reads: for each layout that declares bindings,
 * the binding class that binds it. The layout's root tag ("layout/<name>_0") names the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Every branch below compares this tag, so a root without one fails here before any layout
        // is tried.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Both must match: R.layout.item_launcher_video with tag "layout/item_launcher_video_0"
        // yields LauncherVideoBindingImpl, while that id with any other tag falls through to the
        // error.
        if (layoutId == R.layout.item_launcher_featured && "layout/item_launcher_featured_0".equals(tag)) {
            return new app.databinding.LauncherFeaturedBindingImpl(component, view);
        }
        if (layoutId == R.layout.item_launcher_editor_choice && "layout/item_launcher_editor_choice_0".equals(tag)) {
            return new app.databinding.LauncherEditorChoiceBindingImpl(component, view);
        }
        if (layoutId == R.layout.item_launcher_video && "layout/item_launcher_video_0".equals(tag)) {
            return new app.databinding.LauncherVideoBindingImpl(component, view);
        }
        if (layoutId == R.layout.item_launcher_live_show && "layout/item_launcher_live_show_0".equals(tag)) {
            return new app.databinding.LauncherLiveShowBindingImpl(component, view);
        }
        if (layoutId == R.layout.item_launcher_image && "layout/item_launcher_image_0".equals(tag)) {
            return new databinding.LauncherImageBinding(component, view);
        }
        if (layoutId == R.layout.launcher_fragment2 && "layout/launcher_fragment2_0".equals(tag)) {
            return new app.databinding.LauncherBindingImpl(component, view);
        }
        if (layoutId == R.layout.launcher_camera_new_layout2 && "layout/launcher_camera_new_layout2_0".equals(tag)) {
            return new app.databinding.LauncherCameraBinding(component, view);
        }
        if (layoutId == R.layout.item_launcher_top_button && "layout/item_launcher_top_button_0".equals(tag)) {
            return new app.databinding.LauncherTopButtonBinding(component, view);
        }
        // Reached when no pair matched, whether the layout has no binding here or its root carries
        // another tag; the message names the layout resource and the tag received.
        throw new IllegalArgumentException("The tag for " + view.getResources().getResourceName(layoutId)
                + " is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
