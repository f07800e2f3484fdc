/*
 * Routes an incoming NFT look link to the camera or editor, and finishes itself once the route is
 * chosen. onCreate reads the guid, accesscode and editMode extras. With no access code, it waits
 * only for an entry-status query. Otherwise it chains lookup, access and entry queries, then
 * unlocks and fetches the returned looks before opening one. Every path ends in openNftLook, which
 * picks the target screen, and in finish, which fades the activity out.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory
import app.helpers.ToastLogger
import model.NftLooksResponse
import errors.ErrorHandler
import text.StringUtils2
import session.SessionHelper
import io.reactivex.SingleSource

class NftRedirectActivity : BaseFragmentActivity() {

    private val tag = "NftRedirectActivity"
    
    override fun finish() {
        super.finish()
        // Replaces the default exit animation so the screen fades out quickly.
        overridePendingTransition(0, R.anim.fade_out_faster)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transparent)
        val guid = intent.extras?.getString("guid")
        val accesscode = intent.extras?.getString("accesscode")
        val editMode = intent.extras?.getString("editMode")
        if (StringUtils2.isEmpty(accesscode)) {
            // Success and error both open the look without an access code and finish, so a failed
            // status query never leaves the activity open.
            val disposable = NftUtils.queryNftEntryStatus().J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).P({
                openNftLook(guid, null, editMode)
                finish()
            }) {
                Log.error(tag, "syncNftEntryStatusPerOneDay error", it)
                openNftLook(guid, null, editMode)
                finish()
            }
            addDisposable(disposable)
        } else {
            val disposable = if (accesscode != null) {
                NftUtils.queryLookGuid(accesscode)
                    .W(true)
                    .flatMap { queryNftLook(accesscode, it) }
                    .flatMap { syncNftAccess(it) }
                    .flatMap { syncNftEntry(it) }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.debug(tag, "queryNftLooks response = $it")
                        val disposable = it.data?.looks?.let { looks ->
                            val list = looks.map { item -> item.guid }.toList()
                            //锁定的情况下
                            val check = if (guid != null) {
                                // This is computed before unlockLooks runs, so it holds the lock
                                // state from before this unlock; a null guid counts as unlocked,
                                // so no toast is shown.
                                NftUtils.isUnlocked(accesscode)
                            } else {
                                true
                            }
                            val containsGuid = list.contains(guid)
                            NftUtils.unlockLooks(list)
                                .e(NftUtils.fetchLookGuids(list))
                                .P({
                                    openNftLook(guid, accesscode, editMode)
                                    // The toast shows only when the requested look was locked and
                                    // is among the looks just unlocked.
                                    if (!check && containsGuid) {
                                        ToastLogger.show(R.string.purchase_look_unlock)
                                    }
                                    finish()
                                }) { e ->
                                    Log.error(tag, "unlockLooks error", e)
                                    openNftLook(guid, accesscode, editMode)
                                    finish()
                                }
                        }
                        if(disposable == null){
                            finish()
                        }
                        addDisposable(disposable)
                    }) {
                        // On any failure in the chain, the look still opens with the access code.
                        Log.error(tag, "queryNftLookGuid error", it)
                        openNftLook(guid, accesscode, editMode)
                        finish()
                    }
            } else {
                null
            }
            addDisposable(disposable)
        }
    }


    private fun openNftLook(guid: String?, accessCode: String?, editMode: String?) {
        if (NftUtils.isNftEnabled()) {
            // These extras go on this activity's own incoming intent, so whatever extras it
            // already carries also reach the camera or editor.
            intent.putExtra("is_nft_tab", true)
            intent.putExtra("accesscode", accessCode)
            intent.putExtra("Guid", guid)
            intent.putExtra("category", LiveCategoryCtrl.TabCategory.NFT.eventName)
            // Only the exact string "Edit" opens the editor; null or any other value opens the
            // camera.
            if (TextUtils.equals("Edit", editMode)) {
                ActionUrlHelper.startEdit(this, intent)
            } else {
                ActionUrlHelper.startCamera(this, intent)
            }
        } else {
            // When NFT is disabled, a fresh Intent is used instead, so none of the incoming extras
            // or the NFT tab extras are forwarded.
            val bundle = Intent()
            bundle.putExtra("is_nft_tab_but_disabled", true)
            if (TextUtils.equals("Edit", editMode)) {
                ActionUrlHelper.startEditWithUri(this, bundle, Uri.EMPTY, true)
            } else {
                bundle.putExtra("FROM_DEEPLINK", true)
                ActionUrlHelper.startCameraWithUri(this, Uri.EMPTY, bundle)
            }
        }
    }

    private fun queryNftLook(accesscode: String, ignore: Boolean): SingleSource<NftLooksResponse> {
        SessionHelper.prepare()
        return Factory.create(accesscode)
    }

    /**
     * Both sync helpers return SingleSource of NftLooksResponse, passing the response to W, so each step of
     * the chain in onCreate yields the same response type.
     */
    private fun syncNftAccess(response: NftLooksResponse): SingleSource<NftLooksResponse> {
        return NftUtils.queryNftAccessStatus().W(response)
    }

    private fun syncNftEntry(response: NftLooksResponse): SingleSource<NftLooksResponse> {
        return NftUtils.queryNftEntryStatus().W(response)
    }
}
