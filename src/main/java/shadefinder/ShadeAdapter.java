/*
 * Lists found shades in a RecyclerView. Each row shows the shade's colour swatch, its hex code
 * with the palette id, and its distance. Items are copied in once and never change afterwards.
 * Selection is not kept in the adapter: Listener marks the tapped row's view as selected, and
 * every rebind clears that mark again.
 */
package shadefinder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import widget.RoundedColorView;

/**
 * The rows of a shade search: each found shade with its colour, its palette and its distance
 * from the wanted colour.
 */
public class ShadeAdapter extends RecyclerView.Adapter<ShadeAdapter.ViewHolder> {

    /** A found shade: its palette, its colour (RGB) and its colour difference. */
    public static final class Item {
        public final YMKPrimitiveData.Palette palette;
        public final int color;
        public final float distance;

        public Item(YMKPrimitiveData.Palette palette, int color, float distance) {
            this.palette = palette;
            this.color = color;
            this.distance = distance;
        }
    }

    /** A tap on a row marks that row as the chosen one, and only that row. */
    public static class Listener extends RecyclerView.SimpleOnItemTouchListener {
        /**
         * Made on the first touch event, because it needs the RecyclerView's context.
         */
        private GestureDetector detector;
        private View tappedRow;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
            if (detector == null) {
                // Returning true from onSingleTapUp makes detector.onTouchEvent return true for
                // the up event of a single tap; a drag or fling returns false, so scrolling
                // selects nothing.
                detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });
            }
            // The row is found on the down event. Coordinates of the up event could fall on
            // another row after a small move. A down on empty space leaves tappedRow null, so that
            // tap changes nothing.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                tappedRow = recyclerView.findChildViewUnder(event.getX(), event.getY());
            }
            if (detector.onTouchEvent(event) && tappedRow != null) {
                // Only attached child views are walked, so a selected row that scrolls off and is
                // rebound loses its mark through onBindViewHolder.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View row = recyclerView.getChildAt(i);
                    row.setSelected(row == tappedRow);
                }
            }
            // Never consumes the event, so the rows and the list's own scrolling still get every
            // touch.
            return false;
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final RoundedColorView colorView;
        final TextView nameView;
        final TextView distanceView;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.shadeColorView);
            nameView = itemView.findViewById(R.id.shadeNameView);
            distanceView = itemView.findViewById(R.id.shadeDistanceView);
        }
    }

    private final LayoutInflater inflater;
    private final List<Item> items;

    public ShadeAdapter(Context context, List<Item> items) {
        this.inflater = LayoutInflater.from(context);
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_shade_group_finder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        // The item holds plain RGB; ORing in 0xff000000 makes it fully opaque, e.g. 0x336699
        // becomes 0xff336699.
        holder.colorView.setColor(0xff000000 | item.color);
        // Masking keeps the low 24 bits and prints six upper-case hex digits, e.g. 0x336699 gives
        // "#336699  " followed by the palette id, or nothing when the palette is null.
        holder.nameView.setText(String.format(Locale.US, "#%06X  %s", item.color & 0xffffff,
                item.palette != null ? item.palette.getId() : ""));
        // Two decimals, e.g. 3.14159 shows as "3.14"; Locale.US keeps the decimal point a dot.
        holder.distanceView.setText(String.format(Locale.US, "%.2f", item.distance));
        holder.itemView.setSelected(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
