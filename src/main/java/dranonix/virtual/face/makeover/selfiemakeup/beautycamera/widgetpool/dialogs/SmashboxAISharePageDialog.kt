/*
 * Shows a share page for an edited photo: a list of share targets under a header that holds the
 * preview image and a save button, plus back and home buttons. A share pick or a save press calls
 * saveImage. saveImage runs BeautyModeFilter.hasLookChanged on a pool thread, hands off to
 * AsyncSaveFunction to write the photo and records the export. It then shows a saved notice on the
 * main thread, and its future completes only when that notice closes. ShareResultCallback then
 * turns the result into a file URI for the adapter, and the buttons stay disabled from the click
 * until the export chain settles.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs

import base.BaseDialog
import collections.CollectionUtils
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.LiveMakeupState
import com.torletro.youcammakeup.jniproxy.UIImageCodecErrorCode
import com.torletro.youcammakeup.kernelctrl.ShareActionProvider
import com.torletro.you.UModuleEventManager
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListenableFutureTask
import com.google.common.util.concurrent.AsyncFunction
import com.pf.common.concurrent.CallingThread
import com.pf.common.utility.Log
import common.RefreshMonitor
import app.helpers.ToastLogger
import concurrent.AsyncCallback
import concurrent.Futures2
import app.ui.CameraHostActivity
import core.DatabaseManager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFaceAttributeSharePageEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.BeautyModeFilter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter
import app.live.BeautyModeSkuManager
import media.MediaFile
import session.CustomBusySession
import share.ShareAdapter
import utility.DimenUtils
import utility.Timeouts
import w.dialogs.AlertDialog
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.annotation.StringRes

/**
 * The constructor is private, so instances come only from Builder, and every constructor input is
 * read from the builder's fields once at creation.
 */
class SmashboxAISharePageDialog private constructor(builder: Builder) : BaseDialog(builder.activity, R.layout.dialog_smashbox_ai_share_photo) {

    /**
     * Both bitmaps are internal so AsyncSaveFunction can pass them to PhotoSaver; sharedImage is
     * also the bitmap shown in the header preview.
     */
    internal val originalImage = builder.originalImage
    internal val sharedImage = builder.sharedImage
    private val enlargePreview = builder.isEnlargedPreview
    private val listener = builder.listener
    /**
     * Lazy, so bindClickListeners and dismiss pass the very same ShareEventListener object to
     * UModuleEventManager.
     */
    private val bcMessageEventListener: UModuleEventManager.b_2 by lazy {
        ShareEventListener(this)
    }

    private lateinit var backButton: View
    private lateinit var homeButton: View
    private lateinit var savePhotoButton: View
    private lateinit var sharedImageView: ImageView
    /**
     * Internal so ShareResultCallback can subtract this list's header count from the clicked
     * position.
     */
    internal lateinit var shareMenu: ListView

    /**
     * Readable from outside but assigned only in setupShareMenu, so it is null until onCreate has
     * run and callers check for null.
     */
    var shareAdapter: ShareAdapter? = null
        private set

    /**
     * Written by ShareResultCallback after each successful export, and null when the source file
     * lookup fails.
     */
    internal var sharedUri: Uri? = null
    /**
     * Set only in saveImage's success callback; later share picks return it directly instead of
     * exporting again.
     */
    private var exportResult: Exporter.ExportResult? = null
    /**
     * Each share pick or save press replaces this with its new export future.
     */
    private var exportFuture: ListenableFuture<Exporter.ExportResult>? = null

    /**
     * The order matters: bindViews must assign the views and build the header before listeners are
     * attached and the adapter is set. The activity must implement Timeouts.Provider or the cast
     * throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val throttle = (activity as Timeouts.Provider).getClickThrottle()
        bindViews()
        bindClickListeners(throttle)
        setupShareMenu()
        subscribeToEvents()
        setButtonsEnabled(true)
    }

    /**
     * Hands UModuleEventManager the same lazy listener object that bindClickListeners gave it, and
     * stops the shared RefreshMonitor instance.
     */
    override fun dismiss() {
        super.dismiss()
        UModuleEventManager.f().h(bcMessageEventListener)
        RefreshMonitor.instance.stop()
    }

    private fun bindViews() {
        backButton = findViewById(R.id.backButton)
        homeButton = findViewById(R.id.homeButton)
        shareMenu = findViewById(R.id.shareMenu)

        // Inflated against shareMenu only for its layout parameters and not attached. It then
        // becomes a list header, so list positions include it, which ShareResultCallback accounts
        // for.
        val header = layoutInflater.inflate(R.layout.dialog_smashbox_ai_share_photo_header, shareMenu, false)
        savePhotoButton = header.findViewById(R.id.savePhotoButton)
        sharedImageView = header.findViewById(R.id.previewImage)

        if (enlargePreview) {
            enlargePreviewImage()
        }
        sharedImageView.setImageBitmap(sharedImage)
        // Passing false for isSelectable keeps a tap on the header from arriving as a share item
        // click.
        shareMenu.addHeaderView(header, null, false)
    }

