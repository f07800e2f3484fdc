/*
 * Shows the NFT look category as a panel where picking a look starts an NFT tryout or opens a
 * purchase dialog rather than applying the look directly. A LookCategoryPresenter created in
 * initPanel drives the list, and handleLookSelection chooses for each look between tryNftLook, a
 * TryoutDialog and a notice dialog. A purchase request made before the panel has resumed is kept
 * in pendingPurchase and shown from onPanelResume. The open dialog is held in currentDialog and
 * dismissed on pause; its dismiss listener refreshes the presenter and turns tryout off once the
 * look counts as purchased.
 */
package app.look.panel

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.common.collect.ImmutableList
import com.pf.makeupcam.camera.MakeupCamera
import com.pf.ymk.model.YMKPrimitiveData
import database.DatabaseSchedulers
import dialogs.ApplyLookDialog
import dialogs.TryoutDialog
import errors.ErrorHandler
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.CameraCtrl
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookEffectItem
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LookLoader
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.PanelPager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory.LookCategoryUnit
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.adapter.LookCategoryAdapter
import session.SessionHolder
import utils.ActivityUtils
import utils.StringUtils2
import w.dialogs.AlertDialog
import widgets.PanelDialog
import xt.a_2

class NftNorviTix : BaseNorviTix() {
    /**
     * Last TryoutDialog or ApplyLookDialog shown, kept so onPanelPause can dismiss it.
     */
    var currentDialog: PanelDialog? = null
    /**
     * Becomes true on the first onPanelResume; until then handleLookSelection stores purchase
     * requests instead of showing them.
     */
    var resumed = false
    /**
     * Holds at most one deferred purchase request; a later request made before resume replaces an
     * earlier one.
     */
    var pendingPurchase: PurchaseDialogData? = null

    override fun initPanel() {
        presenter = LookCategoryPresenter(this, mCameraUiInterface)
    }

    override fun canSelectLook() = false

    override fun isPreviewEnabled() = false

    override fun onPanelResume() {
        super.onPanelResume()
        resumed = true
        // Replays the deferred request once and clears it, so a later resume does not reopen it.
        pendingPurchase?.let {
            showPurchaseDialog(it.guid, it.metadata, it.position)
            pendingPurchase = null
        }
    }

    override fun onPanelPause() {
        super.onPanelPause()
        currentDialog?.dismiss()
    }

    public override fun onPositionChanged(position: Int) {

    }

    override fun resolvePellaLia(
        lookId: String?,
        collectionIds: Collection<String>?
    ): LookEffectItem.BaseItem {
        // Only a non-empty lookId whose category has type TREE becomes an NftItem, flagged when
        // the look is built in; a TREE category without metadata yields PlaceholderItem(null), and
        // every other case falls back to the base resolution.
        if (!StringUtils2.isNullOrEmpty(lookId)) {
            val category = LookCategoryUnit.findLookCategoryItem(lookId!!)
                .let { findLookCategoryItem(lookId) }
            if (category != null && category.type == LookCategoryUnit.LookType.TREE) {
                val item = LookCategoryUnit.toMetadata(category)
                return if (item != null) LookEffectItem.NftItem(
                    item,
                    PanelDataCenter.isBuiltInLook(lookId)
                )
                else LookEffectItem.PlaceholderItem(null)
            }
        }
        return super.resolvePellaLia(lookId, collectionIds)
    }

    /**
     * Returns true only for an NFT guid, after starting its tryout; for any other look it shows or
     * defers the purchase dialog and returns false.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun handleLookSelection(
        guid: String,
        metadata: MakeupItemMetadata?,
        position: Int,
        isAutoSelected: Boolean
    ): Boolean {
        if (!ActivityUtils.isActive(activity)) return false
        val isFromPreview: Boolean = CameraCtrl.isNftIntent(requireActivity().intent)
        val protocol = requireActivity().intent.getStringExtra("accesscode")
        requireActivity().intent.removeExtra("is_nft_tab")
        // An auto-selected, unpurchased look opened through an access code cannot be tried right away
        val tryFirst = isFromPreview && !NftUtils.isPurchased(
            guid
        ) && isAutoSelected && protocol != null
        // Example: an auto-selected, unpurchased non-NFT look reached through an NFT intent with
        // an access code gives tryFirst true, so the notice dialog appears, its OK button opens
        // the purchase dialog, and item 0 is selected. The same look picked by hand goes straight
        // to the purchase dialog.
        if (NftUtils.isNft(guid)) {
            if (tryFirst) showTryoutDialog(null)
            tryNftLook(guid)
            return true
        } else if (!tryFirst) {
            if (resumed) showPurchaseDialog(guid, metadata, position)
            else pendingPurchase = PurchaseDialogData(guid, metadata, position)
        } else showTryoutDialog(DialogInterface.OnClickListener { _, _ ->
            showPurchaseDialog(
                guid,
                metadata,
                position
            )
        })
        // With tryFirst the selection moves to position 0 instead of staying on the unpurchased
        // look.
        if (tryFirst) selectItem(0, false, false)
        return false
    }

    override fun syncNftLooks(): a_2 {
        // onErrorComplete turns a failed NFT sync into a normal completion, so callers never
        // receive the error.
        return LookCategoryUnit.syncNft().onErrorComplete()
    }

    /**
     * For an unpurchased look, NFT mode is enabled and the toast is shown on every call, but
     * requestTryout is sent only the first time the look is tried; a purchased look turns NFT mode
     * off instead.
     */
    fun tryNftLook(guid: String) {
        if (!NftUtils.isPurchased(guid)) {
            (mCameraUiInterface as CameraCtrl).setNftEnabled(true)
            (mCameraUiInterface as CameraCtrl).showToast(getString(R.string.nft_tryout_times_toast))
            if (!NftUtils.hasTriedOn(guid)) {
                addDisposable(
                    NftUtils.requestTryout(guid, false).subscribe(eu.RxHandlers.NO_ACTION, ErrorHandler.DEFAULT)
                )
            }
        } else disableNftTryout()
    }

