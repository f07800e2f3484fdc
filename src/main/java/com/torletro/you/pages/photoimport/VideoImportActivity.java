/*
 * Lets the user choose a local video. Once the storage permission is granted, a one-thread
 * executor runs VideoLoadTask, which fills a list of VideoItem; on completion the screen shows a
 * grid for the first item, or a dialog that closes the screen when the list is empty. Back
 * switches from the grid to an album list built from the same list, and picking an album returns
 * to the grid. The fragment field always holds whatever is on screen, and handleBack depends on
 * that. Thumbnails loaded through loadThumbnail go into a static cache that is shared by all
 * instances and cleared in onDestroy.
 */
package com.torletro.you.pages.photoimport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cache.BitmapLruCache;

import com.torletro.you.BaseFragmentActivity;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Function;

import executor.FragmentThreadPoolExecutor;
import executor.ThreadFactories;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jr.PermissionObservers;

import media.BaseListFragment;
import media.VideoGridFragment;
import media.VideoLoader;

import permission.PermissionHelper2;

import permissionrequest.PermissionRequests;

import res.Ids;
import res.Layouts;
import res.Strings;

import w.dialogs.AlertDialog;

import io.reactivex.Single;

public class VideoImportActivity extends BaseFragmentActivity {

    public static final String TAG = "VideoImportActivity";
    public static final int containerId = Ids.fragmentContainer;
    // Thumbnail cache keyed by the video id
    public static final BitmapLruCache<String> bitmapCache = new BitmapLruCache<>(16384, VideoImportActivity.class.getSimpleName());
    /**
     * An AsyncTask can execute only once, so this activity instance can start its video query just
     * one time.
     */
    public final VideoLoadTask loadTask = new VideoLoadTask(this);
    /**
     * Null until VideoLoadTask delivers its result; after that it is the full loaded list that is
     * passed to the album list.
     */
    public ArrayList<VideoItem> videos;
    public BaseListFragment fragment;
    public Executor executor;
    public TextView titleView;

    public static Bitmap getCachedBitmap(VideoItem item) {
        // The key is the id turned into a string, built the same way as in loadThumbnail, so
        // lookups find the entries stored there.
        final String key = item.getId() + "";
        return bitmapCache.get(key);
    }

    /**
     * The result is deferred: the loader's thumbnail is wrapped as an Optional that is absent when
     * the loader returns null, and a present bitmap is cached under the item's key before it is
     * passed on.
     */
    public static Single<Optional<Bitmap>> loadThumbnail(final VideoLoader loader, final VideoItem item) {
        final String key = item.getId() + "";
        return Single.fromCallable(new Callable<Optional<Bitmap>>() {
            @Override
            public Optional<Bitmap> call() {
                final Bitmap bitmap = loader.getThumbnail(item.getId());
                return bitmap != null ? Optional.of(bitmap) : Optional.<Bitmap>absent();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<Optional<Bitmap>, Optional<Bitmap>>() {
                    @Override
                    public Optional<Bitmap> apply(Optional<Bitmap> input) {
                        if (input.isPresent()) {
                            bitmapCache.put(key, input.get());
                        }
                        return input;
                    }
                });
    }

    public final void showFragment(String tag) {
        // Callers must assign fragment before calling this, since the field, not the tag, chooses
        // what fills the container.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public final Bundle getIntentExtras() {
        // getExtras returns null when the intent carries no extras, so a new Bundle keeps the
        // argument-setting callers from failing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public final void initViews() {
        titleView = (TextView) findViewById(Ids.txt_title);
        findViewById(Ids.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoImportActivity.this.handleBack();
            }
        });
    }

    // From the video grid go back to the album list, otherwise leave the screen
    public final void handleBack() {
        if (fragment instanceof VideoGridFragment) {
            showAlbumList();
        }
        else {
            finish();
        }
    }

    public final void showAlbumList() {
        setTitle(getString(Strings.u_album));
        fragment = new AlbumListFragment();
        Bundle bundle = getIntentExtras();
        // The album list receives every loaded item, not only those of the album currently shown.
        bundle.putSerializable("AlbumListFragment.albums", videos);
        fragment.setArguments(bundle);
        showFragment(fragment.getFragmentTag());
    }

