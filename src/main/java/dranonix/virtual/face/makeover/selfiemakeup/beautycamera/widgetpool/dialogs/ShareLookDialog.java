package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.torletro.youcammakeup.kernelctrl.ShareActionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.PremiumUpgradeInfo;

import util.DimenUtils;

/**
 * Sharing a result: the community post of a photo or video (each kind remembers what it posted
 * last, so the same media is not posted twice until reset), the share buttons of the share targets,
 * and whether the subscriber is offered a discounted upgrade.
 */
public final class ShareLookDialog {

    private static final Map<String, ShareLookDialog> INSTANCES = new HashMap<>();

    /** The media last posted to the community by this kind of share; null after reset. */
    @Nullable
    private Uri posted;

    private ShareLookDialog() {
    }

    /** The share state of videos or photos, of a look or of plain media. */
    public static synchronized ShareLookDialog getInstance(boolean isVideo, boolean isLook) {
        String key = isVideo + "/" + isLook;
        ShareLookDialog instance = INSTANCES.get(key);
        if (instance == null) {
            instance = new ShareLookDialog();
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    /** Forgets the last post, so that the same media may be posted again. */
    public void reset() {
        posted = null;
    }

    /** Whether the upgrade offer gives a discount worth showing. */
    public static boolean hasDiscount(@Nullable PremiumUpgradeInfo info) {
        return info != null && info.discount > 0;
    }

    /**
     * Posts the media to the community: hands it to the post screen (the share sheet) with the
     * app's message; the message view that the caller showed is hidden once the
     * post is handed on. Posting the media that this kind of share posted last does nothing.
     */
    public static void shareToCommunity(Activity activity, ShareActionProvider provider, Uri uri, View messageView,
                                        boolean isLook, String lookType, boolean fromResultPage) {
        ShareLookDialog state = getInstance(provider instanceof ShareActionProvider.VideoProvider, isLook);
        if (uri == null || uri.equals(state.posted)) {
            return;
        }
        state.posted = uri;
        ShareButtons.share(activity, provider, ShareActionProvider.ShareActionType.OTHERS,
                ShareButtons.getShareMessage(provider, ShareActionProvider.ShareActionType.OTHERS), uri);
        messageView.setVisibility(View.GONE);
    }

    /** The share targets' buttons of a result page. */
    public static final class ShareButtons {
        private ShareButtons() {
        }

        /** The apps offered, in order; without the share sheet (OTHERS) when it has a button of its own. */
        public static List<ShareActionProvider.ShareActionType> getTypes(boolean withoutShareSheet) {
            List<ShareActionProvider.ShareActionType> types = new ArrayList<>();
            Collections.addAll(types, ShareActionProvider.ShareActionType.values());
            if (withoutShareSheet) {
                types.remove(ShareActionProvider.ShareActionType.OTHERS);
            }
            return types;
        }

        /** The offered apps that are installed and take the provider's file. */
        public static List<ShareActionProvider.ShareActionType> getAvailableTypes(ShareActionProvider provider, boolean withoutShareSheet) {
            List<ShareActionProvider.ShareActionType> available = new ArrayList<>();
            for (ShareActionProvider.ShareActionType type : getTypes(withoutShareSheet)) {
                if (type.isAvailable(provider)) {
                    available.add(type);
                }
            }
            return available;
        }

        public static boolean isFacebook(ShareActionProvider.ShareActionType type) {
            return type == ShareActionProvider.ShareActionType.FACEBOOK;
        }

        public static boolean isInstagram(ShareActionProvider.ShareActionType type) {
            return type == ShareActionProvider.ShareActionType.INSTAGRAM;
        }

        /** The text that goes with the media; Facebook takes none from another app. */
        public static String getShareMessage(ShareActionProvider provider, ShareActionProvider.ShareActionType type) {
            return isFacebook(type) ? "" : DimenUtils.getString(R.string.share_result_message);
        }

        /** Shows the button with the icon and the label. */
        public static void bind(View button, @Nullable Drawable icon, CharSequence label) {
            TextView text = (TextView) button;
            text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            text.setText(label);
            button.setVisibility(View.VISIBLE);
        }

        public static void bindResource(View button, @DrawableRes int iconId, @StringRes int labelId) {
            bind(button, DimenUtils.getDrawable(iconId), DimenUtils.getString(labelId));
        }

        /**
         * Hands the media to the app; the message goes to the clipboard, ready to paste, since the
         * apps take no text along with a file.
         */
        public static void share(Activity activity, ShareActionProvider provider, ShareActionProvider.ShareActionType type,
                                 String message, Uri uri) {
            if (activity == null || uri == null) {
                return;
            }
            if (message != null && !message.isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(type.name(), message));
                }
            }
            type.share(provider, Collections.singletonList(uri));
        }

        public static void shareToInstagram(Activity activity, ShareActionProvider provider, String message, Uri uri) {
            share(activity, provider, ShareActionProvider.ShareActionType.INSTAGRAM, message, uri);
        }
    }
}