    override fun onLookCategoriesLoaded(categories: List<LookCategoryUnit.LookCategory>) {
        // The category container is hidden, and the looks are shown through a LookCategoryAdapter
        // in LIVE mode.
        mPanel.findViewById<View>(R.id.lookCategoryContainer).visibility =
            View.GONE
        val rv: RecyclerView = mPanel.findViewById(R.id.lookCategoryRecyclerView)
        setRecyclerView(rv)
        adapter = LookCategoryAdapter(
            requireActivity(),
            categories, LookCategoryAdapter.Mode.LIVE
        )
    }

    override fun onLookTypeChanged(type: PanelDataCenter.LookType, value: Long) {
        // Ignore
    }

    override fun getSourceType(): YMKPrimitiveData.SourceType = YMKPrimitiveData.SourceType.NFT

    override fun loadLooksForGuid(guid: String, listener: LookLoader.Callback) {

        addDisposable(
            LookCategoryUnit.loadNftLooks(
                ImmutableList.of(PanelDataCenter.SupportMode.ALL, PanelDataCenter.SupportMode.LIVE)
            ).map {
                val list: MutableList<MakeupItemMetadata> = ArrayList()
                for (item in it) {
                    // Built-in looks and looks the presenter already has selected are skipped, and
                    // items without metadata are dropped.
                    if (!PanelDataCenter.isBuiltInLook(item.guid) && !presenter.isLookSelected(item.guid)) {
                        val meta = LookCategoryUnit.toMetadata(item)
                        if (meta != null) list.add(meta)
                    }
                }
                list
            }
                .subscribeOn(DatabaseSchedulers.query)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ metaList ->
                    metaList.forEach { item ->
                        loadMetadata(item, listener, null)
                    }
                }, ErrorHandler.DEFAULT)
        )
    }

    fun getCurrentLook(): LookEffectItem.BaseItem? {
        // Returns null when there is no presenter or no item at the selected position.
        return presenter?.run {
            getItem(selectedPosition)
        }
    }

    fun disableNftTryout() {
        (mCameraUiInterface as CameraCtrl).setNftEnabled(false)
    }

    fun showTryoutDialog(click: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(requireActivity())
            .withDefaults()
            .setPositiveButton(R.string.dialog_Ok, click)
            .setMessage(R.string.cannot_try_nft_look).show()
    }

    fun showPurchaseDialog(guid: String, item: MakeupItemMetadata?, pos: Int) {
        if (ActivityUtils.isActive(activity)) {
            // A null metadata item or an inactive activity means no dialog is shown.
            val meta = item ?: return
            currentDialog = TryoutDialog(
                requireActivity(), meta,
                recyclerView.findViewHolderForAdapterPosition(pos)
            )
            // Dismissal, whether by the user or by onPanelPause, selects the look and ends tryout
            // only if the look was purchased in the meantime; the list is refreshed either way.
            currentDialog?.setOnDismissListener {
                if (NftUtils.isPurchased(guid)) {
                    selectItem(pos, false, false)
                    disableNftTryout()
                }
                presenter.notifyDataSetChanged()
            }
            currentDialog?.show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showApplyDialog(onCancel: Runnable?) {
        if (ActivityUtils.isActive(activity)) {
            val presenter = presenter
            val currentPos = presenter.selectedPosition
            val item = presenter.getItem(currentPos)
            if (item != null) {
                val meta = item.metadata
                if (meta != null) {
                    currentDialog = ApplyLookDialog(requireActivity(), meta, onCancel)
                    // The list refreshes on every dismissal; tryout is turned off only once the
                    // applied look counts as purchased.
                    currentDialog?.setOnDismissListener {
                        presenter.notifyDataSetChanged()
                        if (NftUtils.isPurchased(meta.guid)) {
                            disableNftTryout()
                        }
                    }
                    currentDialog?.show()
                }
            }
        }
    }

    fun syncAndApplyLook(showPro: Boolean) {
        // The look id is read before the refresh, so the branch below acts on the look that was
        // active when this method was called.
        val look = MakeupCamera.getInstance().lookID
        addDisposable(
            presenter.refresh().doOnSubscribe {
                setupBackButton()
            }.doOnComplete { SessionHolder.cameraSession.close() }.subscribe({
                // With showPro and an unpurchased look, the default original looks panel opens;
                // otherwise the saved look is shown.
                if (showPro && !NftUtils.isPurchased(look)) {
                    showPanel(
                        PanelPager.Request.Builder(
                            "default_original_looks", true
                        ).build()
                    )
                } else {
                    showLook(look)
                }
            }, ErrorHandler.DEFAULT)
        )
    }

    /**
     * Arguments of a deferred showPurchaseDialog call, stored in pendingPurchase.
     */
    data class PurchaseDialogData(
        val guid: String,
        val metadata: MakeupItemMetadata?,
        val position: Int
    )
}
