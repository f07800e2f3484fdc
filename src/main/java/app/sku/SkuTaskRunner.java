/*
 * Builds three SKU handlers for one SKU id and task type, then runs, in a fixed order, each one
 * that reports it is needed.
 */
package app.sku;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.sku.SkuImageZipHandler;
import com.torletro.youcammakeup.kernelctrl.sku.SkuTemplateFileHandler;
import com.torletro.youcammakeup.kernelctrl.sku.SkuZipDfpHandler;
import com.google.common.collect.ImmutableList;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

public class SkuTaskRunner extends SkuMetadataHolder {

    public final String skuId;
    public final NetworkTaskManager.TaskType taskType;

    public SkuTaskRunner(SkuMetadata metadata, String skuId, NetworkTaskManager.TaskType taskType) {
        super(metadata);
        this.skuId = skuId;
        this.taskType = taskType;
    }

    public void runTasks() {

        // Metadata is read when runTasks is called, not at construction, so the handlers get
        // whatever the metadata field holds at that moment.
        ImmutableList<SkuTask> skuTasks = ImmutableList.of(
                new SkuTemplateFileHandler(getMetadata(), taskType),
                new SkuImageZipHandler(getMetadata(), skuId, taskType),
                new SkuZipDfpHandler(getMetadata(), skuId, taskType)
        );

        // Steps run one after another on the calling thread. Any exception thrown by a step ends
        // the loop and skips the later ones.
        for (SkuTask skuTask : skuTasks) {
            if (skuTask.isNeeded()) {
                skuTask.execute();
            }
        }
    }

}
