package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.helpers.SampleManager;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage.AlbumView;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.libraryviewfragment.Status;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photopage.PhotoAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photopage.PhotoView;

/**
 * The library page of the picker: the album list, or the photos of one album. Its Status (which
 * list shows, which album) survives a restart of the activity. The picker's top bar shows what the
 * page shows, and its delete button (select) and cancel start and end the picking of photos.
 */
public class LibraryViewFragment extends Fragment implements TopBarFragment.OnRightButtonListener {
    static final String KEY_STATUS = "LibraryViewFragment_STATUS";

    public enum ViewType {
        ALBUM_VIEW,
        PHOTO_VIEW
    }

    private Status status = new Status();
    private AlbumView albumView;
    private PhotoView photoView;
    private TextView emptySampleNotice;
    private boolean primaryFeatureEnabled = true;
    private boolean secondaryFeatureEnabled = true;
    /** The zoomed photo went (back): the top bar shows this page again. */
    private final FragmentManager.OnBackStackChangedListener zoomClosedListener = () -> {
        if (getParentFragmentManager().getBackStackEntryCount() == 0) {
            updateTopBar();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_library_view, container, false);
        albumView = root.findViewById(R.id.libraryAlbumView);
        photoView = root.findViewById(R.id.libraryPhotoView);
        emptySampleNotice = root.findViewById(R.id.librarySampleNotice);
        albumView.setLibraryViewFragment(this);
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_STATUS) instanceof Status) {
            status = (Status) savedInstanceState.getSerializable(KEY_STATUS);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumView.setQueryType(picker().getQueryType());
        TopBarFragment topBar = topBar();
        if (topBar != null) {
            topBar.setRightButtonListener(this);
        }
        getParentFragmentManager().addOnBackStackChangedListener(zoomClosedListener);
        if (status.getViewType() == ViewType.PHOTO_VIEW && status.getAlbumId() != null) {
            openAlbum(status.getAlbumId(), false);
        } else {
            showAlbums();
        }
    }

    /** Reads the albums again (the sample album, once its photos are downloaded). */
    public void reloadAlbums() {
        albumView.setQueryType(picker().getQueryType());
    }

    @Override
    public void onResume() {
        super.onResume();
        photoView.resumeAdapter();
    }

    @Override
    public void onPause() {
        photoView.pauseAdapter();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        getParentFragmentManager().removeOnBackStackChangedListener(zoomClosedListener);
        photoView.destroyAdapter();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_STATUS, status);
    }

    private LibraryPickerActivity picker() {
        return (LibraryPickerActivity) requireActivity();
    }

    public Status getStatus() {
        return status;
    }

    private void showAlbums() {
        status.setViewType(ViewType.ALBUM_VIEW);
        // no album is shown: the top bar takes the list's own title
        StatusManager.getInstance().setCurrentAlbumId(-1L);
        albumView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        updateTopBar();
    }

    /** Shows the photos of that album, newest first. */
    public void openAlbum(long albumId, boolean animate) {
        status.setAlbumId(albumId);
        status.setViewType(ViewType.PHOTO_VIEW);
        StatusManager.getInstance().setCurrentAlbumId(albumId);
        emptySampleNotice.setVisibility(View.GONE);
        photoView.loadQuery(albumId, PhotoAdapter.SORT_NEWEST_FIRST, picker().getQueryType());
        albumView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        photoView.setMode(PhotoView.Mode.NORMAL);
        updateTopBar();
    }

    /**
     * Opens the sample album; while its photos are not downloaded yet the page says so and the
     * album list stays.
     */
    public void openSampleAlbum() {
        if (SampleManager.isSampleAlbumEmpty()) {
            emptySampleNotice.setVisibility(View.VISIBLE);
            return;
        }
        openAlbum(SampleManager.getSampleAlbumId(), true);
    }

    /** Opens the zoomed page of that photo. */
    public void showPhoto(long albumId, long fileId, boolean animate) {
        status.setAlbumId(albumId);
        picker().showZoomPage(fileId);
    }

    /**
     * Back closes the zoomed photo over the page, else goes from the photos to the album list;
     * false when the album list already shows.
     */
    public boolean handleBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
            return true;
        }
        if (status.getViewType() == ViewType.PHOTO_VIEW) {
            showAlbums();
            return true;
        }
        return false;
    }

    /** The library's primary feature is the top bar's camera. */
    public void setPrimaryFeatureEnabled(boolean enabled) {
        primaryFeatureEnabled = enabled;
        updateTopBar();
    }

    /** The secondary feature is the picking of photos (the top bar's delete button). */
    public void setSecondaryFeatureEnabled(boolean enabled) {
        secondaryFeatureEnabled = enabled;
        updateTopBar();
    }

    private TopBarFragment topBar() {
        Fragment topBar = getParentFragmentManager().findFragmentById(R.id.fragment_top_bar);
        return topBar instanceof TopBarFragment && topBar.getView() != null ? (TopBarFragment) topBar : null;
    }

    /** The top bar shows the album list or the album's photos, with the features the picker keeps. */
    private void updateTopBar() {
        TopBarFragment topBar = topBar();
        if (topBar == null || photoView == null) {
            return;
        }
        topBar.setCameraReady(primaryFeatureEnabled);
        topBar.setSelectEnabled(secondaryFeatureEnabled);
        topBar.setViewType(status.getViewType() == ViewType.PHOTO_VIEW ? TopBarFragment.ViewType.PHOTO_VIEW : TopBarFragment.ViewType.ALBUM_VIEW);
    }

    /** The delete button (SELECT) lets the user pick photos, the cancel (CANCEL) ends it. */
    @Override
    public void onRightButtonClick(TopBarFragment.RightButtonAction action) {
        if (action == TopBarFragment.RightButtonAction.NONE) {
            return;
        }
        boolean select = action == TopBarFragment.RightButtonAction.SELECT;
        photoView.setMode(select ? PhotoView.Mode.SELECT : PhotoView.Mode.NORMAL);
        topBar().setRightButtonAction(select ? TopBarFragment.RightButtonAction.CANCEL : TopBarFragment.RightButtonAction.SELECT);
    }
}
