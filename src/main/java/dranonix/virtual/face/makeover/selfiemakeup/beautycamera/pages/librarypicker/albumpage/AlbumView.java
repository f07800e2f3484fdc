/*
 * Vertical RecyclerView listing the picker's albums. init sets a linear layout manager, a divider
 * and an AlbumViewAdapter with stable ids. setQueryType asks the adapter to load albums, and row
 * clicks open either the sample album or the tapped album through the LibraryViewFragment given by
 * setLibraryViewFragment.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.albumpage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.LibraryViewFragment;

public final class AlbumView extends RecyclerView {
    public AlbumViewAdapter adapter;
    public LibraryViewFragment libraryFragment;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        // Skips setup in the layout editor, where there is no picker activity to cast to.
        if (isInEditMode()) {
            return;
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);

        addItemDecoration(new AlbumViewAdapter.DividerItemDecoration(R.dimen.t1dp));
        // The context must be a LibraryPickerActivity, otherwise this cast throws
        // ClassCastException; its executor runs the adapter's load tasks.
        LibraryPickerActivity pickerActivity = (LibraryPickerActivity) context;
        adapter = new AlbumViewAdapter(context, pickerActivity.getExecutor());
        adapter.setHasStableIds(true);
        setAdapter(adapter);

        adapter.setItemClickListener(new AlbumViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AlbumItem item = adapter.getAlbum(position);
                // libraryFragment must already be set through setLibraryViewFragment, or a click
                // throws. The second argument to openAlbum is always true here.
                if (item.isEmptySample()) {
                    libraryFragment.openSampleAlbum();
                } else {
                    long albumId =  item.getId();
                    libraryFragment.openAlbum(albumId, true);
                }
            }
        });
    }

    public void setQueryType(LibraryPickerActivity.QueryType queryType) {
        // Does nothing when init returned early in edit mode, because the adapter is then null.
        if (adapter != null) {
            adapter.loadAlbums(queryType);
        }
    }

    public void setLibraryViewFragment(LibraryViewFragment libraryFragment) {
        this.libraryFragment = libraryFragment;
    }
}
