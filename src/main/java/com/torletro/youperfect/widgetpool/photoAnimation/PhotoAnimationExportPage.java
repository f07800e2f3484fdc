package com.torletro.youperfect.widgetpool.photoAnimation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torletro.youcammakeup.kernelctrl.viewengine.ImageBufferWrapper;
import com.torletro.youperfect.pfphotoedit.GLPhotoEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import helper.ViewSize;
import imaging.ImageSaver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The layer page's export: while it shows, the photo edit view's canvas is captured at the export
 * size and written out, as a new photo of the library or, for an event's post, as a file to post;
 * its listener then hears the file's path (null when the export failed) and whether it was saved.
 */
public class PhotoAnimationExportPage extends DialogFragment {

    public interface ExportListener {
        void onExportFinished(String path, boolean saved);
    }

    private final GLPhotoEditView photoEditView;
    private ExportListener exportListener;
    private Disposable export;

    /** The page as the system builds it again (after a rotation): with no photo edit view. */
    public PhotoAnimationExportPage() {
        photoEditView = null;
    }

    /** The export size and the flags are kept in the arguments, which a page built again keeps. */
    public PhotoAnimationExportPage(GLPhotoEditView photoEditView, ViewSize exportSize, boolean forEvent, boolean exportOnStart) {
        this.photoEditView = photoEditView;
        Bundle arguments = new Bundle();
        arguments.putInt("exportWidth", exportSize.getWidth());
        arguments.putInt("exportHeight", exportSize.getHeight());
        arguments.putBoolean("forEvent", forEvent);
        arguments.putBoolean("exportOnStart", exportOnStart);
        setArguments(arguments);
        setCancelable(false);
    }

    public void setExportListener(ExportListener listener) {
        exportListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.busy_processing);
        return text;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (requireArguments().getBoolean("exportOnStart") && export == null && photoEditView != null) {
            export = photoEditView.captureImage(requireArguments().getInt("exportWidth"), requireArguments().getInt("exportHeight"))
                    .map(this::write)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(path -> finish(path), error -> finish(null));
        } else if (photoEditView == null) {
            // With no photo edit view (a page built again after a rotation) there is no canvas to
            // capture and no listener to tell: the page closes.
            dismissAllowingStateLoss();
        }
    }

    private String write(Bitmap bitmap) throws IOException {
        if (!requireArguments().getBoolean("forEvent")) {
            return ImageSaver.save(new ImageBufferWrapper(bitmap), Exporter.getExportFolder());
        }
        File file = new File(requireContext().getCacheDir(), Exporter.getFileNameFormat().format(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("cannot encode " + file);
            }
        }
        return file.getPath();
    }

    private void finish(String path) {
        if (exportListener != null) {
            exportListener.onExportFinished(path == null || path.isEmpty() ? null : path, !requireArguments().getBoolean("forEvent"));
        }
    }

    @Override
    public void onDestroy() {
        if (export != null) {
            export.dispose();
        }
        super.onDestroy();
    }
}
