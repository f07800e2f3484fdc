/*
 * Shows one library photo at full size, identified by a media id kept in the fragment's arguments
 * so it survives re-creation. setImageId may change the id at any time: it shows the new photo at
 * once if the view exists, else onCreateView shows it later. Subclasses can change the layout, the
 * tap action and react to id changes through the three protected hooks.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.photozoompage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;

import app.ui.AlbumRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.TopBarFragment;

/**
 * One library photo at full size. A tap on it picks the photo: by default the hosting picker takes
 * it, subclasses hand it on elsewhere.
 */
public class PhotoZoomFragment extends Fragment {
    public static final String ARG_IMAGE_ID = "PhotoZoomFragment_IMAGE_ID";

    private ImageView imageView;

    public long getImageId() {
        Bundle args = getArguments();
        // Returns -1 when no id was ever set.
        return args == null ? -1L : args.getLong(ARG_IMAGE_ID, -1L);
    }

    public void setImageId(long mediaId) {
        // Reuses the existing arguments bundle, so even when setArguments is skipped the new id
        // lands in the bundle the fragment already holds.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putLong(ARG_IMAGE_ID, mediaId);
        // Fragment.setArguments throws once the state is saved, so it is only called before that.
        if (!isStateSaved()) {
            setArguments(args);
        }
        // Without a view, the image is shown later by onCreateView.
        if (imageView != null) {
            showImage();
        }
        onImageIdChanged(mediaId);
    }

    /**
     * Hook for subclasses, called after each id change; it does nothing here.
     */
    protected void onImageIdChanged(long mediaId) {
    }

    protected int getLayoutId() {
        return R.layout.fragment_photo_zoom;
    }

    protected View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LibraryPickerActivity) requireActivity()).onLibraryItemSelected(getImageId());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        imageView = root.findViewById(R.id.photoZoomImage);
        imageView.setOnClickListener(createClickListener());
        showImage();
        return root;
    }

    /** The picker's top bar shows the zoomed photo's buttons (back, no title). */
    @Override
    public void onResume() {
        super.onResume();
        Fragment topBar = getParentFragmentManager().findFragmentById(R.id.fragment_top_bar);
        if (topBar instanceof TopBarFragment && topBar.getView() != null) {
            ((TopBarFragment) topBar).setViewType(TopBarFragment.ViewType.PHOTO_ZOOM_VIEW);
        }
    }

    private void showImage() {
        // Looks up the file path for the current id on each call, so it follows any later
        // setImageId.
        String path = AlbumRepository.getInstance().getPath(getImageId());
        if (path != null) {
            // Loading with the fragment ties the request to its lifecycle; a failed load shows
            // photo_bad, the same image used when there is no path.
            Glide.with(this).load(new File(path)).fitCenter().error(R.drawable.photo_bad).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.photo_bad);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the view reference makes a later setImageId skip drawing into a view that no
        // longer exists.
        imageView = null;
        super.onDestroyView();
    }
}
