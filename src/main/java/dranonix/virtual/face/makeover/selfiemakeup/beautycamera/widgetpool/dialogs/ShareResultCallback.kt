/*
 * Finishes a share pick once its export future settles, re-enabling the buttons either way. On a
 * non-null result it resolves and stores the file URI, then shares that single URI through the
 * adapter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs

import collections.CollectionUtils
import concurrent.AsyncCallback
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter

class ShareResultCallback(private val dialog: SmashboxAISharePageDialog, private val position: Int) : AsyncCallback<Exporter.ExportResult>() {

    override fun onSuccess(result: Exporter.ExportResult?) {
        if (result == null) {
            return
        }
        dialog.sharedUri = dialog.resolveSharedUri()
        if (dialog.sharedUri == null) {
            return
        }

        // Headers take the first list positions, so with one header a click at position 3 shares
        // adapter item 2.
        val listViewPosition = position - dialog.shareMenu.headerViewsCount
        val adapter = dialog.shareAdapter
        if (adapter != null) {
            adapter.share(listViewPosition, CollectionUtils.listOf(dialog.sharedUri))
        }
    }

    override fun onFinally() {
        dialog.setButtonsEnabled(true)
    }
}
