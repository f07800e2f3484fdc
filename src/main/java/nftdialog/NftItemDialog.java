package nftdialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import reactive.ErrorHandler;

/**
 * Offers an NFT item that the user does not own: a try-on of it (which the app counts); once the
 * try-on is counted, the item is used (the unlock action runs) and the dialog closes.
 */
public class NftItemDialog extends Dialog {
    public NftItemDialog(Activity activity, MakeupItemMetadata metadata, Runnable onUnlocked) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText(R.string.nft_item_try_message);
        content.addView(message);
        Button tryOn = new Button(activity);
        tryOn.setText(R.string.nft_item_try);
        tryOn.setOnClickListener(v -> NftUtils.requestTryout(metadata.getGuid(), true)
                .P(() -> {
                    dismiss();
                    onUnlocked.run();
                }, ErrorHandler.DEFAULT));
        content.addView(tryOn);
        setContentView(content);
    }
}
