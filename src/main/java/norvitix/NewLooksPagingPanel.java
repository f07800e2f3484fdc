package norvitix;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LooksPagingPanel;

/**
 * The looks paging panel of the new looks UI (CameraActivity.isNewLooksUi()): the same looks, lists
 * and apply as LooksPagingPanel, under its own screen name.
 */
public class NewLooksPagingPanel extends LooksPagingPanel {
    @Override
    public String getScreenName() {
        return "NewLooksPage";
    }
}
