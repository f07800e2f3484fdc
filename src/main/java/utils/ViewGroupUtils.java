package utils;

import android.view.View;

import androidx.annotation.NonNull;

/** Looks up views of a view tree. */
public final class ViewGroupUtils {
    private final View[] views;

    private ViewGroupUtils(View[] views) {
        this.views = views;
    }

    /** The views, to change at once. */
    public static ViewGroupUtils of(View... views) {
        return new ViewGroupUtils(views);
    }

    /** Hides every view (GONE). */
    public ViewGroupUtils hideAll() {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /** Told of each view of a selection. */
    public interface ViewVisitor {
        void visit(View view);
    }

    /**
     * The views with the ids in the two trees; with no ids, every view of both trees (the roots
     * and all their descendants).
     */
    public static ViewGroupUtils select(@NonNull View first, @NonNull View second, int... ids) {
        final java.util.Set<View> found = new java.util.LinkedHashSet<>();
        for (View root : new View[]{first, second}) {
            if (ids.length == 0) {
                addTree(root, found);
            }
            for (int id : ids) {
                final View view = root.findViewById(id);
                if (view != null) {
                    found.add(view);
                }
            }
        }
        return new ViewGroupUtils(found.toArray(new View[0]));
    }

    private static void addTree(View view, java.util.Set<View> found) {
        found.add(view);
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addTree(group.getChildAt(i), found);
            }
        }
    }

    /** Hides every view (GONE). */
    public ViewGroupUtils hide() {
        return hideAll();
    }

    public void forEach(ViewVisitor visitor) {
        for (View view : views) {
            visitor.visit(view);
        }
    }

    /** The view with the id in root's tree; the layout must hold it. */
    @NonNull
    public static View find(@NonNull View root, int id) {
        final View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
