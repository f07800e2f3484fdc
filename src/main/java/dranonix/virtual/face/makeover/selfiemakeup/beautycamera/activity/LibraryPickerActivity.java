package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.LibraryViewFragment;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage.PhotoZoomFragment;

/**
 * The photo library picker: albums, then an album's photos, then a zoomed photo. The State extra
 * says what a picked photo is for; for "editView" the photo opens in the editor.
 */
public class LibraryPickerActivity extends BaseFragmentActivity {
    public static final String EXTRA_STATE = "LibraryPickerActivity_STATE";
    public static final String EXTRA_IMAGE_ID = "LibraryPickerActivity_IMAGE_ID";
    static final String EDIT_VIEW = "editView";
    static final String EDIT_VIEW_ACTIVITY = "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity";

    public enum QueryType {
        PHOTO,
        VIDEO
    }

    /** What the caller opened the picker for, by the name of the page that takes the photo. */
    public static class State implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String viewName;

        public State() {
            this(null);
        }

        public State(String viewName) {
            this.viewName = viewName;
        }

        public String getViewName() {
            return viewName;
        }
    }

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    protected LibraryViewFragment libraryFragment;
    private State state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_picker);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_STATE);
        state = extra instanceof State ? (State) extra : createState();
        inflateLibraryStub();
        libraryFragment = (LibraryViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_library_view);
        disableLibraryFeatures(EDIT_VIEW.equals(state.getViewName()));
        // the sample album's photos: downloaded from the content server the first time (SampleLoader), then the albums are read again
        addDisposable(io.reactivex.Completable.create(new SampleLoader(new java.util.concurrent.atomic.AtomicReference<>()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> libraryFragment.reloadAlbums(), app.rx.ErrorHandler.DEFAULT));
    }

    /**
     * A picker that opens the editor keeps the library's own functions (camera, delete); one that
     * hands the photo back to its caller has no use for them.
     */
    public void disableLibraryFeatures(boolean hasFunList) {
        if (!hasFunList && libraryFragment != null) {
            libraryFragment.setPrimaryFeatureEnabled(false);
            libraryFragment.setSecondaryFeatureEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    /** Without a State extra: a caller that waits for the result gets the photo back; else it opens in the editor. */
    public State createState() {
        return new State(getCallingActivity() != null ? null : EDIT_VIEW);
    }

    public void inflateLibraryStub() {
        ViewStub stub = findViewById(R.id.fragment_library_view_stub);
        if (stub != null) {
            stub.inflate();
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public QueryType getQueryType() {
        return QueryType.PHOTO;
    }

    /** The zoomed page that a photo of the grid opens in. */
    protected PhotoZoomFragment createZoomFragment() {
        return new PhotoZoomFragment();
    }

    public void showZoomPage(long imageId) {
        PhotoZoomFragment page = createZoomFragment();
        Bundle args = new Bundle();
        args.putLong(PhotoZoomFragment.ARG_IMAGE_ID, imageId);
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photo_zoom_container, page)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (libraryFragment != null && libraryFragment.handleBack()) {
                return;
            }
            // Leaving the picker without a photo drops what the caller left pending for it.
            clearAllPendingState();
        }
        super.onBackPressed();
    }

    public void clearAllPendingState() {
    }

    public void clearPendingState() {
    }

    /** A photo tapped in the grid. */
    public void onPhotoPicked(long imageId) {
        onLibraryItemSelected(imageId);
    }

    /**
     * Takes the picked photo: for the editor it becomes the current image and the editor opens;
     * otherwise the caller gets it as the result.
     */
    public void onLibraryItemSelected(long imageId) {
        clearPendingState();
        Class<?> editor = getEditActivityClass();
        if (EDIT_VIEW.equals(state.getViewName()) || editor != null) {
            StatusManager.getInstance().setCurrentImageId(imageId);
            Intent intent = editor != null ? new Intent(this, editor)
                    : new Intent().setComponent(new ComponentName(this, EDIT_VIEW_ACTIVITY));
            intent.putExtra(EXTRA_IMAGE_ID, imageId);
            putLaunchExtras(intent);
            startActivity(intent);
        } else {
            // the callers read the photo back by its id (KEY_IMAGE_ID) or, adding photos to the layer page, by its file (KEY_FILE_PATH)
            java.util.ArrayList<String> paths = new java.util.ArrayList<>();
            String path = app.ui.AlbumRepository.getInstance().getPath(imageId);
            if (path != null) {
                paths.add(path);
            }
            setResult(RESULT_OK, new Intent().putExtra("KEY_IMAGE_ID", imageId).putStringArrayListExtra("KEY_FILE_PATH", paths));
        }
        finish();
    }

    /** The editor that a photo picked for "editView" opens in; null for the app's EditViewActivity. */
    public Class<?> getEditActivityClass() {
        return null;
    }

    public void putLaunchExtras(Intent intent) {
    }
}
