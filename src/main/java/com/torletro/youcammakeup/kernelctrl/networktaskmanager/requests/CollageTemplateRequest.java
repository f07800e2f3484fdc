package com.torletro.youcammakeup.kernelctrl.networktaskmanager.requests;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

import org.apache.commons.io.FileUtils;

import java.io.File;

/** The collage templates downloaded from the content server. */
public final class CollageTemplateRequest {
    private static final String FOLDER = "collage_template";

    private CollageTemplateRequest() {
    }

    /** Deletes the downloaded templates. */
    public static void deleteDownloadContent() {
        FileUtils.deleteQuietly(new File(DownloadFolderHelper.getDownloadFolderPath(), FOLDER));
    }
}
