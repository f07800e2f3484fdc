/*
 * Shows one photo for the AiBa try-look flow by filling EditViewActivity's hooks with its own
 * layout, buttons, undo consumer and canvas. The back and save buttons act only once
 * AiBaTryLookFragment reports ready. Saving writes the image and, on success, opens a share web
 * page; on failure it shows a dialog only when the network is unavailable. The try-look fragment
 * is attached inside the undo consumer, which also closes both transaction trackers and switches
 * the makeup mode to LOOKS.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.torletro.youcammakeup.kernelctrl.panzoomviewer.GLImageView
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.pf.common.utility.Log
import com.pf.ymk.model.MakeupMode

import io.reactivex.functions.Consumer

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationUrls

import common.ActivityUtils

import imaging.ImageSaver

import trylook.AiBaTryLookFragment

import canvas.EditCanvas

import w.dialogs.AlertDialog

class AiBaEditViewActivity : EditViewActivity() {
    private lateinit var backButton: View
    private lateinit var saveButton: View
    private lateinit var aiBaTryLookFragment: AiBaTryLookFragment

    override fun handleBackPress() {
        // Back does nothing until the try-look fragment is ready, then leaves through
        // navigateBack.
        if (!isTryLookReady()) {
            return
        }
        navigateBack()
    }

    private fun bindButtons() {
        // Clicks go through the debouncer, and back only acts while the activity is still alive.
        backButton.setOnClickListener(getClickGuard().wrap { view ->
            if (ActivityUtils.from(this).isAlive()) {
                handleBackPress()
            }
        })
        saveButton.setOnClickListener(getClickGuard().wrap { view ->
            if (!isTryLookReady()) {
                return@wrap
            }
            // Saves with the default options. On success the save event is logged and the share
            // page opens with its top bar hidden and the consultation share redirect URL. The
            // saved bitmap itself is not used here.
            ImageSaver.saveImage(this, ImageSaver.defaultOptions())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ bmp ->
                    EventUnit.logSaveEvent()
                    Intent(this, SharePageWebViewActivity::class.java)
                        .putExtra("HideTopBar", true)
                        .putExtra("RedirectUrl", ConsultationUrls.getShareRedirectUrl())
                        .putExtra("EVENT_PREFIX", "cosmetic")
                        .let {
                            startActivity(it)
                        }
                }, { e ->
                    Log.warn(TAG, "save image error${e}")
                    // Only an offline device gets a dialog; any other save error is just logged.
                    if (!YMKNetworkAPI.isNetworkAvailable()) {
                        AlertDialog.Builder(this).useDefaultStyle()
                            .setMessage(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.network_not_available)
                            .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Ok) { dialog, _ ->
                                dialog.dismiss()
                            }.show()
                    }
                })
        })
    }

    override fun enableZoomView() {
        // Turns the pan-zoom viewer off when there is one, so the photo cannot be panned or
        // zoomed.
        getPanZoomViewer()?.let {
            it.isEnabled = false
        }
    }

    override fun bindViews() {
        // The mode stays UNDEFINED until the undo consumer switches it to LOOKS.
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, true)
        backButton = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.backButton)
        saveButton = findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.saveButton)
        aiBaTryLookFragment = AiBaTryLookFragment().also { fragment ->
            val tryLookId = intent.getStringExtra("AI_BA_TRY_LOOK_ID")
            Bundle().also {
                // The look id is forwarded only when non-empty; otherwise the fragment receives an
                // empty bundle.
                if (!TextUtils.isEmpty(tryLookId)) {
                    it.putString("AI_BA_TRY_LOOK_ID", tryLookId)
                }
                fragment.arguments = it
            }
        }
        bindButtons()
        enableZoomView()
    }

    override fun setEditLayout() {
        setContentView(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.layout.activity_edit_view_ai_ba)
    }

    /**
     * No action is taken when the preview becomes ready or is cleared.
     */
    override fun onPreviewReady() {
    }

    override fun getImageUrl(): String? {
        // Returns null when the intent has no imageURL extra.
        return intent.getStringExtra("imageURL")
    }

    override fun onPreviewCleared() {
    }

    private fun isTryLookReady(): Boolean {
        return aiBaTryLookFragment.isReady()
    }

    override fun createUndoConsumer(): Consumer<Any> {
        return Consumer {
            // Both trackers are closed before the try-look fragment transaction for the
            // aiBaTryLookFragment container is built and committed.
            faceDetectionSetup.skinLoader.close()
            faceDetectionSetup.hairLoader.close()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.aiBaTryLookFragment, aiBaTryLookFragment)
            transaction.commit()
            StatusManager.getInstance().setMakeupMode(MakeupMode.LOOKS, true)
        }
    }

    override fun initPipeline() {
        val fitOption = GLImageView.FitConfig().also {
            // The canvas uses the TOUCH_FROM_OUTSIDE fit and is built for the image id currently
            // held by StatusManager.
            it.fitOption = GLImageView.FitOption.TOUCH_FROM_OUTSIDE
        }
        editCanvas = EditCanvas(this, fitOption, StatusManager.getInstance().getImageId())
    }

    companion object {
        private val TAG = AiBaEditViewActivity::class.java.simpleName
    }
}
