/*
 * The player of a live show or of its replay, as its audience sees it: the show's title and status
 * over its controls. The room (the show) is handed in by the screen; reloadLive asks the server for
 * the show again. The UI mode says whether the player fills its panel or floats in a small window;
 * in camera mode (the viewer's own camera fills the screen) and while floating, the controls are
 * hidden, and while the controls are disabled they take no taps.
 */
package ycl.livecore.pages.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import ycl.livecore.model.network.NetworkLive;

public class AudienceFragment extends Fragment {

    public enum UIMode {
        LIVE_FULL_SCREEN,
        LIVE_FLOATING_WINDOW
    }

    /** The live room: the show that the player plays. */
    public static final class RoomInfo {
        public final NetworkLive.LiveInfo live;

        public RoomInfo(NetworkLive.LiveInfo live) {
            this.live = live;
        }
    }

    @Nullable
    private RoomInfo roomInfo;
    private UIMode uiMode = UIMode.LIVE_FULL_SCREEN;
    private UIMode previousUiMode = UIMode.LIVE_FULL_SCREEN;
    private boolean inCameraMode;
    private boolean controlsEnabled = true;
    private boolean controlsShown = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_audience, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout();
    }

    public void setRoomInfo(@Nullable RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        refreshLayout();
    }

    @Nullable
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public boolean isFloatingWindow() {
        return uiMode == UIMode.LIVE_FLOATING_WINDOW;
    }

    /** Changes the mode; the mode it leaves is kept as the previous one. */
    public void setUiMode(UIMode mode) {
        if (mode != uiMode) {
            previousUiMode = uiMode;
            uiMode = mode;
        }
        refreshLayout();
    }

    public UIMode getPreviousUiMode() {
        return previousUiMode;
    }

    /** The mode that the player starts in: it fills its panel. */
    public UIMode getDefaultUIMode() {
        return UIMode.LIVE_FULL_SCREEN;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        refreshLayout();
    }

    public void setInCameraMode(boolean inCameraMode) {
        this.inCameraMode = inCameraMode;
        refreshLayout();
    }

    /** Shows or hides the controls (they stay hidden in camera mode and while floating). */
    public void showControls(boolean shown) {
        controlsShown = shown;
        refreshLayout();
    }

    /** Told that the floating window is gone: the player fills its panel again. */
    public void onFloatingWindowClosed() {
        if (isFloatingWindow()) {
            setUiMode(getDefaultUIMode());
        }
    }

    /** Asks the server for the room's show again and shows what it answers. */
    public void reloadLive() {
        final RoomInfo room = roomInfo;
        if (room == null || room.live == null) {
            return;
        }
        NetworkLive.listLiveSchedule().done(new PromisedTask.Callback<List<NetworkLive.LiveInfo>>() {
            @Override
            public void onDone(List<NetworkLive.LiveInfo> lives) {
                for (NetworkLive.LiveInfo live : lives) {
                    if (live.liveId == room.live.liveId && roomInfo == room) {
                        setRoomInfo(new RoomInfo(live));
                        return;
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.error("AudienceFragment", "reloadLive failed: " + errorCode);
            }
        });
    }

    /** Shows the room's show and the controls as the modes want them. */
    public void refreshLayout() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final NetworkLive.LiveInfo live = roomInfo != null ? roomInfo.live : null;
        ((TextView) view.findViewById(R.id.live_title)).setText(live != null ? live.title : "");
        ((TextView) view.findViewById(R.id.live_status)).setText(live != null ? NetworkLive.Status.from(live.status).name() : "");
        final View controls = view.findViewById(R.id.live_controls);
        controls.setVisibility(controlsShown && !inCameraMode && !isFloatingWindow() ? View.VISIBLE : View.GONE);
        controls.setEnabled(controlsEnabled);
    }
}
