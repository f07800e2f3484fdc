/*
 * Downloads an SKU's makeup template and loads it into the template database. needToDownload skips
 * the download when the folder and its "makeup_template.xml" are already present. After the base
 * class finishes the download, afterDownload inserts the template from the download location as
 * SKU-sourced data.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import app.ui.DatabaseAccess;

import java.io.File;

import commonutils.ThrowableWrapper;

public class SkuTemplateFileHandler extends SkuDownloadFileHandler {

    /**
     * The download item is built from the metadata alone, without a locale.
     */
    public SkuTemplateFileHandler(SkuMetadata skuMetadata, com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        super(new SkuDownloader.DownloadItem(skuMetadata), taskContext);
    }

    @Override
    public String getDownloadUrl() {
        return item.getMetadata().getTemplateUrl();
    }

    @Override
    public boolean needToDownload() {
        // The folder path comes from getFolderName, so it must match the folder the base class
        // downloads into.
        File downloadDir = new File(DownloadFolderHelper.getSkuFolderPath(getFolderName()));
        File xmlFile = new File(downloadDir.getAbsolutePath() + File.separator, "makeup_template.xml");

        // Download again if the template file or its folder is missing.
        boolean result = !xmlFile.exists() || !downloadDir.exists();
        return result;
    }

    @Override
    public void afterDownload() {
        super.afterDownload();
        String location = SkuDownloader.getDownloadLocation(item, taskContext);
        File downloaded = new File(location);
        TemplateUtils.InsertResult exception = PanelDataCenter.insertTemplate(
                DatabaseAccess.getWritableDatabaseFor(taskContext),
                downloaded.getAbsolutePath() + File.separator,
                "makeup_template.xml", YMKPrimitiveData.SourceType.SKU);
        // An insert failure is logged with the SKU GUID and rethrown wrapped, so the download
        // fails instead of passing silently.
        if (exception.getException() != null) {
            Log.error("SkuDownloadFileHandlers", "insertToDb got exception, sku GUID: " + item.getGuid(), exception.getException());
            throw ThrowableWrapper.wrap(exception.getException());
        }
    }
}
