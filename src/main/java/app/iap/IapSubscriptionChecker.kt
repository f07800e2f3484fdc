package app.iap

import android.annotation.SuppressLint
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import com.torletro.beautycircle.model.network.NetworkUser
import com.torletro.beautycircle.utility.AccountManager
import com.perfectcorp.model.network.account.UserInfo
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo
import io.reactivex.Single

/**
 * Checks subscription status with the server and applies the result to [IAPHelper].
 */
object IapSubscriptionChecker {

    var subscribeDisposable: Disposable? = null

    var accountListener: AccountManager.AccountListener? = null

    /**
     * Checks the user's IAP subscription status with the server.
     *
     * Flow:
     *  1. If user is NOT signed into BC → clear cached state and return false immediately.
     *  2. If signed in → query the server for subscription info.
     *     - On success → apply server result to [IAPHelper].
     *     - On error   → clear cached subscription and return false.
     *
     * @param isForceSync If true, always hit the server; otherwise use cache when available.
     * @return stream emitting the current BC subscription status.
     */
    fun checkIapStatus(isForceSync: Boolean): Single<Boolean> {
        return Single.just(isBcSigned())
                .flatMap { isBcSign -> onBcSignChecked(isForceSync, isBcSign) }
                .onErrorReturn { throwable -> restoreOnError(throwable) }
    }

    /**
     * Called after the BC sign-in check.
     * If unsigned, immediately clears the local subscription status.
     * If signed in, delegates to [checkIap].
     */
    private fun onBcSignChecked(isForceSync: Boolean, isBcSign: Boolean): Single<Boolean> {
        return if (!isBcSign) {
            Single.just(clearSubscription())
        } else {
            checkIap(isForceSync)
        }
    }

    fun clearSubscription(): Boolean {
        Log.e("Restore false")
        IAPInfo.get().setSubscribed(false)
        return false
    }

    /**
     * Fetches or returns cached IAP status.
     *
     * @param isForceSync  If true, bypass local cache and query the server.
     * @return stream emitting the subscription status.
     */
    fun checkIap(isForceSync: Boolean): Single<Boolean> {
        if (!isForceSync && !needsRefresh()) {
            Log.e("Check Iap by local cache, bForce:$isForceSync")
            return Single.just(IAPHelper.isBcSubscribe())
        }

        Log.e("Check Iap Start bForce:$isForceSync")
        return NetworkUser.queryIap(AccountManager.accountToken())
                .flowable()
                .map { data -> extractResults(data) }
                .map { results -> applyServerResults(results) }
    }

    private fun restoreOnError(throwable: Throwable): Boolean {
        Log.e(throwable)
        return clearSubscription()
    }

    private fun extractResults(data: UserInfo.CheckIAPResponse): ArrayList<UserInfo.CheckIAPInfo> {
        Log.e("Receive server response : $data ")
        return data.results
    }

    /**
     * Applies server-returned subscription list to the local IAPHelper state.
     *
     * Only the first result is used.
     * When it reports an account hold, an order id or a product id, the account hold
     * state is reset and the current user id is saved.
     *
     * @return The subscription status from the first result, or false if empty.
     */
    fun applyServerResults(results: ArrayList<UserInfo.CheckIAPInfo>): Boolean {
        Log.e("Server Response list size: $results")

        for (iapInfo in results) {
            IAPInfo.get().setSubscribed(iapInfo.subscribed)

            val isAccountHold = iapInfo.accountHold
                    || !TextUtils.isEmpty(iapInfo.orderId)
                    || !TextUtils.isEmpty(iapInfo.productId)

            if (isAccountHold) {
                IAPHelper.resetAccountHold()
                IAPHelper.saveUserId(AccountManager.userId())
            }

            Log.e("parseBcResult success.")
            return iapInfo.subscribed
        }

        return false
    }

    fun isBcSigned(): Boolean {
        return AccountManager.accountToken() != null
    }

    /**
     * Whether IAP status needs refreshing (user changed or new day).
     */
    fun needsRefresh(): Boolean {
        Log.e("is id change", IAPHelper.savedUserId() != AccountManager.userId(), " ; one day: ", IAPHelper.isSubscribeCheckDue())
        return IAPHelper.savedUserId() != AccountManager.userId() || IAPHelper.isSubscribeCheckDue()
    }

    /**
     * Syncs subscription state with the server.
     * Queries the server first, then sends the local state back.
     * Does nothing while a previous check is still running.
     */
    @SuppressLint("CheckResult")
    fun refreshIap() {
        Log.e("isBCSign:" + isBcSigned() + " , isSubscribe:" + IAPHelper.isSubscribed())

        if (subscribeDisposable != null && !subscribeDisposable!!.isDisposed()) {
            return
        }

        subscribeDisposable = checkIapStatus(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        { onSubscribeResult(it) },
                        { onSubscribeError(it) }
                )
    }

    private fun onSubscribeResult(result: Boolean) {
        updateIapOnServer(IAPHelper.isSubscribed())
    }

    private fun onSubscribeError(throwable: Throwable) {
        logError(throwable)
    }

    /**
     * Sends the local subscription state back to the server.
     * Only when signed in and isSubscribe is true.
     */
    fun updateIapOnServer(isSubscribe: Boolean) {
        if (isBcSigned() && isSubscribe) {
            Log.e("Update Iap Start")
            NetworkUser.updateSubscribe(
                    AccountManager.accountToken(),
                    "SUBSCRIBE",
                    AccountHoldTokenBuilder.buildAccountHoldToken()
            )
            IAPHelper.saveUserId(AccountManager.userId())
        }
    }

    private fun logError(throwable: Throwable) {
        Log.e(throwable)
    }

    fun registerAccountListener() {
        if (accountListener == null) {
            accountListener = AccountManager.AccountListener { userInfo -> refreshIap() }
        }

        AccountManager.addAccountListener(accountListener!!)
    }
}