    public final void showVideoGrid(VideoItem album) {
        setTitle(album.getAlbumName());
        Bundle bundle = getIntentExtras();
        bundle.putSerializable("VideoGridFragment.album", album);
        fragment = new VideoGridFragment();
        fragment.setArguments(bundle);
        showFragment(fragment.getFragmentTag());
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    public AlbumListFragment.OnAlbumClickListener createAlbumClickListener() {
        return new AlbumListFragment.OnAlbumClickListener() {
            @Override
            public void onItemClick(VideoItem album) {
                showVideoGrid(album);
            }
        };
    }

    // Loads the local videos once the storage permission is granted
    public final void requestPermissionAndLoad() {
        PermissionHelper2 permissionHelper = PermissionRequests.create(this, Strings.u_permission_storage_fail_toast)
                .permissions(ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE"))
                .withDefaults()
                .build();
        Single.wrap(permissionHelper.request()).subscribe(PermissionObservers.toCallback(new PermissionHelper2.Callback(permissionHelper) {
            @Override
            public void onGranted() {
                // Runs the query on the one-thread executor created in onCreate, so it must not be
                // reached before that executor exists.
                loadTask.executeOnExecutor(executor, new Void[0]);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying a data URI is handled; any other result leaves this
        // screen open.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Intent intent = new Intent();
            VideoLoader loader = new VideoLoader(this);
            // The caller gets back what the loader resolves from the returned URI, under the
            // "import_video" key.
            intent.putExtra("import_video", loader.resolveVideo(uri));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.u_activity_video_import);
        // With one thread and an unbounded queue, tasks run one at a time in submission order.
        executor = new FragmentThreadPoolExecutor(0, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), ThreadFactories.named("VIDEO_BROWSER_ASYNCTASK_EXECUTOR"), new ThreadPoolExecutor.DiscardPolicy(), this.getSupportFragmentManager());
        requestPermissionAndLoad();
        // titleView is set here after the load is started, which still works because
        // onPostExecute, the first caller of setTitle, runs on the main thread only after onCreate
        // returns.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a running query finish, but AsyncTask then skips onPostExecute, so no
        // fragment or dialog is shown on a destroyed activity.
        loadTask.cancel(false);
        // The cache is static and would outlive this activity, so it is emptied here.
        bitmapCache.evictAll();
    }

    public static class VideoLoadTask extends AsyncTask<Void, Integer, ArrayList<VideoItem>> {
        /**
         * A weak reference keeps the task from holding a destroyed activity in memory.
         */
        public WeakReference<VideoImportActivity> activityRef;

        public VideoLoadTask(VideoImportActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public ArrayList<VideoItem> doInBackground(Void... args) {
            VideoImportActivity activity = activityRef.get();
            ArrayList<VideoItem> videoItems = new ArrayList<>();
            // If the activity is already gone, an empty list is returned and onPostExecute does
            // nothing with it.
            if (activity != null) {
                VideoLoader loader = new VideoLoader(activity);
                try {
                    loader.queryVideos(videoItems);
                }
                catch (SecurityException e) {
                    // Whatever was added before the exception is still returned, so a query denied
                    // at the start yields an empty list and the no-videos dialog.
                    Log.d(TAG, "Need to request permission first.");
                }
            }
            return videoItems;
        }

        @Override
        public void onPostExecute(ArrayList<VideoItem> videoItems) {
            super.onPostExecute(videoItems);
            final VideoImportActivity activity = activityRef.get();
            if (activity != null) {
                activity.setVideos(videoItems);
                // For example, with three loaded items the grid opens for videoItems.get(0),
                // titled with that item's album name; with none, the dialog cannot be dismissed
                // without OK, which finishes the activity.
                if (!videoItems.isEmpty()) {
                    activity.showVideoGrid(videoItems.get(0));
                }
                else {
                    new AlertDialog.Builder(activity)
                            .setPositiveButton(Strings.u_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            })
                            .setMessage(Strings.u_no_local_videos)
                            .setCancelable(false)
                            .show();
                }
            }
        }
    }
}
