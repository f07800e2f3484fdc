/*
 * A cell of the library grid: the constructor inflates the photo layout into this view and keeps
 * its thumbnail and selection mark, setItem holds the model that getItem hands back, and
 * setSelected keeps the mark's visibility in step with the selected state.
 */
package itemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.ItemView;

import model.ItemModel;

/** One photo of the library grid: its thumbnail and a mark that shows while it is selected. */
@SuppressLint("ViewConstructor")
public class PhotoItemView extends ItemView {
    private ItemModel item;
    private final View selectedMark;

    public PhotoItemView(Context context) {
        super(context);
        // With this view as root the layout is attached here, so the lookups below find the new
        // children.
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_photo, this);
        imageView = (ImageView) v.findViewById(R.id.photoItemImage);
        selectedMark = v.findViewById(R.id.photoItemSelected);
    }

    @Override
    public ItemModel getItem() {
        return item;
    }

    public void setItem(ItemModel item) {
        this.item = item;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // GONE rather than INVISIBLE, so the hidden mark takes no space.
        selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
