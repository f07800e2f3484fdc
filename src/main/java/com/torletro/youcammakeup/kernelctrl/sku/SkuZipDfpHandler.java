/*
 * Downloads an SKU's DFP zip from the metadata's DFP zip URL, using the locale-aware download item
 * of type DFP_ZIP and relying on the base class for the rest.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

public class SkuZipDfpHandler extends SkuDownloadFileHandler {

    public SkuZipDfpHandler(SkuMetadata skuMetadata, String locale, com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        super(SkuDownloader.createDownloadItem(skuMetadata, SkuDownloader.DownloadType.DFP_ZIP, locale), taskContext);
    }

    @Override
    public String getDownloadUrl() {
        return item.getMetadata().getDfpZipUrl();
    }
}
