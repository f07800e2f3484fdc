/*
 * The information panel of the look on the photo, over the editor: the look's name (a tap renames
 * it), its save button (activated while the look is saved; a tap saves it or takes it off the saved
 * looks), its share options, its link and a close button. Subclasses do the page's part of each
 * step; the panel's views are those of lookInformationLayout.
 */
package app.pellalia

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R

abstract class BaseEditFragment(private val activity: Activity, private val lookInformationLayout: View?) {

    /** The look that the panel shows. */
    class LookInfo {
        private var guid = ""

        fun getGuid(): String = guid

        fun setGuid(guid: String) {
            this.guid = guid
        }
    }

    private val lookInfo = LookInfo()

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    fun getLookInfo(): LookInfo = lookInfo

    fun getActivity(): Activity = activity


    /** The subscriptions of the panel's work, ended with the panel. */
    fun getDisposables(): io.reactivex.disposables.CompositeDisposable = disposables

    fun getLookButton(): View = requireLayout().findViewById(R.id.lookInfoSaveButton)

    private fun requireLayout(): View = checkNotNull(lookInformationLayout) { "no look information layout" }

    /**
     * Shows the look's information: the save button is activated when the photo's makeup is the
     * look, the editor's work on the photo waits meanwhile, and each view gets its step.
     */
    fun showLookInformation(guid: String) {
        lookInfo.setGuid(guid)
        val layout = requireLayout()
        layout.visibility = View.VISIBLE
        getLookButton().isActivated = guid == getLatestMakeupState2().lookGuid
        getLookButton().setOnClickListener { if (it.isActivated) deleteLookAndHideRedDot() else saveLook() }
        layout.findViewById<View>(R.id.lookInfoName).setOnClickListener { loadLookInformation() }
        layout.findViewById<View>(R.id.lookInfoShareButton).setOnClickListener {
            copyLookLink()
            createEditCallbacks().onLookPrimaryClick()
        }
        layout.findViewById<View>(R.id.lookInfoMoreButton).setOnClickListener {
            copyLookLink()
            createEditCallbacks().onLookSecondaryClick()
        }
        layout.findViewById<View>(R.id.lookInfoLinkButton).setOnClickListener { openLookLinkOrShow() }
        layout.findViewById<View>(R.id.lookInfoCloseButton).setOnClickListener {
            resetToolbar()
            resumeEditView()
        }
        dismissEditView()
        logToolbarEvent()
    }

    /** The look's link on the content server, made once per look and kept; copied to the clipboard. */
    private fun copyLookLink() {
        val guid = lookInfo.getGuid()
        val link = getCopyLink(guid) ?: (YMKNetworkAPI.getServerUrl() + "/look/" + guid + "?page=" + getPageName()).also {
            storeCopyLink(guid, it)
        }
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(guid, link))
    }

    fun hideLookInformation() {
        lookInformationLayout?.visibility = View.GONE
    }

    /** Saves the look. */
    abstract fun saveLook()

    /** Takes the look off the saved looks. */
    abstract fun deleteLookAndHideRedDot()

    /** Closes the panel and puts the page's toolbar back. */
    abstract fun resetToolbar()

    /** Logs that the panel's options were shown. */
    abstract fun logToolbarEvent()

    /** Opens the look that a link asked for, or the page's looks. */
    abstract fun openLookLinkOrShow()

    /** Loads the look and asks for its new name. */
    abstract fun loadLookInformation()

    /** The editor's work on the photo waits while the panel shows. */
    abstract fun dismissEditView()

    /** The editor's work on the photo goes on. */
    abstract fun resumeEditView()

    abstract fun storeCopyLink(lookGuid: String, copyLink: String)

    abstract fun getCopyLink(lookGuid: String): String?

    /** The photo's makeup now. */
    abstract fun getLatestMakeupState2(): MakeupState

    /** The page's name, as links and events tell it. */
    abstract fun getPageName(): String

    abstract fun createEditCallbacks(): LookActionPanel.ToolbarCallbacks

    /** Forgets the panel's views. */
    abstract fun clearLookInfoViews()

    /** The panel's views are gone: its work ends. */
    open fun onDestroyView() {
        disposables.dispose()
    }
}
