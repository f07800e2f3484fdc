package androidx.recyclerview.widget;

/**
 * The snap helper that lines the child nearest the centre up with it: RecyclerView's own
 * LinearSnapHelper under the short name the code imports.
 */
public class p_2 extends LinearSnapHelper {
}
