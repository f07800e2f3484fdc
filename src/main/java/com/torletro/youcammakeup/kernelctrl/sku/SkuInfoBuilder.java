package com.torletro.youcammakeup.kernelctrl.sku;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Reads a SKU's downloaded info files. The info file is a JSON object whose "items" member holds
 * each item's values by item guid; the rest of the object is the items' header. The details file
 * is kept as its JSON text. A file that can't be read is thrown on, wrapped.
 */
final class SkuInfoBuilder {
    private static final Gson GSON = new Gson();

    private SkuInfoBuilder() {
    }

    static SkuInfo.SkuInfoItems buildItems(@NonNull SkuMetadata metadata, @NonNull File infoFile) {
        JsonObject info = JsonParser.parseString(read(infoFile)).getAsJsonObject();
        JsonElement items = info.remove("items");
        Map<String, SkuInfo.SkuInfoItem> map = new HashMap<>();
        if (items != null && items.isJsonObject()) {
            for (Map.Entry<String, JsonElement> item : items.getAsJsonObject().entrySet()) {
                map.put(item.getKey(), GSON.fromJson(item.getValue(), SkuInfo.SkuInfoItem.class));
            }
        }
        return new SkuInfo.SkuInfoItems(new SkuInfo.SkuInfoParent(info.toString()), map);
    }

    static SkuInfo.SkuInfoDetails buildDetails(@NonNull SkuMetadata metadata, @NonNull File detailsFile) {
        return new SkuInfo.SkuInfoDetails(read(detailsFile));
    }

    private static String read(File file) {
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw commonutils.ThrowableWrapper.wrap(e);
        }
    }
}