    private fun enlargePreviewImage() {
        val layoutParams = sharedImageView.layoutParams as RelativeLayout.LayoutParams
        // Sum of two dimension resources in pixels for the current density; the cast requires the
        // image view's parent to be a RelativeLayout.
        layoutParams.height = DimenUtils.getPixelSize(R.dimen.t360dp) + DimenUtils.getPixelSize(R.dimen.t79dp)
        sharedImageView.layoutParams = layoutParams
    }

    private fun bindClickListeners(throttle: Timeouts) {
        val self = this
        // Every handler, including the share list's item handler below, is wrapped by the
        // activity's click throttle before it is attached.
        backButton.setOnClickListener(throttle.wrapClick { view -> onBackClick(self, view) })
        homeButton.setOnClickListener(throttle.wrapClick { view -> onHomeClick(self, view) })
        savePhotoButton.setOnClickListener(throttle.wrapClick { view -> onSaveClick(self, view) })

        shareMenu.setOnItemClickListener(throttle.wrapItemClick(object : android.widget.AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // Buttons are disabled before the export starts and come back only in
                // ShareResultCallback.onFinally; the raw position, header included, goes to that
                // callback.
                setButtonsEnabled(false)
                YMKFaceAttributeSharePageEvent(YMKFaceAttributeSharePageEvent.Operation.SHARE).send()
                exportFuture = saveImage()
                Futures2.addCallback(exportFuture!!, ShareResultCallback(self, position))
            }
        }))

        // The lazy listener is first created at this call.
        UModuleEventManager.f().c(bcMessageEventListener)
    }

    private fun setupShareMenu() {
        if (shareAdapter == null) {
            shareAdapter = ShareAdapter(activity, "image/*")
        }
        shareMenu.adapter = shareAdapter
    }

    internal fun resolveSharedUri(): Uri? {
        val sourceFile = getSourceFile()
        if (sourceFile == null) {
            val message = activity.resources.getString(R.string.Message_Dialog_File_Not_Found)
            ToastLogger.show(message)
            return null
        }
        return Uri.parse("file://" + sourceFile.getPath())
    }

    /**
     * Two lookups: the image DAO maps the global image id to a source file id, and the file store
     * maps that id to a MediaFile, which may be null.
     */
    private fun getSourceFile(): MediaFile? {
        val srcFileId = DatabaseManager.getImageDao().getSourceFileId(Globals.getInstance().getImageId())
        return DatabaseManager.getFileStore().getFile(srcFileId)
    }

    /**
     * The returned future completes only after the saved notice closes, so callers' callbacks run
     * after it. Shares pass isSaveAs false and may get the cached result with no busy session or
     * notice; the save button passes true and always exports.
     */
    private fun saveImage(isSaveAs: Boolean = false): ListenableFuture<Exporter.ExportResult>? {
        // Reuse the last export while its source file still exists
        if (!isSaveAs && exportResult != null && getSourceFile() != null) {
            return Futures.immediateFuture(exportResult)
        }

        // Closed in onFinally below, whether the export succeeds or fails.
        val busySession = getBaseActivity().openBusySession()
        // Captured once so the change check, the saver and ShareActionProvider all see the same
        // state.
        val editState = BeautyModeSkuManager.getMakeupState()
        // The task's Boolean becomes AsyncSaveFunction's input.
        val futureTask = ListenableFutureTask.create<Boolean> { prepareSave(editState) }
        // The transform is attached before the task is executed, and CallingThread.ANY lets the
        // save start on whichever thread completes the task.
        val addSavedMessage = Futures.transformAsync(futureTask, AsyncSaveFunction(editState, this), CallingThread.ANY.executor())
        // Keeps hasLookChanged off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(futureTask)

        // The outer transform runs showSavedDialog on the main thread because it inflates and
        // shows views.
        return Futures.transformAsync(
            Futures2.addCallback(addSavedMessage, object : AsyncCallback<Exporter.ExportResult>() {
                override fun onSuccess(result: Exporter.ExportResult?) {
                    // The new image id is what getSourceFile and the cache check in the next
                    // saveImage call look up.
                    Globals.getInstance().setImageId(result!!.getImageId())
                    exportResult = result
                    ShareActionProvider.g?.c(editState)
                }

                override fun onFailure(t: Throwable) {
                    Log.k("SmashboxAISharePageDialog", "saveImage", t)
                }

                override fun onFinally() {
                    busySession.close()
                }
            }),
            AsyncFunction<Exporter.ExportResult?, Exporter.ExportResult> { n -> showSavedDialog(n!!) },
            CallingThread.MAIN.executor()
        )
    }

    /**
     * Locks on the dialog instance, so the share and save callbacks never interleave these
     * updates.
     */
    @Synchronized
    internal fun setButtonsEnabled(enabled: Boolean) {
        backButton.isEnabled = enabled
        homeButton.isEnabled = enabled
        savePhotoButton.isEnabled = enabled
        shareMenu.isEnabled = enabled
    }

    /**
     * Runs on a pool thread from saveImage, passing false as hasLookChanged's second argument.
     */
    private fun prepareSave(editState: LiveMakeupState?): Boolean {
        return BeautyModeFilter.hasLookChanged(editState, false)
    }

    /**
     * Throws ClassCastException when the host activity is not a CameraHostActivity; both busy
     * sessions depend on it.
     */
    fun getBaseActivity(): CameraHostActivity {
        return activity as CameraHostActivity
    }

    /**
     * The returned task carries the given result unchanged and completes only when the delayed
     * close runs, so saveImage's chain finishes exactly as the notice goes away.
     */
    private fun showSavedDialog(result: Exporter.ExportResult): ListenableFuture<Exporter.ExportResult> {
        val act = activity
        android.util.Log.d("I am here.. SmashboxAISharePageDialog","I am here.. SmashboxAISharePageDialog")

        // Show the saved notice and close it after one second
        val view = View.inflate(act, R.layout.image_share_photo_saved_dialog, null)
        // The cast fails if the host returns any other session type; setCustomView needs a
        // CustomBusySession.
        val hostSession = this.getBaseActivity().openCustomBusySession(0L, 0) as CustomBusySession
        hostSession.setCustomView(view)
        val closeTask: Runnable = Runnable { closeSession(hostSession) }
        val f = ListenableFutureTask.create(closeTask, result)
        Globals.runOnUiThreadDelayed(f, 1000L)
        return f
    }

    /**
     * Each true emission refreshes the adapter, false is ignored, and errors are only printed.
     */
    private fun subscribeToEvents() {
        val self = this
        RefreshMonitor.instance.getRefreshEvents().subscribe(
            { z -> onLoadingChanged(self, z) },
            { e -> onError(e) }
        )
    }

    private fun onLoadingChanged(self: SmashboxAISharePageDialog, loading: Boolean) {
        if (loading) {
            self.shareAdapter?.refresh()
        }
    }

    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun closeSession(session: CustomBusySession) {
        session.close()
    }

    private fun onBackClick(self: SmashboxAISharePageDialog, view: View) {
        self.dismiss()
    }

    /**
     * The listener is told first, then LauncherActivity starts with FLAG_ACTIVITY_CLEAR_TOP, which
     * reuses an existing launcher instance and finishes activities above it in the task.
     */
    private fun onHomeClick(self: SmashboxAISharePageDialog, view: View) {
        self.listener.onDismissRequested()

        self.activity.startActivity(Intent(self.activity, LauncherActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * isSaveAs true bypasses the cached export, so every save press runs a full export with a busy
     * session and the saved notice.
     */
    private fun onSaveClick(self: SmashboxAISharePageDialog, view: View) {
        self.setButtonsEnabled(false)
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFaceAttributeSharePageEvent(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFaceAttributeSharePageEvent.Operation.SAVE).send()
        self.exportFuture = saveImage(true)
        Futures2.addCallback(self.exportFuture!!
            ,object : AsyncCallback<Exporter.ExportResult>() {

            // The alert has no title and a single OK button that only closes it.
            fun showErrorDialog(@StringRes messageId: Int) {
                AlertDialog.Builder(self.getActivity())
                    .hideTitle()
                    .setMessage(messageId)
                    .setPositiveButton(R.string.dialog_Ok, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            dismissDialog(di, i)
                        }
                    })
                    .show()
            }

            fun dismissDialog(di: DialogInterface?, i: Int) {
                di?.dismiss()
            }

            override fun onSuccess(result: Exporter.ExportResult?) {
                super.onSuccess(result)
                // 成功逻辑已在saveImage中处理
            }

            // Only disk-full and file-not-found codec errors, found by their string form inside
            // the exception message, bring up the space warning; other failures show nothing
            // beyond saveImage's log.
            override fun onFailure(throwable: Throwable) {
                if (throwable.message?.contains(UIImageCodecErrorCode.UIIMGCODEC_DISK_FULL.toString()) == true || throwable.message?.contains(UIImageCodecErrorCode.UIIMGCODEC_FILE_NOT_FOUND.toString()) == true) {
                    showErrorDialog(R.string.save_my_look_not_enough_space_warning)
                }
            }

            // Runs after success or failure, so the buttons come back even when no warning is
            // shown.
            override fun onFinally() {
                self.setButtonsEnabled(true)
            }
        })
    }

    companion object

    /**
     * NONE is the builder's default, so onHomeClick can always call onDismissRequested without a
     * null check.
     */
    interface Listener {
        fun onDismissRequested()

        companion object {
            val NONE: Listener = object : Listener {
                override fun onDismissRequested() {}
            }
        }
    }

    /**
     * Both bitmaps are required; enlargePreview and withListener are optional and return the
     * builder for chaining.
     */
    class Builder(val activity: Activity, val originalImage: Bitmap, val sharedImage: Bitmap) {
        var isEnlargedPreview = false
            private set
        var listener: Listener = Listener.NONE
            private set

        fun build(): SmashboxAISharePageDialog {
            return SmashboxAISharePageDialog(this)
        }

        fun withListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun enlargePreview(): Builder {
            isEnlargedPreview = true
            return this
        }
    }
}
