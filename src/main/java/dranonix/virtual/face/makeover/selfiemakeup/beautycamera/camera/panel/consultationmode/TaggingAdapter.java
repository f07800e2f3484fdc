/*
 * Shows a horizontal list of tag chips, one per name given, using the base live adapter with a
 * single row layout. The constructor wraps each name in a Tag and hands the list to setItems.
 * Binding lets the base adapter bind first, then writes the tag's name into the row. setSelection
 * passes a position to the base adapter's selection.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The one-brand panels' tag row: one chip per tag name (the product label first, then the
 * products), the selected one checked.
 */
public class TaggingAdapter extends BaseLiveAdapter<TaggingAdapter.Tag, BaseLiveAdapter.ItemViewHolder> {

    public TaggingAdapter(Activity activity, List<String> tagNames) {
        super(activity, Collections.singletonList(new ItemFactory<ItemViewHolder>() {
            @Override
            public ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ItemViewHolder(inflater.inflate(R.layout.item_live_tagging, parent, false));
            }
        }));
        // Tags keep the order of tagNames, and a repeated name gives a second chip; an empty list
        // gives no chips.
        List<Tag> tags = new ArrayList<>();
        for (String name : tagNames) {
            tags.add(new Tag(name));
        }
        setItems(tags);
    }

    /** Checks the tag at position. */
    public void setSelection(int position) {
        setSelectedPosition(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The base binding runs before the name is written.
        super.onBindViewHolder(holder, position);
        holder.<TextView>findView(R.id.taggingName).setText(getItem(position).getName());
    }

    public static final class Tag {
        private final String name;

        public Tag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
