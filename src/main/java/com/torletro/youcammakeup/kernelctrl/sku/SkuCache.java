/*
 * The SKU metadata kept in memory by guid for the editor's session.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

public final class SkuCache {
    private static final Map<String, SkuMetadata> CACHE = new ConcurrentHashMap<>();

    private SkuCache() {
    }

    /** Forgets the kept SKUs, so that a new session reads them again. */
    public static void clear() {
        CACHE.clear();
    }
}
