/*
 * Edit-page variant of BaseEditFragment that connects the look action panel to the makeup-looks
 * bottom toolbar. saveLook and deleteLookAndHideRedDot follow the same path. They read the
 * selected guid from getLookInfo() and stop on an empty one, then disable the look button and run
 * a PanelDataCenter operation. The result goes to the toolbar, the button is re-enabled, and its
 * activated state is finally set. The other overrides have simpler jobs: they forward dismiss and
 * resume to EditViewActivity when it is the host, open a pending look or the look list, log
 * share-option events, and keep copy links in a map shared by every instance.
 */
package app.pellalia

import android.app.Activity
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.pf.ymk.model.YMKPrimitiveData
import errors.ErrorHandler
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.ShareOptionsEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.SoftInputUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar
import favorite.DeleteResult
import makeupstate.MakeupStateManager
import prefs.LookPrefs

/**
 * Only the toolbar is kept here; it receives every look-list change this fragment makes, while the
 * other two arguments go to BaseEditFragment.
 */
class EditLookFragment(activity: Activity, lookInformationLayout: View?, private val makeupLooksBottomToolBar: MakeupLooksBottomToolbar) : BaseEditFragment(activity, lookInformationLayout) {

    private val lookInfoViews: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Adds the selected look to the saved (favourite) looks. A null or empty guid returns before
     * the button is touched. Otherwise the button is disabled first, so it can't be clicked again
     * while the request runs.
     */
    override fun saveLook() {
        val selectedLook = getLookInfo().getGuid()
        if (TextUtils.isEmpty(selectedLook)) {
            return
        }
        getLookButton().setEnabled(false);
        // The chain's result goes to addLook, the block given to x re-enables the button, and
        // the first callback given to P sets it activated, with ErrorHandler.DEFAULT as the
        // second.
        getDisposables().add(xt.a_2(PanelDataCenter.addToFavorite(selectedLook)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable({ deleteResult -> addLook(selectedLook, deleteResult) })).x { restoreLookButton() }
                .P({ activateLookButton() }, ErrorHandler.DEFAULT));
    }

    /**
     * The toolbar is reset before the look information is hidden.
     */
    override fun resetToolbar() {
        this.makeupLooksBottomToolBar.reset()
        hideLookInformation()
    }

    /**
     * Logs the "show" share-options event for the edit page; click events are logged separately by
     * ToolbarCallbacks.
     */
    override fun logToolbarEvent() {
        ShareOptionsEvent.createShareOptions()
                .asShow()
                .fromEditPhoto()
                .send()
    }

    override fun openLookLinkOrShow() {
        // Opens the pending look when it is available, otherwise falls back to the toolbar
        if (TextUtils.isEmpty(LookPrefs.getPendingLookGuid()) || !LookPrefs.isLookAvailable(LookPrefs.getPendingLookGuid())) {
            this.makeupLooksBottomToolBar.showLookList()
        } else {
            // Reached only with a non-empty, available guid: the || short-circuits, so
            // isLookAvailable is never called with an empty one.
            LookPrefs.openLook(getActivity(), LookPrefs.getPendingLookGuid())
        }
    }

    // The pair holds (deleted, hide red dot); a missing value counts as false
    private fun updateRedDotState(selectedLook: String, pair: Pair<*, *>): xt.e_2 {
        // Example: a pair (true, null) gives isDeleted = true and hideRedDot = false; (null, null)
        // gives both false.
        val isDeleted = pair.first != null && pair.first as Boolean
        val hideRedDot = pair.second != null && pair.second as Boolean
        makeupLooksBottomToolBar.onLookRemoved(selectedLook, isDeleted, hideRedDot)
        return xt.a_2.k()
    }

    /**
     * Same guard and button handling as saveLook, but it calls removeLookAndRedDot, and the final
     * callback clears the activated state instead of setting it.
     */
    override fun deleteLookAndHideRedDot() {
        val selectedLook = getLookInfo().getGuid()
        if (TextUtils.isEmpty(selectedLook)) {
            return
        }
        getLookButton().setEnabled(false)
        getDisposables().add(xt.a_2(PanelDataCenter.removeLookAndRedDot(selectedLook)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapCompletable({ pair -> updateRedDotState(selectedLook, pair) })).x { restoreLookButton() }
                .P({ deactivateLookButton() }, ErrorHandler.DEFAULT))
    }

