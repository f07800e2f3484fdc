package dialogs;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import widgets.PanelDialog;

/**
 * Tells that an NFT look can be tried on but must be owned to be applied. The look's row in the
 * list stays marked while the dialog shows.
 */
public class TryoutDialog extends PanelDialog {

    public TryoutDialog(Activity activity, MakeupItemMetadata metadata, @Nullable RecyclerView.ViewHolder lookRow) {
        super(activity, metadata.getTitle(), activity.getString(R.string.nft_purchase_message), activity.getString(R.string.dialog_Ok), null);
        if (lookRow != null) {
            setOnShowListener(dialog -> lookRow.itemView.setActivated(true));
        }
        // The row is unmarked when the dialog goes; a caller's own dismiss listener replaces this one.
        setOnDismissListener(dialog -> {
            if (lookRow != null) {
                lookRow.itemView.setActivated(false);
            }
        });
    }
}
