package ws;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.a_2;

/**
 * A list entry of the app's list adapter under its short names: t() is its layout, z() makes its
 * view holder and E() binds it.
 */
public abstract class c_2<VH extends RecyclerView.ViewHolder> extends BaseFlexibleItem<VH> implements FlexibleItem<VH> {

    public abstract int t();

    public abstract VH z(View view, a_2<FlexibleItem> adapter);

    public abstract void E(a_2<FlexibleItem> adapter, VH holder, int position, List<Object> payloads);

    @Override
    public int getLayoutRes() {
        return t();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH createViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter) {
        return z(view, (a_2<FlexibleItem>) (FlexibleAdapter) adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter<FlexibleItem> adapter, VH holder, int position, List<Object> payloads) {
        E((a_2<FlexibleItem>) (FlexibleAdapter) adapter, holder, position, payloads);
    }
}