    /**
     * Called from the saveLook chain; only the guid is forwarded to the toolbar's onAddedToFavorite.
     */
    private fun addLook(selectedLook: String, deleteResult: DeleteResult): xt.e_2 {
        this.makeupLooksBottomToolBar.onAddedToFavorite(selectedLook)
        return xt.a_2.k()
    }

    /**
     * Opens a name-input dialog prefilled with the look's current name from
     * PanelDataCenter.getLookName.
     */
    private fun showPanelInput(item: YMKPrimitiveData.PrimitiveLookData) {
        SoftInputUtils.showInputDialog(getActivity(), PanelDataCenter.getLookName(item), object : LookNameEditor.InputNameCallback(item) {
            override fun onNameInput(inputName: String) {
                // The base callback runs first, so its handling of the entered name happens before
                // listeners are notified.
                super.onNameInput(inputName)
                // Hosts other than EditViewActivity get no notification; the guid is read when the
                // name is entered, not when the dialog opened.
                if (getActivity() is EditViewActivity) {
                    (getActivity() as EditViewActivity).notifyMessageListeners(getLookInfo().getGuid())
                }
            }
        })
    }

    /**
     * Loads the look data for the current guid and hands it to showPanelInput; errors go to
     * ErrorHandler.DEFAULT.
     */
    override fun loadLookInformation() {
        getDisposables().add(PanelDataCenter.getLookData(getLookInfo().getGuid())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ showPanelInput(it) }, ErrorHandler.DEFAULT))
    }

    /**
     * A no-op when the host activity is not an EditViewActivity; resumeEditView follows the same
     * rule.
     */
    override fun dismissEditView() {
        if (getActivity() is EditViewActivity) {
            (getActivity() as EditViewActivity).cancelProcessing()
        }
    }

    override fun resumeEditView() {
        if (getActivity() is EditViewActivity) {
            (getActivity() as EditViewActivity).resumeProcessing()
        }
    }

    /**
     * The map lives in the companion, so every instance sees the link, and a second store for the
     * same guid overwrites the first.
     */
    override fun storeCopyLink(lookGuid: String, copyLink: String) {
        lookCopyLinks[lookGuid] = copyLink
    }

    /**
     * Returns null for a guid that was never stored.
     */
    override fun getCopyLink(lookGuid: String): String? {
        return lookCopyLinks[lookGuid]
    }

    /**
     * "Enabled" is toggled around each request, while "activated" holds the outcome of the last
     * action: set by saveLook, cleared by deleteLookAndHideRedDot.
     */
    private fun activateLookButton() {
        getLookButton().setActivated(true);
    }

    private fun restoreLookButton() {
        getLookButton().setEnabled(true);
    }

    private fun deactivateLookButton() {
        getLookButton().setActivated(false);
    }

    /**
     * Returns the state held by MakeupStateManager, not anything kept by this fragment.
     */
    override fun getLatestMakeupState2(): MakeupState {
        return MakeupStateManager.getLatestMakeupState()
    }

    override fun getPageName(): String {
        return "Edit"
    }

    /**
     * Each call builds a new ToolbarCallbacks; it holds no state, so instances are
     * interchangeable.
     */
    override fun createEditCallbacks(): LookActionPanel.ToolbarCallbacks {
        return ToolbarCallbacks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are cleared after the base class has torn down its view.
        clearLookInfoViews()
    }

    override fun clearLookInfoViews() {
        lookInfoViews.clear()
    }

    companion object {
        /**
         * Guid-to-copy-link map shared across all EditLookFragment instances.
         */
        private val lookCopyLinks = HashMap<String, String>()
    }

    /**
     * Each click logs a share-options click event from the edit page, told apart only by
     * primaryOption versus secondaryOption.
     */
    class ToolbarCallbacks : LookActionPanel.ToolbarCallbacks {

        override fun onLookPrimaryClick() {
            ShareOptionsEvent.createShareOptions()
                    .asClick()
                    .fromEditPhoto()
                    .withPfIconOption()
                    .send()
        }

        override fun onLookSecondaryClick() {
            ShareOptionsEvent.createShareOptions()
                    .asClick()
                    .fromEditPhoto()
                    .withOtherOption()
                    .send()
        }
    }
}
