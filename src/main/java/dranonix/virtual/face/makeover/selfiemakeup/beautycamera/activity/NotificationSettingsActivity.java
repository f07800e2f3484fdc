/*
 * Adds a single switch row to the titled page. Its state is read from PreferenceHelper once, when
 * the row is built, and each toggle writes the new state straight back, with no separate save
 * step.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.widget.LinearLayout;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import widget.PreferenceView;

/** Push notifications: one switch, which PushListener reads before it shows a notification. */
public class NotificationSettingsActivity extends TitledPageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.bc_user_profile_push_notifications;
    }

    @Override
    protected void addRows(LinearLayout content) {
        // The switch is not refreshed later, so a change made elsewhere while this page is open
        // shows only when the page is reopened.
        content.addView(new PreferenceView.Builder(this)
                .titleRes(R.string.bc_user_profile_push_notifications)
                .checked(PreferenceHelper.isNotificationEnabled())
                .onCheckedChange((button, checked) -> PreferenceHelper.setNotificationEnabled(checked))
                .build());
    }
}
