/*
 * Shows each look category as a bare TextView holding its name. The view is built in code, and its
 * text color depends on the mode given at construction.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit;

/** Lists look categories by name, one row each, styled for where the list shows. */
public class LookCategoryAdapter extends RecyclerView.Adapter<LookCategoryAdapter.CategoryHolder> {

    /** Where the list shows: LIVE over the live camera's preview (light text). */
    public enum Mode {
        LIVE
    }

    private final Activity activity;
    private final List<LookCategoryUnit.LookCategory> categories;
    private final Mode mode;

    public LookCategoryAdapter(Activity activity, List<LookCategoryUnit.LookCategory> categories, Mode mode) {
        this.activity = activity;
        // The adapter keeps its own copy of the list, so later changes to the caller's list
        // neither show here nor break getItemCount.
        this.categories = new ArrayList<>(categories);
        this.mode = mode;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final TextView name = new TextView(activity);
        // The padding is in raw pixels, so the rows look smaller on denser screens.
        name.setPadding(24, 12, 24, 12);
        // LIVE gets white text for the camera preview. Any other value, including null, gets dark
        // gray.
        name.setTextColor(mode == Mode.LIVE ? Color.WHITE : Color.DKGRAY);
        return new CategoryHolder(name);
    }

    /**
     * The cast in this method holds because onCreateViewHolder always makes itemView a TextView.
     */
    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        ((TextView) holder.itemView).setText(categories.get(position).name);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static final class CategoryHolder extends RecyclerView.ViewHolder {
        CategoryHolder(TextView name) {
            super(name);
        }
    }
}
