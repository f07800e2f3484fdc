/*
 * Shows one album's videos in a grid and hands the one the user taps back to the calling activity.
 * onCreateView reads the album from the arguments, queries its videos on an io thread and swaps
 * them into the shared videos list on the main thread, which the inner adapter reads for counts,
 * items and ids. Thumbnails come from VideoImportActivity's cache, and a miss starts an
 * asynchronous load. Both the album query and the thumbnail loads are held in one
 * CompositeDisposable, which onDestroyView clears, so no result arrives after the view is gone.
 */
package media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.you.pages.photoimport.VideoImportActivity;
import com.torletro.you.pages.photoimport.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The videos of one album ("VideoGridFragment.album") in a grid; picking one returns it to the
 * caller as "import_video".
 */
public class VideoGridFragment extends BaseListFragment {
    private final List<VideoItem> videos = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private VideoAdapter adapter;

    @Override
    public String getFragmentTag() {
        return "VideoGridFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.video_import_grid, container, false);
        adapter = new VideoAdapter();
        grid.setAdapter(adapter);
        // The position indexes the same videos list the adapter reads, so the tapped cell and the
        // returned item always match.
        grid.setOnItemClickListener((parent, view, position, id) -> returnVideo(videos.get(position)));
        VideoItem album = (VideoItem) requireArguments().getSerializable("VideoGridFragment.album");
        // Without an album argument no query runs and the grid stays empty.
        if (album != null) {
            VideoLoader loader = new VideoLoader(requireContext());
            disposables.add(Single.fromCallable(() -> {
                List<VideoItem> items = new ArrayList<>();
                loader.queryAlbum(album.getAlbumId(), items);
                return items;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(items -> {
                // Clearing and refilling happen together on the main thread before the notify, so
                // the adapter never sees a half-filled list; a repeated load replaces the items
                // rather than adding to them.
                videos.clear();
                videos.addAll(items);
                adapter.notifyDataSetChanged();
            }, error -> Log.e(getFragmentTag(), "Failed to load album videos", error)));
        }
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the album query and any pending thumbnail loads but leaves the
        // composite usable, so a recreated view can add new work to it.
        disposables.clear();
    }

    private void returnVideo(VideoItem item) {
        Activity activity = requireActivity();
        // The picked VideoItem goes back as the "import_video" extra with RESULT_OK, and the
        // activity closes at once.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("import_video", item));
        activity.finish();
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public VideoItem getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return videos.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.video_import_item, parent, false);
            VideoItem item = getItem(position);
            ImageView thumbnail = view.findViewById(R.id.video_import_thumbnail);
            TextView label = view.findViewById(R.id.video_import_label);
            long seconds = item.getDurationMs() / 1000;
            // The duration is truncated to whole seconds: 125000 ms gives 125 s, shown as "2:05",
            // and 59999 ms gives 59 s, shown as "0:59".
            label.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            // The tag records which video this recycled view now shows, so a thumbnail that
            // arrives late can check it still belongs here.
            thumbnail.setTag(item.getId());
            Bitmap cached = VideoImportActivity.getCachedBitmap(item);
            // Setting the cached bitmap even when it is null clears the picture a recycled view
            // kept from its previous video.
            thumbnail.setImageBitmap(cached);
            if (cached == null) {
                disposables.add(VideoImportActivity.loadThumbnail(new VideoLoader(parent.getContext()), item)
                        .subscribe(bitmap -> {
                            // The load is dropped when it yields nothing or when the view has
                            // since been rebound to another video.
                            if (bitmap.isPresent() && Long.valueOf(item.getId()).equals(thumbnail.getTag())) {
                                thumbnail.setImageBitmap(bitmap.get());
                            }
                        }, error -> { }));
            }
            return view;
        }
    }
}
