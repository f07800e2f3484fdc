/*
 * Checks SkuInfoConverter on one case. A temporary info JSON file and metadata with two entries
 * become a SkuInfo whose details are the shared EMPTY value, because the details file passed is
 * the EMPTY_FILE sentinel. Its items keep only the non-item parent fields, and toSkuItems then
 * gives one row per metadata entry.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemRow;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** A SKU's downloaded info file becomes one item row per metadata entry; the empty-file sentinel skips the details. */
@RunWith(RobolectricTestRunner.class)
public class SkuInfoConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void infoFileGivesItemRowsAndTheSentinelSkipsDetails() throws Exception {
        File info = folder.newFile("info.json");
        FileUtils.writeStringToFile(info, "{\"type\":\"lip\",\"items\":{\"i1\":{\"code\":\"C1\",\"order\":2}}}", StandardCharsets.UTF_8);
        SkuMetadata metadata = SkuMetadata.builder("sku1")
                .setEntries(Arrays.asList(SkuMetadata.entry("i1").build(), SkuMetadata.entry("i2").build())).build();

        // The conversion runs on a single-thread executor, and get() rethrows any failure wrapped
        // in an ExecutionException.
        SkuInfo skuInfo = Executors.newSingleThreadExecutor()
                .submit(() -> SkuInfoConverter.createSkuInfo(metadata, info, SkuInfoConverter.EMPTY_FILE, "3")).get();
        assertSame(SkuInfo.SkuInfoDetails.EMPTY, skuInfo.getDetails());
        // The parent JSON keeps "type" but not the "items" map, which is split out per item.
        assertEquals("{\"type\":\"lip\"}", skuInfo.getItems().parent.json);

        List<SkuItemRow> rows = SkuInfoConverter.toSkuItems(skuInfo);
        assertEquals(2, rows.size());
        for (SkuItemRow row : rows) {
            // i1 takes its code C1 from the file; i2 is absent from the file, so its row's code is
            // null.
            assertEquals(row.getGuid().equals("i1") ? "C1" : null, row.getCode());
        }
    }
}
