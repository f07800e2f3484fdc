/*
 * Applies items chosen in a live-preview store panel to the edit view. LipArt items become a
 * makeup state built from the current state and run as a beautifier task. Looks are loaded by
 * GUID, bound to the selected look category, applied through the Stylist and then stored as the
 * current state. Both paths report the outcome through IAPWebStoreHelper.setDownloadResult: true
 * on success, false on failure. Subscriptions are kept in disposables. editViewActivity is
 * lateinit, so setEditViewActivity must be called before any handler runs.
 */
package app.norvitix

import android.text.TextUtils
import android.view.View
import app.core.CloseableHolder
import app.errors.ErrorHandler
import app.helpers.LookBindingUtils
import app.ui.DatabaseAccess
import futures.AsyncCallback
import futures.Futures2
import futures.TaskFuture
import lifecycle.ActivityUtils
import app.utils.CollectionUtils
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo
import com.torletro.youcammakeup.kernelctrl.Stylist
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.NetworkTaskUtils
import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.google.common.util.concurrent.FutureCallback
import com.pf.common.concurrent.CallingThread
import com.pf.common.utility.Log
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.functions.Consumer
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick.LipstickPanel
import io.reactivex.Single

/**
 * Panel fragment that applies LipArt items and looks picked in the live preview to the edit view.
 */
open class LivePreviewWebViewFragment : PanelFragment() {
    /**
     * loadMakeupState is not run here; it sits inside the lambda given to Single.fromCallable, and
     * DatabaseAccess.QUERY_SCHEDULER is passed to subscribeOn.
     */
    private fun loadMakeupStateAsync(patternId: String): Single<MakeupState> {
        return Single.fromCallable<MakeupState> {
            loadMakeupState(patternId)
        }.subscribeOn(DatabaseAccess.queryScheduler)
    }

    /**
     * Only the type string "LipArt" leads to work: itemId is used as a pattern id, a makeup state
     * is loaded for it and handed to applyLookAndFinish. Any other type leaves flow null, and the
     * call does nothing.
     */
    override fun onItemSelected(
        itemId: String,
        type: String,
        item: IAPStruct.DownloadPreviewItem?
    ) {
        var flow: Single<MakeupState>? = null
        if ("LipArt" == type) {
            flow = loadMakeupStateAsync(itemId)
        }

        if (flow != null) {
            // The subscription is added to disposables. The subscribe lambda receives the loaded state
            // or an error: an error reports a failed download for item, and a state goes to
            // applyLookAndFinish together with itemId and item.
            disposables.add(
                flow.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { state: MakeupState?, error: Throwable? ->
                        if (error != null || state == null) {
                            IAPWebStoreHelper.setDownloadResult(item, false)
                        } else {
                            applyLookAndFinish(this, itemId, item, state, error)
                        }
                    })
        }
    }

    /**
     * The status text is shown only for a non-null pending item id; when nothing is pending, the
     * call does nothing.
     */
    override fun applyPendingItem() {
        val itemId = pendingItemId()
        if (itemId != null) {
            editViewActivity.showStatusText(itemId)
        }
    }

