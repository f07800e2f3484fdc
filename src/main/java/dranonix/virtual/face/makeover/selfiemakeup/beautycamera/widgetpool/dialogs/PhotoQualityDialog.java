package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

/**
 * Lets the user choose the size that photos are kept at. High quality is a premium feature: a
 * free user who picks it gets the web store page instead (REQUEST_STORE, whose answer the
 * activity hands back through refreshPremiumState); the choice is stored at once otherwise.
 */
public class PhotoQualityDialog extends Dialog {

    /** The request code of the web store page opened from the dialog. */
    public static final int REQUEST_STORE = 34567;

    private final Activity activity;
    private final RadioGroup choices;

    public PhotoQualityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(R.string.setting_photo_quality);
        content.addView(title);
        choices = new RadioGroup(activity);
        for (PhotoQuality quality : PhotoQuality.values()) {
            RadioButton button = new RadioButton(activity);
            button.setId(quality.ordinal() + 1);
            button.setTag(quality);
            choices.addView(button);
        }
        content.addView(choices);
        setContentView(content);
        refreshPremiumState();
        choices.setOnCheckedChangeListener((group, checkedId) -> onChosen((PhotoQuality) group.findViewById(checkedId).getTag()));
    }

    /** Shows the stored choice again, and which choices are premium for this user. */
    public void refreshPremiumState() {
        boolean free = IAPInfo.getInstance().isFreeUser();
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton button = (RadioButton) choices.getChildAt(i);
            PhotoQuality quality = (PhotoQuality) button.getTag();
            String label = activity.getString(quality.getLabelRes());
            button.setText(free && isPremium(quality) ? activity.getString(R.string.photo_quality_premium, label) : label);
            button.setChecked(quality == PreferenceHelper.getPhotoQuality());
        }
    }

    private static boolean isPremium(PhotoQuality quality) {
        return quality == PhotoQuality.HIGH;
    }

    private void onChosen(PhotoQuality quality) {
        if (quality == PreferenceHelper.getPhotoQuality()) {
            return;
        }
        if (isPremium(quality) && IAPInfo.getInstance().isFreeUser()) {
            activity.startActivityForResult(new Intent(activity, WebViewerExActivity.class)
                    .putExtra(WebViewerExActivity.EXTRA_URL, IAPWebStoreHelper.getStoreUrl("setting_photo_quality")), REQUEST_STORE);
        } else {
            PreferenceHelper.setPhotoQuality(quality);
        }
        dismiss();
    }
}
