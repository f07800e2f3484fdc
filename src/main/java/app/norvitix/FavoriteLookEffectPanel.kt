/*
 * Counts the user's favorite makeup-cam looks each time the panel resumes and reports the totals
 * to the log and to a live-camera event. Each look in the GUID list from PanelDataCenter is sorted
 * by its source type: CUSTOM looks count as the user's own, all others as PF looks, and the total
 * is the list size. countLooks runs inside the flow; its result or error reaches logFavoriteCounts
 * or logLoadError after observeOn with AndroidSchedulers.mainThread(). The subscription goes through addDisposable.
 */
package app.norvitix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LookEffectItem
import io.reactivex.Single
import com.pf.common.utility.Log
import com.pf.ymk.model.YMKPrimitiveData
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraView
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.BasePanel
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter
import io.reactivex.SingleSource

class FavoriteLookEffectPanel : BasePanel() {
    /** The favourite looks, as FavoriteLookListPanel gives them; a tap puts one on the camera. */
    val looks = LooksAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.panel_live_favorite_looks, container, false)

    override fun setupViews() {
        super.setupViews()
        view?.findViewById<RecyclerView>(R.id.liveLookList)?.adapter = looks
        addDisposable(FavoriteLookListPanel(this, cameraCtrl).loadFavoriteLooks()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ items -> looks.setItems(items) }, { throwable: Throwable? -> logLoadError(throwable) }))
    }

    /** Puts the look on the camera as a whole (BasePanel.applyLook). */
    fun applyLook(item: LookEffectItem.PellaLiaBase) {
        val camera = cameraCtrl ?: return
        addDisposable(Single.fromFuture(PanelDataCenter.getLook(item.guid, NetworkTaskManager.createTaskGroup()))
            .flatMap { look -> Single.fromFuture(applyLook(camera.effectCtrl.newRequest(), look, NetworkTaskManager.createTaskGroup(), camera.effectCtrl.executor)) }
            .flatMap { task -> Single.fromFuture(camera.effectCtrl.applyFor(BasePanel::class.java, task)) }
            .subscribeOn(app.ui.DatabaseAccess.queryScheduler)
            .subscribe({ }, { throwable -> Log.k("FavoriteLookEffectPanel", "apply look " + item.guid, throwable) }))
    }

    inner class LooksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: MutableList<LookEffectItem.PellaLiaBase> = ArrayList()

        fun setItems(looks: List<LookEffectItem.PellaLiaBase>) {
            items.clear()
            items.addAll(looks)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_makeup_look, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.metadata?.name ?: item.guid
            holder.itemView.setOnClickListener { applyLook(item) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    /**
     * The counts are reloaded and the event is sent again on every resume.
     */
    override fun onResume() {
        super.onResume()
        loadFavoriteCounts()
    }

    fun loadFavoriteCounts() {
        addDisposable(PanelDataCenter.getMakeupCamFavoriteLookGuids()
            .flatMap<FavoriteLookCounts> { guids: MutableList<String> -> countLooks(this, guids) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { counts: FavoriteLookCounts -> logFavoriteCounts(this, counts) },
                { throwable: Throwable? -> logLoadError(throwable) }
            ))
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(false)
    }

    override fun isAlwaysVisible(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        this.viewCache.clear()
    }

    inner class FavoriteLookCounts(
        val favoriteTotal: Int,
        val pfLookTotal: Int,
        val myLookTotal: Int
    )

    companion object {
        /**
         * For example, GUIDs [a, b, c] where only b is CUSTOM give favoriteTotal 3, pfLookTotal 2
         * and myLookTotal 1, and an empty list gives all zeros. Every look falls into one of the
         * two branches, so pfLookTotal plus myLookTotal always equals favoriteTotal.
         */
        private fun countLooks(
            fragment: FavoriteLookEffectPanel,
            guids: MutableList<String>
        ): SingleSource<FavoriteLookCounts> {
            val favoriteTotal = guids.size
            var pfLookTotal = 0
            var myLookTotal = 0
            for (guid in guids) {
                val lookData = PanelDataCenter.getLookAssertWorkerThread(guid)
                if (lookData.sourceType == YMKPrimitiveData.SourceType.CUSTOM) {
                    myLookTotal++
                } else {
                    pfLookTotal++
                }
            }

            return Single.just<FavoriteLookCounts>(
                fragment.FavoriteLookCounts(
                    favoriteTotal,
                    pfLookTotal,
                    myLookTotal
                )
            )
        }

        /**
         * The event reads the live mode and selected tab from the fragment's camera controller at
         * send time and carries the three counts.
         */
        private fun logFavoriteCounts(fragment: FavoriteLookEffectPanel, counts: FavoriteLookCounts) {
            Log.g(
                "FavoriteLookEffectPanel",
                "getMakeupCamFavoriteLookGuids succeed with favoriteTotal: " + counts.favoriteTotal + ", pfLookTotal: " + counts.pfLookTotal + ", myLookTotal: " + counts.myLookTotal
            )
            YMKLiveCamEvent(
                YMKLiveCamEvent.Operation.TAB_PAGE_SHOW,
                (fragment.cameraCtrl as LiveCameraView).getLiveMode(),
                (fragment.cameraCtrl as LiveCameraView).getSelectedTab()
            )
                .setCounts(counts.favoriteTotal, counts.pfLookTotal, counts.myLookTotal)
                .send()
        }

        private fun logLoadError(throwable: Throwable?) {
            Log.k("FavoriteLookEffectPanel", "getMakeupCamFavoriteLookGuids error: ", throwable)
        }
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
}
