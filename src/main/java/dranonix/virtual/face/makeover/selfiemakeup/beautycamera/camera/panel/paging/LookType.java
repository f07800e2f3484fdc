package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

/**
 * Where an entry of the camera's look list comes from, which decides whether it needs a download.
 */
public enum LookType {
    /** an empty slot while the list loads */
    PLACEHOLDER,
    /** the face as it is, no makeup */
    ORIGINAL,
    /** shipped with the app */
    BUILT_IN,
    /** downloaded to the device */
    DOWNLOADED,
    /** offered by the store */
    SHOP,
    /** sent during a video consultation */
    VIDEO_CONSULTATION,
    /** premium content */
    PREMIUM,
    /** a look of the store's category tree */
    TREE,
    /** an NFT look */
    NFT,
    /** a makeup collection holding looks */
    MAKEUP_COLLECTION,
    /** the separator between groups */
    DIVIDER
}
