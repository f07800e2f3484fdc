package prefs;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import ob.LooksHelper;

/** The look that a link asked to open (ob.LooksHelper keeps it), and opening it on the photo. */
public final class LookPrefs {
    private LookPrefs() {
    }

    /** The look a link asked to open; "" when none is pending. */
    public static String getPendingLookGuid() {
        final String guid = LooksHelper.getLookGuid();
        return guid == null ? "" : guid;
    }

    /** Whether the intent opens a look template (its "Type" extra is "Look"), not an NFT one. */
    public static boolean hasTemplateExtra(android.content.Intent intent) {
        return intent != null && "Look".equals(intent.getStringExtra("Type"));
    }

    /** Keeps the link's look as the pending one, until it is opened. */
    public static void saveTemplateGuid(String guid) {
        LooksHelper.setLookGuid(guid);
    }

    /** Whether the look is stored, so it can be opened. */
    @WorkerThread
    public static boolean isLookAvailable(String guid) {
        return !TextUtils.isEmpty(guid) && guid.equals(PanelDataCenter.getTrimmedLook(guid).getGuid());
    }

    /** Opens the look on the open photo (its makeup takes the look); it is no longer pending. Nothing once the screen is gone. */
    public static void openLook(Activity activity, String guid) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final MakeupState state = new MakeupState(makeupstate.MakeupStateManager.getLatestMakeupState());
        state.setLookGuid(guid);
        makeupstate.MakeupStateManager.getInstance().getStateStore().update(state);
        LooksHelper.setLookGuid(null);
    }
}
