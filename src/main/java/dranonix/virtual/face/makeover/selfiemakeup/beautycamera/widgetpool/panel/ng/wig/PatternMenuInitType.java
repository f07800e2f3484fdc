/*
 * Package-private enum of six constants naming the ways a pattern menu is initialized or
 * refreshed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

enum PatternMenuInitType {
    INIT,
    INIT_AND_USE_MAKEUP_SETTING,
    CHANGE_SKU,
    UPDATE_UI,
    UNDO_REDO,
    APPLY_INPLACE_DOWNLOAD
}
