package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import androidx.fragment.app.Fragment;

/** The editor's top toolbar; while a panel's work runs it shows as processing and takes no taps. */
public class TopToolBar extends Fragment {
    private boolean processing;

    public void setProcessing(boolean processing) {
        this.processing = processing;
        if (getView() != null) {
            getView().setEnabled(!processing);
        }
    }

    public boolean isProcessing() {
        return processing;
    }
}
