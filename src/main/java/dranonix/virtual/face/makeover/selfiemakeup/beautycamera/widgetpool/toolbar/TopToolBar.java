package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.status.ImageStateChangedEvent;
import com.torletro.youcammakeup.kernelctrl.status.SessionManager;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import app.editing.session.SessionListener;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

/**
 * The editor's top toolbar; while a panel's work runs it shows as processing and takes no taps.
 * Its buttons (back, undo, redo, reset, save, the feature mode) send events to the editor; a
 * mode (0 for the editor's own, 1 while a page is open over a panel) decides which show.
 */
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

    // Buttons, events and the bar's state.

    /** What a button of the bar asks the editor to do. */
    public enum Event {
        BACK,
        UNDO,
        REDO,
        RESET,
        SAVE,
        MODE
    }

    private static final PublishSubject<Event> events = PublishSubject.create();
    private static final BehaviorSubject<Boolean> customLookChanges = BehaviorSubject.createDefault(Boolean.FALSE);

    @Nullable
    private SessionListener listener;
    private int mode;
    private boolean modeButtonChecked;
    private boolean locked;
    private ListenableFuture<BeautifierTaskInfo> runningTask = Futures.immediateFuture(null);

    /** The bar: back on one side, save on the other; each button sends its event. */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(button(bar, R.id.topToolBarBack, R.string.share_page_back, Event.BACK),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(button(bar, R.id.topToolBarSave, R.string.share_page_save, Event.SAVE));
        return bar;
    }

    private TextView button(ViewGroup bar, int id, int textResId, Event event) {
        TextView button = new TextView(bar.getContext());
        button.setId(id);
        button.setText(textResId);
        button.setTextColor(0xFFFFFFFF);
        int padding = (int) (12 * bar.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(v -> send(event));
        return button;
    }

    /** Ends the earlier subscriptions of observeEvents when a new one starts. */
    private static final PublishSubject<Object> resubscribed = PublishSubject.create();

    /**
     * The events of the bar's buttons, from now on, until observeEvents is subscribed again: the
     * editor subscribes anew each time it restores its toolbar (restoreToolbarState), and each
     * event is handled once.
     */
    public static Observable<Event> observeEvents() {
        return io.reactivex.Observable.defer(() -> {
            resubscribed.onNext(Boolean.TRUE);
            return events.takeUntil(resubscribed);
        });
    }

    /** A button of the bar was tapped; a tap while processing or locked asks nothing. */
    public void send(Event event) {
        if (!processing && !locked) {
            if (event == Event.MODE) {
                modeButtonChecked = !modeButtonChecked;
            }
            events.onNext(event);
        }
    }

    /** Whether saving the look as the user's own is possible now; the open panel follows it. */
    public static Observable<Boolean> observeCustomLookChanges() {
        return customLookChanges;
    }

    public static void setCustomLookEnabled(boolean enabled) {
        customLookChanges.onNext(enabled);
    }

    /** The open panel, which hears of the steps that the bar's buttons change. */
    public void setListener(@Nullable SessionListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        setControlsVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public int getMode() {
        return mode;
    }

    /** Shows or hides the bar's buttons (the bar itself stays). */
    public void setControlsVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    /** Shows or hides the bar: its buttons and its place in the editor (R.id.topToolBar, which a panel hides too). */
    public void setBarVisibility(int visibility) {
        setControlsVisibility(visibility);
        if (getView() != null && getView().getParent() instanceof View) {
            ((View) getView().getParent()).setVisibility(visibility);
        }
    }

    /**
     * The editor's Back calls it with FALSE as it leaves or asks whether to leave, and nothing calls it with TRUE: the bar
     * keeps its buttons, which a "No, thanks" (staying in the editor) needs. setControlsVisibility and setBarVisibility
     * show and hide them.
     */
    public void setVisible(Boolean visible) {
    }

    public boolean isModeButtonChecked() {
        return modeButtonChecked;
    }

    public void checkModeButton() {
        modeButtonChecked = true;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The session changed under the bar (a reset): the open panel hears of the step it is at now. */
    public void refreshButtons(int mode) {
        setMode(mode);
        SessionManager session = StatusManager.getInstance().getCurrentSessionManager();
        if (listener != null && session != null && session.getCurrentState() != null) {
            listener.onImageStateChanged(new ImageStateChangedEvent(StatusManager.getInstance().getCurrentImageId(),
                    session.getCurrentState(), session.getPreviousState(), ImageStateChangedEvent.ActionDirection.INIT));
        }
    }

    /** The beautifier task that the bar waits for before it acts; done when none runs. */
    public ListenableFuture<BeautifierTaskInfo> waitForBeautifierTask() {
        return runningTask;
    }

    /** Runs the task while the bar shows as processing. */
    public void runTask(ListenableFuture<BeautifierTaskInfo> task) {
        runningTask = task;
        setProcessing(true);
        task.addListener(() -> {
            if (runningTask == task) {
                setProcessing(false);
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(requireContext()));
    }

    /** The result to export: once the running task is done, the photo as it is now. */
    public ListenableFuture<BeautifierTaskInfo> exportResult() {
        return waitForBeautifierTask();
    }
}
