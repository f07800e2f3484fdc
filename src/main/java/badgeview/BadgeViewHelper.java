package badgeview;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;

import badge.NewBadgeController;

/** Shows the new-content badges (red dots) of the screens from the badge state. */
public final class BadgeViewHelper {
    private BadgeViewHelper() {
    }

    /** Whether the item has something new to show a badge for. */
    public static boolean hasBadge(NewBadgeState.BadgeItemType item) {
        return NewBadgeController.getInstance().getBadgeState().hasBadge(item);
    }

    /** Shows the badge view while the item has something new, and hides it otherwise. */
    public static void showBadge(@Nullable Activity activity, @Nullable View badgeView, NewBadgeState.BadgeItemType item) {
        if (activity == null || activity.isFinishing() || badgeView == null) {
            return;
        }
        badgeView.setVisibility(hasBadge(item) ? View.VISIBLE : View.GONE);
    }
}
