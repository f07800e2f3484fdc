package com.pf.common.utility;

/**
 * Paths of files bundled in the app's assets: "assets://dir/file".
 */
public final class AssetUtils {
    public static final String ASSET_PREFIX = "assets://";

    private AssetUtils() {
    }

    public static boolean isAssetPath(String path) {
        return path != null && path.startsWith(ASSET_PREFIX);
    }

    /** The URI under which Android's loaders read the asset. */
    public static String toAssetUri(String path) {
        return "file:///android_asset/" + path.substring(ASSET_PREFIX.length());
    }

    /** As isAssetPath. */
    public static boolean isAsset(String path) {
        return isAssetPath(path);
    }

    /** As toAssetUri. */
    public static String toUri(String path) {
        return toAssetUri(path);
    }
}
