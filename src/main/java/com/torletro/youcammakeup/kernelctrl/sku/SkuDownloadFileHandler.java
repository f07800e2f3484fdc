package com.torletro.youcammakeup.kernelctrl.sku;

import android.text.TextUtils;

import com.pf.common.network.DownloadRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import app.sku.SkuTask;
import commonutils.ThrowableWrapper;
import org.apache.commons.io.FileUtils;

/**
 * Downloads one file of a SKU into the SKU's folder: an address relative to the content server is
 * taken from the server setting; a zip is unpacked into the folder, any other file is kept under
 * its own name. A failed download is thrown on, wrapped.
 */
public abstract class SkuDownloadFileHandler implements SkuTask {

    protected final SkuDownloader.DownloadItem item;
    protected final TaskContexts.TaskContext taskContext;
    private File downloadedFile;

    protected SkuDownloadFileHandler(SkuDownloader.DownloadItem item, TaskContexts.TaskContext taskContext) {
        this.item = item;
        this.taskContext = taskContext;
    }

    public abstract String getDownloadUrl();

    public String getFolderName() {
        return item.getFolderName();
    }

    /** Downloads when the SKU's folder is missing or empty. */
    public boolean needToDownload() {
        String[] files = new File(DownloadFolderHelper.getSkuFolderPath(getFolderName())).list();
        return files == null || files.length == 0;
    }

    @Override
    public boolean isNeeded() {
        return !TextUtils.isEmpty(getDownloadUrl()) && needToDownload();
    }

    @Override
    public void execute() {
        File folder = new File(SkuDownloader.getDownloadLocation(item, taskContext));
        URI source = URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(getDownloadUrl());
        downloadedFile = new File(folder.getParentFile(), folder.getName() + "." + System.nanoTime() + ".tmp");
        try {
            new DownloadRequest.Builder().url(source).file(downloadedFile).build().blockingGet();
            String name = new File(source.getPath()).getName();
            if (isZip(downloadedFile)) {
                unzip(downloadedFile, folder);
            } else {
                FileUtils.copyFile(downloadedFile, new File(folder, name));
            }
        } catch (IOException | RuntimeException e) {
            FileUtils.deleteQuietly(downloadedFile);
            FileUtils.deleteQuietly(folder);
            throw ThrowableWrapper.wrap(e.getCause() instanceof IOException ? e.getCause() : e);
        }
        afterDownload();
    }

    /** Removes the downloaded file once its content is in the SKU's folder. */
    public void afterDownload() {
        FileUtils.deleteQuietly(downloadedFile);
    }

    private static boolean isZip(File file) throws IOException {
        return MakeupDownloadHelper.isZip(file);
    }

    /** Unpacks every entry under folder. */
    static void unzip(File zip, File folder) throws IOException {
        MakeupDownloadHelper.unzip(zip, folder);
    }
}
