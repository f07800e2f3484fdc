/*
 * Renders one album row in the library picker. The constructor inflates the album item layout into
 * this view and binds the image, name and count widgets. setItem swaps in a new album, resets the
 * image to its default and refreshes both text fields. updateViews reads only the item's display
 * name and photo count and does not load any image itself.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.ItemView;

import model.AlbumSelection;

@SuppressLint("ViewConstructor")
public class AlbumItemView extends ItemView {
    public AlbumItem item;
    public TextView displayName;
    public TextView photoCount;
    public AlbumSelection selection;

    public final void updateViews() {
        String displayNameText = item.getDisplayName();
        int photoCountNumber = item.getPhotoCount();

        // Counts above 65536 are shown as "65536+"
        StringBuilder photoCountTextBuilder = new StringBuilder();
        // The test is strictly greater than, so a count of 70000 shows "65536+", while 65536
        // itself or 12 show unchanged.
        if (photoCountNumber > 65536) {
            photoCountTextBuilder.append(65536).append("+");
        }
        else {
            photoCountTextBuilder.append(photoCountNumber);
        }
        String photoCountText = photoCountTextBuilder.toString();

        displayName.setText(displayNameText);
        photoCount.setText(photoCountText);
    }

    @Override
    public AlbumItem getItem() {
        return item;
    }

    public void setItem(AlbumItem item) {
        // Resets the image before the new item is stored, so a reused view does not keep the
        // previous album's image.
        showDefaultImage();
        this.item = item;
        updateViews();
    }

    public AlbumItemView(Context context, AlbumItem item) {
        super(context);
        // Only the item is stored here; the text fields stay unfilled until setItem or updateViews
        // runs.
        this.item = item;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The widget fields are assigned only when an inflater is available, and updateViews needs
        // displayName and photoCount to be set.
        if (inflater != null) {
            // Passing this as the root attaches the layout to this view and returns this view, so
            // the ids below are found inside it.
            View v = inflater.inflate(R.layout.view_item_album, this);
            imageView = (ImageView)v. findViewById(R.id.albumItemImage);
            displayName = v.findViewById(R.id.albumDisplayName);
            photoCount = v.findViewById(R.id.albumDisplayPhotoCount);
        }
    }
}
