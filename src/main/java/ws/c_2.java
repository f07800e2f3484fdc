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
public abstract class c_2<VH extends RecyclerView.ViewHolder> extends BaseFlexibleItem<VH> implements f_2<VH> {

    public abstract int t();

    public abstract VH z(View view, a_2<f_2> adapter);

    public abstract void E(a_2<f_2> adapter, VH holder, int position, List<Object> payloads);

    @Override
    public int getLayoutRes() {
        return t();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH createViewHolder(View view, FlexibleAdapter<FlexibleItem> adapter) {
        return z(view, (a_2<f_2>) (FlexibleAdapter) adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter<FlexibleItem> adapter, VH holder, int position, List<Object> payloads) {
        E((a_2<f_2>) (FlexibleAdapter) adapter, holder, position, payloads);
    }
}
