/*
 * Fragment that runs the library picker's top toolbar, with back, camera, delete/select and cancel
 * controls and an album title. onCreateView wires the controls and registers with StatusManager
 * for album-id changes, and onDestroyView unregisters. Callers switch the layout through
 * setViewType, which calls setRightButtonAction, which calls updateButtonLayout; the visibility
 * rules read the viewType, rightButtonAction, selectEnabled, cameraReady and selectMode fields.
 * Back clicks go to the LibraryViewFragment, camera clicks send an event and relaunch the launcher
 * activity, and right-button clicks pass the current action to OnRightButtonListener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker;

import media.AlbumData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLivePhotoEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSelectPhotoEvent;

import appcontext.AppContextProvider;

import app.ui.ActivityHelper;
import app.ui.AlbumRepository;
import app.ui.DisposableHost;

import utility.ActivityUtils;

import java.util.Objects;
import java.util.UUID;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

@UiThread
public class TopBarFragment extends Fragment implements StatusManager.AlbumIdChangeListener {
    public View backButtonContainer;
    public View backTextButton;
    public View cameraButton;
    public View deleteButton;
    public TextView rightCancelText;

    /**
     * Created once when the class loads, so every instance in the process shares the same value.
     */
    public static final UUID instanceUuid = UUID.randomUUID();
    private static final String TAG = "TopBarFragment";
    public static enum RightButtonAction{
        NONE,
        SELECT,
        CANCEL
    };

    public static enum ViewType{
        PHOTO_VIEW,
        ALBUM_VIEW,
        PHOTO_ZOOM_VIEW
    }

    public ViewType viewType;
    /**
     * Starts as NONE, so the right side stays hidden until setViewType or setRightButtonAction
     * picks SELECT or CANCEL.
     */
    public RightButtonAction rightButtonAction = RightButtonAction.NONE;
    public boolean selectEnabled = true;
    public boolean cameraReady;
    public boolean selectMode;

    public TextView titleView;

    public OnRightButtonListener rightButtonListener;

    @Override
    public void onAlbumIdChanged(long albumId) {
        // Notifications for an id that is no longer the current one are dropped, so a late change
        // can't overwrite the title of the album now shown.
        if (StatusManager.getInstance().getAlbumId() != albumId) {
            return;
        }
        loadTitle(albumId);
    }

    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackClicked();
        }
    };

    public void onBackClicked() {
        try {
            // requireNonNull throws when the fragment is detached, and the cast fails if a
            // different fragment owns that id; both land in the catch below and are only logged.
            LibraryViewFragment libraryFragment = (LibraryViewFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragment_library_view);
            if (libraryFragment != null && !libraryFragment.handleBack()) {
                // the album list: back leaves the picker, as the system's back does
                requireActivity().onBackPressed();
            }
        } catch (Exception e) {
            Log.e(TAG, "handleButtonBackClicked " + e);
        }
    }

    public final View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends a different event for each view type and then always leaves through
            // backToLauncher. viewType must already be set, because a switch on a null enum
            // throws.
            switch (viewType) {
                case PHOTO_ZOOM_VIEW:
                    new YMKLivePhotoEvent(YMKLivePhotoEvent.Operation.LiveCam).send();
                    break;
                case PHOTO_VIEW:
                    new YMKSelectPhotoEvent.SelectPhotoBuilder(
                            YMKSelectPhotoEvent.Operation.LIVE_CAM,
                            YMKSelectPhotoEvent.Page.SELECT_PHOTO).send();
                break;
                case ALBUM_VIEW:
                    new YMKSelectPhotoEvent.SelectPhotoBuilder(
                            YMKSelectPhotoEvent.Operation.LIVE_CAM,
                            YMKSelectPhotoEvent.Page.ALBUM).send();
                break;
            }
            backToLauncher();
        }
    };

    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (rightButtonListener != null) {
                rightButtonListener.onRightButtonClick(rightButtonAction);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_bar, container, false);

        // titleView must be assigned before loadTitle runs, because loadTitle returns early while
        // it is null.
        this.titleView = view.findViewById(R.id.moduleTitle);

        loadTitle(StatusManager.getInstance().getAlbumId());

        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view.
        StatusManager.getInstance().addAlbumIdChangeListener(this);

        backButtonContainer = view.findViewById(R.id.topToolBarBackBtnContainer);
        backButtonContainer.setOnClickListener(backClickListener);
        backTextButton = view.findViewById(R.id.topToolBarBackTextBtn);
        backTextButton.setOnClickListener(backClickListener);

        cameraButton = view.findViewById(R.id.topToolBarCameraBtn);
        cameraButton.setOnClickListener(cameraClickListener);

        deleteButton = view.findViewById(R.id.topToolBarDeleteBtn);
        deleteButton.setOnClickListener(deleteClickListener);

        rightCancelText = view.findViewById(R.id.topToolBarRightCancelText);
        rightCancelText.setOnClickListener(deleteClickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        StatusManager.getInstance().removeAlbumIdChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the camera button on every resume until setCameraReady(true) has been called;
        // setCameraReady on its own does not refresh visibility.
        if (!cameraReady) {
            updateCameraVisibility(false);
        }
    }

    public void backToLauncher() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Copies all extras from the current activity's intent, names LauncherActivity as the
        // target under a key read from a string resource, and asks to keep the current setting.
        String BACK_TARGET_CLASS = Globals.getInstance().getString(R.string.BACK_TARGET_CLASS);
        Intent intent = new Intent()
                .putExtras(activity.getIntent())
                .putExtra(BACK_TARGET_CLASS, LauncherActivity.class)
                .putExtra("KEEP_CURRENT_SETTING", true);
        if (intent.getExtras() != null) {
            // A Source extra is added only when the incoming intent had none, so an existing
            // source is kept.
            if (intent.getExtras().get("Source") == null) {
                YMKLiveCamEvent.Source.ALBUM_CAM.writeTo(intent);
            }
        }
        if (intent.hasExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE")) {
            intent.removeExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE");
        }
        // The picker activity finishes right after the launch, so it does not stay on the back
        // stack.
        ActivityHelper.startActivity(activity, intent);
        activity.finish();
    }

    public void clickCameraButton() {
        // Routes the click through cameraClickListener, so the analytics event and relaunch happen
        // just as they do for a user tap.
        cameraButton.performClick();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // The camera button shows only when cameraReady is also true; see updateCameraVisibility.
        updateCameraVisibility(selectMode);
    }

    public void setCameraReady(boolean cameraReady) {
        // Only stores the flag. It takes effect at the next onResume, setSelectMode, setViewType
        // or updateButtonLayout call.
        this.cameraReady = cameraReady;
    }

    public void setSelectEnabled(boolean enabled) {
        // Takes effect only at the next updateButtonLayout, and only for PHOTO_VIEW with SELECT.
        this.selectEnabled = enabled;
    }

    public void setRightButtonAction(RightButtonAction action) {
        // Every change re-runs the layout rules, so this must not be called before onCreateView
        // has set the view fields.
        this.rightButtonAction = action;
        updateButtonLayout();
    }

    public void setViewType(@NonNull ViewType type) {
        // viewType is assigned before the switch because setRightButtonAction calls
        // updateButtonLayout, which reads it. Requires onCreateView to have run, since every
        // branch touches the views.
        this.viewType = type;
        switch (viewType) {
            case PHOTO_VIEW:
                backButtonContainer.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                updateCameraVisibility(true);
                backTextButton.setVisibility(View.GONE);
                setRightButtonAction(RightButtonAction.SELECT);
                break;
            case ALBUM_VIEW:
                backButtonContainer.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                updateCameraVisibility(true);
                backTextButton.setVisibility(View.GONE);
                rightCancelText.setVisibility(View.INVISIBLE);
                setRightButtonAction(RightButtonAction.NONE);
                break;
            case PHOTO_ZOOM_VIEW:
                backButtonContainer.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                // Zoom view keeps the camera state chosen through setSelectMode, while the photo
                // and album views force the camera-mode argument to true.
                updateCameraVisibility(selectMode);
                backTextButton.setVisibility(View.VISIBLE);
                setRightButtonAction(RightButtonAction.NONE);
                break;
        }
    }

    public void setRightButtonListener(OnRightButtonListener listener) {
        this.rightButtonListener = listener;
    }

    public final void loadTitle(long albumId) {
        if (titleView == null) {
            return;
        }
        // An id of -1 shows the default title straight away without loading anything. Any other id
        // loads the album and passes updateTitle and onTitleLoadFailed to the chain.
        if (albumId == -1) {
            titleView.setText(AppContextProvider.get().getString(R.string.LibraryView_Makeup_title));
        } else {
            final FragmentActivity activity = getActivity();
            io.reactivex.disposables.Disposable disposable = Single.fromCallable(() ->
                    AlbumRepository.getInstance().getAlbum(albumId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateTitle, this::onTitleLoadFailed);
                    // The returned handle is given to the activity only when it is a
                    // DisposableHost; other hosts keep no reference to it.
                    if (activity instanceof DisposableHost) {
                        ((DisposableHost) activity).addDisposable(disposable);
            }
        }
    }

    private void updateTitle(AlbumData album) throws Exception {
        // The callback can arrive after the fragment has gone, so it does nothing unless
        // ActivityUtils reports the fragment alive.
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        String title = null;
        if (album != null) {
            title = album.getName();
        }
        // A missing album, a null name or an empty name all fall back to the default title, for
        // example an album whose name is "".
        if (title == null || title.isEmpty()) {
            titleView.setText(AppContextProvider.get().getString(R.string.LibraryView_Makeup_title));
        } else {
            titleView.setText(title);
        }
    }

    private void onTitleLoadFailed(Throwable e) throws Exception {
        titleView.setText(AppContextProvider.get().getString(R.string.LibraryView_Makeup_title));
    }

    public final void updateCameraVisibility(boolean selectMode) {
        // The parameter hides the selectMode field. The button is visible only when cameraReady
        // and the argument are both true and is GONE otherwise, so setSelectMode(true) with
        // cameraReady false still hides it.
        cameraButton.setVisibility((cameraReady && selectMode) ? View.VISIBLE : View.GONE);
    }

    public final void updateButtonLayout() {
        // Only PHOTO_VIEW with SELECT or CANCEL gets a custom right side; every other combination,
        // including PHOTO_VIEW with NONE, breaks out and falls through to the default layout
        // below.
        if (viewType == ViewType.PHOTO_VIEW) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            // Anchors the title to the left of the cancel text so a long title does not run under
            // the right-side controls.
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.topToolBarRightCancelText);
            switch (rightButtonAction) {
                case SELECT:
                    // With SELECT the delete button appears only when selectEnabled is true;
                    // setSelectEnabled(false) followed by this call hides it.
                    deleteButton.setVisibility(selectEnabled? View.VISIBLE : View.GONE);
                    rightCancelText.setVisibility(View.GONE);
                    backButtonContainer.setVisibility(View.VISIBLE);
                    updateCameraVisibility(true);
                    return;
                case CANCEL:
                    deleteButton.setVisibility(View.GONE);
                    rightCancelText.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the back button's space, so the title does
                    // not shift while cancel is shown.
                    backButtonContainer.setVisibility(View.INVISIBLE);
                    updateCameraVisibility(false);
                    return;
                default:
                    break;
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // The default layout anchors the title to the apply-button container and hides both
        // right-side controls.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.topToolBarApplyBtnContainer);
        deleteButton.setVisibility(View.GONE);
        rightCancelText.setVisibility(View.GONE);
        backButtonContainer.setVisibility(View.VISIBLE);
    }

    public static interface OnRightButtonListener {
        void onRightButtonClick(RightButtonAction action);
    }
}
