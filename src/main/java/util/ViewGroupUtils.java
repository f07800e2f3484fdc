package util;

import android.view.View;

/**
 * Changes to several views at once.
 */
public final class ViewGroupUtils implements Iterable<View> {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    /** The same as views(root, ids). */
    public static ViewGroupUtils findViews(View root, int... ids) {
        return views(root, ids);
    }

    public static ViewGroupUtils of(View... views) {
        return new ViewGroupUtils(views);
    }

    public ViewGroupUtils setVisibility(int visibility) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }

    public ViewGroupUtils setPressed(boolean pressed) {
        for (View view : this) {
            view.setPressed(pressed);
        }
        return this;
    }

    public ViewGroupUtils setEnabled(boolean enabled) {
        for (View view : this) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public ViewGroupUtils show() {
        return setVisibility(View.VISIBLE);
    }

    public ViewGroupUtils hide() {
        return setVisibility(View.GONE);
    }

    /** Hides every view (GONE). */
    public ViewGroupUtils hideAll() {
        return setVisibility(android.view.View.GONE);
    }

    /** The view of this id inside root; null when root is null or holds none. */
    public static <T extends View> T find(View root, Integer id) {
        return root == null || id == null ? null : root.<T>findViewById(id);
    }

    /** The views of these ids inside root (those it holds). */
    public static ViewGroupUtils views(View root, int... ids) {
        java.util.List<View> found = new java.util.ArrayList<>();
        for (int id : ids) {
            View view = root == null ? null : root.findViewById(id);
            if (view != null) {
                found.add(view);
            }
        }
        return new ViewGroupUtils(found.toArray(new View[0]));
    }

    /** The view, and the views of these ids inside root (those it holds). */
    public static ViewGroupUtils create(View root, View view, int... ids) {
        final java.util.List<View> all = new java.util.ArrayList<>();
        all.add(view);
        for (View found : views(root, ids)) {
            all.add(found);
        }
        return new ViewGroupUtils(all.toArray(new View[0]));
    }

    /** The views of these ids in the fragment's view (those it holds). */
    public static ViewGroupUtils fromFragment(androidx.fragment.app.Fragment fragment, Integer... ids) {
        return views(fragment.getView(), ids);
    }

    /** The views of these ids in the activity's window (those it holds). */
    public static ViewGroupUtils fromActivity(android.app.Activity activity, Integer... ids) {
        return views(activity == null ? null : activity.getWindow().getDecorView(), ids);
    }

    private static ViewGroupUtils views(View root, Integer[] ids) {
        final int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = ids[i];
        }
        return views(root, values);
    }

    /** The views of all the groups together. */
    public static ViewGroupUtils merge(Iterable<ViewGroupUtils> groups) {
        java.util.List<View> all = new java.util.ArrayList<>();
        for (ViewGroupUtils group : groups) {
            for (View view : group) {
                all.add(view);
            }
        }
        return new ViewGroupUtils(all.toArray(new View[0]));
    }

    @Override
    public java.util.Iterator<View> iterator() {
        java.util.List<View> list = new java.util.ArrayList<>();
        for (View view : views) {
            if (view != null) {
                list.add(view);
            }
        }
        return list.iterator();
    }
}
