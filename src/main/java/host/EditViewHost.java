package host;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;
import com.torletro.youcammakeup.jniproxy.UILookParameters;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;

/**
 * The photo editor as the tools inside it see it: the look toolbar hands it the applied look's
 * parameters and extras, and the makeup menu asks it to open a feature's panel.
 */
public interface EditViewHost {

    /**
     * The parameters of the look just applied; null when the look has none. Does nothing unless the
     * host keeps them (the edit screen, EditViewActivity, does not).
     */
    default void updateLookParameters(@Nullable UILookParameters parameters) {
    }

    /** Records a style applied over the whole photo (a global task) as a step of its session. */
    com.google.common.util.concurrent.ListenableFuture<com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo> applyBeautifierTask(
            @Nullable com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo taskInfo);

    /** The extras that the applied look brings (such as a link's own parameters). */
    void applyLookExtras(Bundle extras);

    /** Whether the editor was opened for a look. */
    boolean isLookIntent();

    /** Whether the editor was opened for an NFT look. */
    boolean isNftIntent();

    /** Opens the panel of the feature (its sub-item, NONE for the whole feature). */
    void openFeature(MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType);

    /** The editor's undo and redo. */
    editactions.EditActions getViewportController();

    /** What the reset button does (it takes every edit of the photo back). */
    android.view.View.OnClickListener getResetClickListener();

    /** Lets the menu enter the panel that the editor was opened for. */
    void enterPanel(MakeupMenuBottomToolbar toolbar);
}