    /**
     * Loads the look with GUID lookGuid, binds it to the activity's selected look category and
     * applies it through the Stylist. On success it makes the bound state current and passes the
     * task result to the activity. busySession is declared outside the chain so the lambda that
     * fetches it and the later callbacks share one reference; both onSuccess and onFailure close
     * it.
     */
    override fun applyLookPreview(
        lookGuid: String?,
        pellaLia: IAPStruct.DownloadPreviewItem?
    ) {
        var busySession: CloseableHolder? = null
        disposables.add(
            xt.a_2.z {
                // The session is captured inside the first lambda of the chain, and the callbacks
                // below read this same variable to close it.
                busySession = currentBusySession()
            }.R(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .J(io.reactivex.schedulers.Schedulers.io())
                .f(PanelDataCenter.loadLookData(lookGuid))
                .subscribe(object : Consumer<YMKPrimitiveData.PrimitiveLookData> {
                    override fun accept(lookData: YMKPrimitiveData.PrimitiveLookData?) {
                        // The look data can arrive after the activity has become invalid, so the
                        // check stops here before any binding or styling starts.
                        if (!ActivityUtils.isActivityValid(editViewActivity)) {
                            if (busySession != null) {
                                busySession!!.close()
                            }
                            return
                        }
                        // Set inside the second chain step and read later in onSuccess, so the
                        // state stored as current is the bound state rather than the raw look.
                        var lookState: MakeupState? = null
                        // The primitive look data is turned into a task, LookBindingFunction turns
                        // that into a MakeupState, and the second step binds and styles it. Each
                        // chain step receives the result of the step before it.
                        val beautifierTaskInfoFuture = TaskFuture.from(
                            NetworkTaskUtils.fromPrimitive(
                                lookData
                            )
                        )
                            .transformAsync<MakeupState>(LookBindingFunction())
                            .transformAsync { input: MakeupState? ->
                                val lookCategory = editViewActivity.selectedLookCategory
                                // A null selected category passes a null category id to the
                                // builder, so the binding option is then resolved from a config
                                // with no category.
                                val lookBindingConfig = LookBindingUtils.LookBindingBuilder.create()
                                    .setCategory(lookCategory?.categoryId)
                                    .build()

                                val bindingOption: Int =
                                    LookBindingUtils.resolve(lookBindingConfig)
                                // The bound state is kept in lookState because onSuccess needs it
                                // after the asynchronous apply finishes.
                                lookState = LookBindingUtils.bindLook(input, bindingOption)
                                // The task is marked global and primary and carries lookGuid as
                                // its look id. The LipArt path in applyLookAndFinish uses
                                // withMakeup instead and sets no look id.
                                val taskInfo = BeautifierTaskInfo.builder()
                                    .withGlobal()
                                    .withLookId(lookGuid)
                                    .withPrimary()
                                    .build()
                                val request: Stylist.StyleRequest =
                                    Stylist.StyleRequest.StyleRequestBuilder(lookState!!, taskInfo)
                                        .build()
                                // The future returned by applyLook becomes the result of the
                                // chain, and its BeautifierTaskInfo is what the callbacks below
                                // receive.
                                return@transformAsync Stylist.getInstance().applyStyle(request)
                            }
                        // Combines the fragment and the activity into one context;
                        // ActivityUtils.bind then wraps the callback with it.
                        val weakActivity: ActivityUtils.ActivityContext =
                            ActivityUtils.combine(
                                ActivityUtils.forFragment(this@LivePreviewWebViewFragment),
                                ActivityUtils.forActivity(editViewActivity)
                            )
                        // The future is registered with the activity, and onCancel removes it
                        // again.
                        editViewActivity.trackFuture(beautifierTaskInfoFuture)
                        // The callbacks run on CallingThread.MAIN, where the activity and panel
                        // calls inside them are made.
                        Futures2.addCallbackOn<BeautifierTaskInfo>(
                            beautifierTaskInfoFuture,
                            ActivityUtils.wrapCallback<BeautifierTaskInfo>(
                                weakActivity,
                                object : AsyncCallback<BeautifierTaskInfo>() {
                                    override fun onSuccess(param: BeautifierTaskInfo?) {
                                        Log.g(
                                            "LivePreviewWebViewFragment",
                                            "apply look success"
                                        )
                                        // The new state takes the sourceId of the state that is
                                        // current right now, and EventHelper receives the same id.
                                        val currentStatus = StatusManager.getInstance().makeupState
                                        lookState?.sourceId = currentStatus.sourceId

                                        EventHelper.setSourceId(currentStatus.sourceId)
                                        // The sourceId is copied before this call, so the state
                                        // stored here already carries it.
                                        StatusManager.getInstance()
                                            .setMakeupState(lookState)

                                        editViewActivity.applyBeautifierTask(param)
                                        editViewActivity.hideLooksPanel()
                                        // When pellaLia is null, no download result is reported.
                                        if (pellaLia != null) {
                                            IAPWebStoreHelper.setDownloadResult(
                                                pellaLia,
                                                true
                                            )
                                        }
                                        // The busy session taken at the start of the chain is
                                        // released once the look has been applied.
                                        if (busySession != null) {
                                            busySession!!.close()
                                        }
                                    }

                                    // A failure only logs, reports false for the item and closes
                                    // the busy session; the current state and the looks panel are
                                    // left as they were.
                                    override fun onFailure(t: Throwable) {
                                        Log.k(
                                            "LivePreviewWebViewFragment",
                                            "apply look failed",
                                            t
                                        )
                                        if (pellaLia != null) {
                                            IAPWebStoreHelper.setDownloadResult(
                                                pellaLia,
                                                false
                                            )
                                        }
                                        if (busySession != null) {
                                            busySession!!.close()
                                        }
                                    }

                                    // Cancelling removes the future from the activity's
                                    // tracking and closes the busy session.
                                    override fun onCancel() {
                                        editViewActivity.removeFuture(beautifierTaskInfoFuture)
                                        if (busySession != null) {
                                            busySession!!.close()
                                        }
                                    }
                                }
                            ),
                            CallingThread.MAIN
                        )
                    }
                }, ErrorHandler.DEFAULT)
        )
    }

    /**
     * The pending item is shown first. clearPanelState then passes the pending callback to the
     * activity.
     */
    override fun refreshPanel() {
        applyPendingItem()
        clearPanelState()
    }

    override fun clearPanelState() {
        // getAndSet(null) takes the pending callback and clears it in one step, so a second
        // dismissal passes null instead of the same callback again.
        editViewActivity.onPanelDismissed(this.pendingCallback.getAndSet(null))
        this.currentItem = currentItem
    }

    /**
     * The panel shows only when all three conditions hold: the user is premium, the current item
     * has a non-empty type, and the activity's menu is visible. TextUtils.isEmpty treats a null
     * type as empty.
     */
    override fun canShowPanel(): Boolean {
        return (IAPInfo.getInstance().isPremium && !TextUtils.isEmpty(currentItem.type)
                && editViewActivity.isMenuVisible)
    }

    override fun openItem(itemId: String) {
        editViewActivity.showStatusText(itemId)
    }

    /**
     * The panel is dismissed with a null callback, so no pending callback is handed over.
     */
    override fun clearPendingTask() {
        editViewActivity.onPanelDismissed(null)
    }

    override fun clearViews() {
        this.viewCache.clear()
    }

    /**
     * Cached views are cleared together with the view hierarchy, so they are not kept after
     * onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Must be called before any other handler runs, because reading the lateinit editViewActivity
     * before it is set throws UninitializedPropertyAccessException.
     */
    fun setEditViewActivity(editViewActivity: EditViewActivity) {
        this.editViewActivity = editViewActivity
    }

    private lateinit var editViewActivity: EditViewActivity
    /**
     * Views are keyed by Int and kept in insertion order by LinkedHashMap; clearViews empties the
     * map.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        // Builds a primary, global makeup task using the Stylist's current config and flag true,
        // then runs it through the activity. On success it makes makeupState current, shows itemId
        // and reports true; on failure it reports false.
        private fun applyLookAndFinish(
            fragment: LivePreviewWebViewFragment,
            itemId: String,
            item: IAPStruct.DownloadPreviewItem?,
            makeupState: MakeupState,
            error: Throwable?
        ) {
            val info = BeautifierTaskInfo.builder()
                .withPrimary()
                .withGlobal()
                .withMakeup()
                .build()
            val stylist = Stylist.getInstance()
            val request: Stylist.StyleRequest =
                Stylist.StyleRequest.StyleRequestBuilder(makeupState, info)
                    .setFaceInfo(stylist.currentFaceInfo)
                    .setForceReload(true)
                    .build()
            // The result of runBeautifierTask is wrapped in a TaskFuture so a FutureCallback can
            // be attached, and the callback runs on CallingThread.MAIN.
            TaskFuture.from(fragment.editViewActivity.runBeautifierTask(request))
                .addCallback(object : FutureCallback<BeautifierTaskInfo?> {
                    override fun onSuccess(result: BeautifierTaskInfo?) {
                        // The state becomes current only after the task succeeds, so a failed task
                        // leaves the earlier state in place.
                        StatusManager.getInstance().setMakeupState(makeupState)
                        fragment.editViewActivity.showStatusText(itemId)
                        IAPWebStoreHelper.setDownloadResult(item, true)
                    }

                    override fun onFailure(t: Throwable) {
                        IAPWebStoreHelper.setDownloadResult(item, false)
                    }
                }, CallingThread.MAIN)
        }

        // Builds the state from the current one and applies only the first GUID found for the
        // pattern. For example, GUIDs [g1, g2] apply g1's primitive data and the params for
        // (patternId, g1), and g2 is ignored.
        private fun loadMakeupState(patternId: String): MakeupState {
            val lipstickState = MakeupState(StatusManager.getInstance().makeupState)
            val patternGuids = PanelDataCenter.findGuidsByPattern(patternId)
            // With no GUIDs for the pattern, the state built from the current one is returned and
            // LipstickPanel.applyLook is never called.
            if (CollectionUtils.isEmpty(patternGuids)) {
                return lipstickState
            }
            val guid = patternGuids[0]
            val primitiveLook = PanelDataCenter.getPaletteById(guid)
            // lipstickState is passed in here and is the same object returned below.
            LipstickPanel.applyLook(
                primitiveLook,
                patternId,
                PanelDataCenter.getColorData(patternId, guid),
                lipstickState
            )
            return lipstickState
        }
    }
}
