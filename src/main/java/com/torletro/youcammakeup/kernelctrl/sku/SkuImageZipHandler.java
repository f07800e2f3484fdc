/*
 * Downloads an SKU's image zip from the metadata's image zip URL, using the locale-aware download
 * item of type IMAGE_ZIP and relying on the base class for the rest.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

public class SkuImageZipHandler extends SkuDownloadFileHandler {

    public SkuImageZipHandler(SkuMetadata skuMetadata, String locale, com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        super(SkuDownloader.createDownloadItem(skuMetadata, SkuDownloader.DownloadType.IMAGE_ZIP, locale), taskContext);
    }

    @Override
    public String getDownloadUrl() {
        return item.getMetadata().getImageZipUrl();
    }
}
