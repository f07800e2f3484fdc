/*
 * Fills a horizontal strip with thumbnails of the newest images and videos found under the cloud
 * album folders. It bails out early when there are no album paths, the activity is dead, or
 * storage permission is missing. The MediaStore query matches each album path as a prefix and
 * sorts newest first. Rows are then filtered and turned into inflated views until six are added.
 */
package app.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torletro.beautycircle.BcLib;
import com.torletro.beautycircle.service.CloudAlbumService;
import com.torletro.beautycircle.utility.MediaTypeUtils;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.pf.common.io.IO;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import kr.ActivityUtils;

import gr.PermissionHelper2;

public final class RecentMediaLoader {

    public void loadRecentPhotos(Activity activity, LinearLayout linearLayout) {
        final List<String> bcAlbumPaths = BcLib.getInstance().getCloudAlbumSettings().getAlbumPaths();
        if (bcAlbumPaths == null) {
            return;
        }
        if (!ActivityUtils.of(activity).isAlive()) {
            return;
        }
        if (!PermissionHelper2.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        final ContentResolver cr = activity.getContentResolver();
        final String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA
        };
        // The selection limits results to image or video rows and adds one "DATA LIKE ?" clause
        // per album path. For two paths it ends with "(_data LIKE ? OR _data LIKE ?)", so the
        // placeholder count always equals the parameter count.
        final String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"
                + " AND (" + TextUtils.join(" OR ", Collections.nCopies(bcAlbumPaths.size(), MediaStore.MediaColumns.DATA + " LIKE ?")) + ")";
        final List<String> params = Lists.transform(bcAlbumPaths, new Function<String, String>() {
            @Nullable
            @Override
            public String apply(@Nullable String input) {
                if (TextUtils.isEmpty(input))
                    return null;
                // Appending '%' makes each path a prefix match. An empty or null path becomes a
                // null argument.
                return input + "%";
            }
        });

        Uri queryUri = MediaStore.Files.getContentUri("external");

        Cursor mediaCursor = null;
        try {
            mediaCursor = cr.query(queryUri,
                    projection,
                    selection,
                    params.toArray(new String[params.size()]),
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        } catch (Exception e) {
            // a failed query leaves the cursor null
        }

        if (null == mediaCursor) {
            return;
        }
        int count = 0;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        Bitmap thumnail;
        while (mediaCursor.moveToNext()) {
            try {
                String filePath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                File file = new File(filePath);
                // Files identified as cloud album files by path or name are skipped, so only other
                // media in those folders are shown.
                if (CloudAlbumService.isCloudAlbumPath(file.getAbsolutePath()) ||
                        CloudAlbumService.isCloudAlbumFileName(file.getName())){
                    //skip cloudalbum file
                    continue;
                }
                final View newCloudFileImageView = inflater.inflate(R.layout.share_page_cloud_album_empty_imageview, linearLayout, false);

                ImageView fileThumbnail = newCloudFileImageView.findViewById(R.id.cloud_album_more_image);
                ImageView typeImageView = newCloudFileImageView.findViewById(R.id.cloud_album_more_image_video_icon);

                boolean isVideo = MediaTypeUtils.isVideo(Uri.fromFile(file));
                long selectId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                if (isVideo) {
                    // Videos and images use different thumbnail providers, both at mini size and
                    // keyed by the row id.
                    thumnail = MediaStore.Video.Thumbnails.getThumbnail(cr, selectId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                } else {
                    thumnail = MediaStore.Images.Thumbnails.getThumbnail(cr, selectId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                }

                // Rows without a thumbnail are skipped and do not count toward the limit of six.
                if (thumnail == null) {
                    continue;
                }

                typeImageView.setVisibility(isVideo? View.VISIBLE:View.GONE);
                fileThumbnail.setImageBitmap(thumnail);
                linearLayout.addView(newCloudFileImageView);
                count++;

                // Stops after six added views, so at most six thumbnails are shown.
                if (count >= 6) {
                    break;
                }

            } catch (Exception e) {
            }
        }

        IO.closeQuietly(mediaCursor);
    }
}
