/*
 * Shows a promotion whose fields are filled by setters before show(), since onCreate reads them
 * once to build the layout. The setters turn null text into empty strings. Tapping the action
 * reports the action type to the listener, opens the external link or else the deep link, and
 * dismisses; the close button only dismisses.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Promotes a feature of the app: a title, a description, a picture and an action button. The
 * action tells the listener its action type and then opens the notice's link: a web page in the
 * browser, or one of the app's deep links in the app.
 */
public class PromoteNoticeDialog extends Dialog {
    private static final String TAG = "PromoteNoticeDialog";
    /** The style whose picture fills the dialog's width, cut to fit. */
    public static final String STYLE_FULL_IMAGE = "full_image";

    public interface ActionListener {
        void onAction(@NonNull String action);
    }

    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String imageType = "";
    private String style = "";
    private String externalLink;
    private String deepLink;
    private String actionText = "";
    private String actionType = "";
    private ActionListener actionListener;

    public PromoteNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promote_notice);
        ((TextView) findViewById(R.id.promote_notice_title)).setText(title);
        ((TextView) findViewById(R.id.promote_notice_description)).setText(description);
        ImageView image = findViewById(R.id.promote_notice_image);
        // Any style other than STYLE_FULL_IMAGE shows the whole picture inside the view.
        image.setScaleType(STYLE_FULL_IMAGE.equals(style) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // An empty url leaves the picture unset. A type of gif, in any letter case, makes Glide
        // load the picture as an animated GIF.
        if (!TextUtils.isEmpty(imageUrl)) {
            if ("gif".equalsIgnoreCase(imageType)) {
                Glide.with(getContext()).asGif().load(imageUrl).into(image);
            } else {
                Glide.with(getContext()).load(imageUrl).into(image);
            }
        }
        TextView action = findViewById(R.id.promote_notice_action);
        // An empty action text keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(actionText)) {
            action.setText(actionText);
        }
        action.setOnClickListener(v -> onActionClicked());
        findViewById(R.id.promote_notice_close).setOnClickListener(v -> dismiss());
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
    }

    public void setImage(String url, String type) {
        imageUrl = url != null ? url : "";
        imageType = type != null ? type : "";
    }

    public void setStyle(String style) {
        this.style = style != null ? style : "";
    }

    /** A web page that the action opens in the browser. */
    public void setExternalLink(String link) {
        // The two links exclude each other: the setter called last wins and clears the other.
        externalLink = link;
        deepLink = null;
    }

    /** One of the app's deep links that the action opens in the app. */
    public void setDeepLink(String link) {
        deepLink = link;
        externalLink = null;
    }

    public void setAction(String text, String type, ActionListener listener) {
        actionText = text != null ? text : "";
        actionType = type != null ? type : "";
        actionListener = listener;
    }

    private void onActionClicked() {
        if (actionListener != null) {
            // The listener hears of the action before any link is opened, whether or not opening
            // succeeds.
            actionListener.onAction(actionType);
        }
        // An empty external link falls back to the deep link. With neither set, nothing is opened
        // but the dialog still closes.
        String link = !TextUtils.isEmpty(externalLink) ? externalLink : deepLink;
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (TextUtils.isEmpty(externalLink)) {
                // A deep link is limited to this app's package, so only the app's own activities
                // can take it.
                intent.setPackage(getContext().getPackageName());
            }
            // Starting an activity from a context that is not an activity requires a new task, so
            // the flag lets this call work from any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no activity handles the link, the failure is logged and the dialog still
                // closes below.
                Log.w(TAG, "nothing opens " + link, e);
            }
        }
        dismiss();
    }
}
