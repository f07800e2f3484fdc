package trylook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import makeupstate.MakeupStateManager;

/**
 * The AI advisor's try-on of a recommended look on the open photo: the look of the argument
 * AI_BA_TRY_LOOK_ID is applied once the fragment shows, and the fragment is ready when that is
 * done (at once when no look was handed over).
 */
public class AiBaTryLookFragment extends Fragment {

    public static final String ARG_TRY_LOOK_ID = "AI_BA_TRY_LOOK_ID";

    private volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String lookId = getArguments() != null ? getArguments().getString(ARG_TRY_LOOK_ID) : null;
        if (TextUtils.isEmpty(lookId)) {
            ready = true;
            return;
        }
        MakeupState look = MakeupState.fromLook(lookId, null);
        Futures.addCallback(MakeupStateManager.SessionHelperScope.applyState(look), new FutureCallback<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(BeautifierTaskInfo result) {
                ready = true;
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ready = true;
            }
        }, MoreExecutors.directExecutor());
    }
}
