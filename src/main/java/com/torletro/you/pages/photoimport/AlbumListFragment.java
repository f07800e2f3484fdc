/*
 * Lists the albums of the videos passed in the fragment's arguments. groupByAlbum buckets the
 * videos by album id. onCreateView turns each bucket into one text row and keeps the bucket's
 * first video alongside it. A tap hands that first video to the listener that the hosting
 * VideoImportActivity creates. The host must be a VideoImportActivity and arguments must be set,
 * or the cast and requireArguments throw.
 */
package com.torletro.you.pages.photoimport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import media.BaseListFragment;

/**
 * The albums that hold the loaded videos ("AlbumListFragment.albums"), one row each with its
 * video count; picking one opens its grid.
 */
public class AlbumListFragment extends BaseListFragment {

    public interface OnAlbumClickListener {
        void onItemClick(VideoItem album);
    }

    @Override
    public String getFragmentTag() {
        return "AlbumListFragment";
    }

    /**
     * The first video of each album, in the order of the list, with the album's count.
     */
    static Map<Long, List<VideoItem>> groupByAlbum(List<VideoItem> videos) {
        // The LinkedHashMap keeps albums in the order their first video appears: videos in albums
        // 7, 3, 7 give keys 7 then 3, with album 7 holding two videos.
        Map<Long, List<VideoItem>> albums = new LinkedHashMap<>();
        for (VideoItem video : videos) {
            List<VideoItem> album = albums.get(video.getAlbumId());
            if (album == null) {
                album = new ArrayList<>();
                albums.put(video.getAlbumId(), album);
            }
            album.add(video);
        }
        return albums;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.video_import_album_list, container, false);
        ArrayList<VideoItem> videos = (ArrayList<VideoItem>) requireArguments().getSerializable("AlbumListFragment.albums");
        List<VideoItem> firsts = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // With no list under the key, the adapter gets no rows.
        if (videos != null) {
            for (List<VideoItem> album : groupByAlbum(videos).values()) {
                // A bucket is created only when a video is added to it, so it is never empty.
                firsts.add(album.get(0));
                // An album named Camera with 3 videos gives the row "Camera (3)".
                rows.add(String.format(Locale.US, "%s (%d)", album.get(0).getAlbumName(), album.size()));
            }
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        OnAlbumClickListener listener = ((VideoImportActivity) requireActivity()).createAlbumClickListener();
        // firsts and rows are filled in step, so a row's position indexes the first video of the
        // same album.
        list.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(firsts.get(position)));
        return list;
    }
}
