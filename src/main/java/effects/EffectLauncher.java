package effects;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;

/**
 * Opens the editor's animated effect page (the effect room over the photo).
 */
public final class EffectLauncher {

    private EffectLauncher() {
    }

    public static void open(EditViewActivity activity) {
        activity.showAnimatedEffectDialog();
    }
}
