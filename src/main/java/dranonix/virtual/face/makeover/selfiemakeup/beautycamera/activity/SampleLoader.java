/*
 * Finds the sample album by name, builds its photo list for the photo chooser and stores the first
 * photo's item in a shared reference. If the samples still need downloading, the entry method
 * waits for the manager to initialise and starts the download with a listener that later
 * preselects and completes. Otherwise the same preselection runs directly on a pool thread. In
 * both paths the emitter's onComplete is called only after the reference has been set.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import media.AlbumInfo;
import media.AlbumIndex;
import media.AlbumData;
import media.MediaIndex;
import media.MediaItem;

import android.os.AsyncTask;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.Uninterruptibles;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.colorpicker.PhotoChooser;

import app.ui.AlbumRepository;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.helpers.SampleManager;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public class SampleLoader implements CompletableOnSubscribe {

    /**
     * Written by preselectFirstSample with the first entry's item, or with null when the album
     * gives no entries. It is left unchanged when no sample album is found.
     */
    public final AtomicReference result;

    public SampleLoader(AtomicReference atomicreference) {
        super();
        result = atomicreference;
    }

    public static void preselect(SampleLoader sampleLoader) {
        sampleLoader.preselectFirstSample();
    }


    /**
     * Compares album names case-insensitively across the photo albums and returns the first one
     * that matches.
     */
    public final Optional<AlbumData> findSampleAlbum() {
        for (AlbumData albumData : AlbumRepository.getInstance().queryAlbums(false, LibraryPickerActivity.QueryType.PHOTO)) {
            if ("Virtual Face Makeover Sample".equalsIgnoreCase(albumData.getName())) {
                return Optional.of(albumData);
            }
        }
        return Optional.absent();
    }

    private void runAndComplete(CompletableEmitter emitter) {
        preselectFirstSample();
        emitter.onComplete();
    }

    @NonNull
    public final List<PhotoChooser.Entry> loadAlbumPhotos(long l) {
        FileInfo fileInfos[] = AlbumRepository.getInstance().queryFiles(l, LibraryPickerActivity.QueryType.PHOTO);
        MediaIndex mediaIndex = AlbumRepository.getMediaIndex();
        AlbumIndex albumIndex = AlbumRepository.getAlbumIndex();
        PhotoChooser.Entry entry = null;
        List<PhotoChooser.Entry> entries = new ArrayList<>();
        int index = 0;
        while (index < fileInfos.length) {
            MediaItem mediaItem = mediaIndex.findItem(AlbumRepository.getInstance().toMediaId(fileInfos[index].getFileId()));
            if (mediaItem != null) {
                AlbumInfo albumInfo = albumIndex.findAlbum(mediaItem.getAlbumId());
                if (albumInfo != null) {
                    PhotoChooser.Entry entry2;
                    // A photo whose album path contains the sample folder name is held back, and
                    // each later match replaces it, so only the last sample photo is kept. Every
                    // other photo is appended in query order.
                    if (albumInfo.getPath().contains(SampleManager.getSampleFolderName())) {
                        entry2 = new PhotoChooser.Entry(mediaItem, albumInfo, true);
                    } else {
                        entries.add(new PhotoChooser.Entry(mediaItem, albumInfo, true));
                        entry2 = entry;
                    }
                    entry = entry2;
                }
            }
            index++;
        }
        // The photo from the sample folder goes first
        if (entry != null) {
            // Example: files A (sample), B and C (sample) give the list [C, B].
            entries.add(0, entry);
        }

        return entries;
    }

    public final void preselectFirstSample() {
        Optional<AlbumData> sampleAlbum = findSampleAlbum();
        if (sampleAlbum.isPresent()) {
            List<PhotoChooser.Entry> localInfos = loadAlbumPhotos(sampleAlbum.get().getId());
            PhotoChooser.setSampleEntries(localInfos);
            // This is the item of the first entry, which is the held-back sample photo whenever
            // one was found.
            result.set(localInfos.isEmpty() ? null : localInfos.get(0).getItem());
        }
    }

    @Override
    public void subscribe(CompletableEmitter completableEmitter) throws Exception {
        if (SampleManager.needsDownload()) {
            // Blocks until the manager's init future finishes, ignoring interrupts, so the
            // download starts only after initialisation.
            Uninterruptibles.getUninterruptibly(SampleManager.getInitFuture());
            SampleManager.download(new SampleDownloadCallback(this, completableEmitter));
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> SampleLoader.this.runAndComplete(completableEmitter));
        }
    }
}
