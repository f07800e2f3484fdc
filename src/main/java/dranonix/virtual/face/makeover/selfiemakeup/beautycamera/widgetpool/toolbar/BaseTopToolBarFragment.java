/*
 * Base for fragments whose work runs asynchronously under the top toolbar. A subclass implements
 * performAction and calls the given Callback when it finishes, and dismissTopToolBarAsync turns
 * that callback into a Guava future. The toolbar is looked up through the fragment manager on
 * every call rather than held, so a detached fragment simply sees no toolbar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fragments.BaseFragment;

import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public abstract class BaseTopToolBarFragment extends BaseFragment {

    public interface Callback {
        void onComplete();
    }

    @Nullable
    public final TopToolBar getTopToolBar() {
        // Returns null when the fragment has no manager, or when the topToolBar slot holds no
        // fragment or one that is not a TopToolBar.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment topToolBar = fm.findFragmentById(R.id.topToolBar);
            if (topToolBar instanceof TopToolBar) {
                return (TopToolBar) topToolBar;
            }
        }
        return null;
    }

    public abstract void performAction(@Nullable Callback callback);

    // Completes once the action's callback has reset the top toolbar.
    public final ListenableFuture<BeautifierTaskInfo> dismissTopToolBarAsync() {
        // The future is only ever set to null, and it stays pending if performAction never calls
        // onComplete.
        final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
        performAction(new Callback() {
            @Override
            public void onComplete() {
                final TopToolBar topToolBar = getTopToolBar();
                if (topToolBar != null) {
                    topToolBar.setProcessing(false);
                }
                future.set(null);
            }
        });
        return future;
    }
}
