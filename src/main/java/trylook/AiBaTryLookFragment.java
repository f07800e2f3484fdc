package trylook;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import looks.LookPrefs;
import makeupstate.MakeupStateManager;

/**
 * The AI advisor's try-on of a recommended look on the open photo: the look of the argument
 * AI_BA_TRY_LOOK_ID shows by its name, marked, and is applied once the fragment shows; the
 * fragment is ready when that is done (at once when no look was handed over).
 */
public class AiBaTryLookFragment extends Fragment {

    public static final String ARG_TRY_LOOK_ID = "AI_BA_TRY_LOOK_ID";

    private volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    /** Over the photo, at its foot: the tried look by its name, marked as the chosen one. */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        String lookId = getArguments() != null ? getArguments().getString(ARG_TRY_LOOK_ID) : null;
        if (!TextUtils.isEmpty(lookId)) {
            TextView look = (TextView) inflater.inflate(R.layout.item_ai_ba_look, view, false);
            look.setText(LookPrefs.getLookName(lookId));
            look.setTextColor(Color.BLACK);
            look.setBackgroundResource(R.drawable.editor_item_row_bg);
            look.setActivated(true);
            view.addView(look, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, look.getLayoutParams().height, Gravity.BOTTOM));
        }
        return view;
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
