/*
 * Adds a privacy-consent step to the sign-in screen inherited from RegisterActivity. A checkbox
 * toggles itself and the accept button, and isInputValid also requires it, so input is rejected
 * until consent is ticked. Before signing in, signIn asks BcLib whether the privacy notice was
 * already shown. If it was, the parent's sign-in runs straight away; if not, PrivacyNoticeDialog
 * is shown and sign-in continues only on confirm. onSignInResult then either marks the user signed
 * in and moves on to the next screen, or aborts and closes this one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torletro.beautycircle.BcLib
import com.torletro.beautycircle.Intents
import com.torletro.beautycircle.controller.activity.RegisterActivity
import com.torletro.beautycircle.utility.AccountManager
import com.pf.common.utility.Log
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import fq.AppContextProvider
import app.ui.ActivityHelper
import kr.DimenUtils
import kr.RegionUtils
import kr.StringUtils2
import oc.PrivacyNoticeDialog
import io.reactivex.android.schedulers.AndroidSchedulers

class ChinaBcLoginActivity : RegisterActivity() {

    /**
     * Read once in onCreate, before any sign-in, so it reflects whether an account existed before
     * this login.
     */
    private var hasAccount = false

    /**
     * These views are looked up on first use, which in onCreate happens only after super.onCreate
     * has run.
     */
    private val loginFailed: View by lazy { findViewById<View>(R.id.loginFailed)!! }
    private val checkButton: View by lazy { findViewById<View>(R.id.checkbox)!! }
    private val checkText: TextView by lazy { findViewById<TextView>(R.id.checkText)!! }
    private val acceptButton: View by lazy { findViewById<View>(R.id.register_accept_btn)!! }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        titleView.setText(R.string.business_login)
        checkButton.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            acceptButton.isEnabled = view.isSelected
        }
        checkText.setText(StringUtils2.fromHtml(AppContextProvider.getContext().getString(R.string.check_privacy)))
        checkText.setOnClickListener {
            val title = DimenUtils.getString(R.string.bc_user_profile_privacy)
            // The region code fills the placeholder in the policy URL pattern.
            val url = String.format(
                DimenUtils.getString(R.string.china_training_privacy_policy),
                RegionUtils.getRegionCode()
            )
            openPrivacyPolicy(title, url)
        }
        // The button starts disabled and is enabled only while the checkbox is selected.
        acceptButton.isEnabled = false
        hasAccount = AccountManager.getCurrentAccount() != null
    }

    override fun getLayoutResId(): Int = R.layout.china_bc_login_activity

    override fun isInputValid(email: String?, password: String?): Boolean =
        super.isInputValid(email, password) && checkButton.isSelected

    override fun onSignInResult(resultCode: Int) {
        // Only this exact result code counts as success; every other code aborts the login and
        // finishes the activity.
        if (resultCode == 48256) {
            BcLib.getInstance().setSignedIn(true)
            loginFailed.visibility = View.GONE
            navigateAfterLogin()
        } else {
            ActivityHelper.onLoginAborted(this)
            finish()
        }
    }

    @SuppressLint("CheckResult")
    override fun signIn(email: String?, password: String?) {
        // If the privacy check fails, onLoginError logs it and hides the busy indicator without
        // signing in.
        BcLib.getInstance().isPrivacyNoticeShown()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isShown -> onPrivacyCheckResult(email, password, isShown) },
                { e -> onLoginError(e) })
    }

    override fun onSignInFailed(errorCode: Int) {
        hideBusyIndicator()
        // The activity stays open so the user can try again with the failure view shown.
        loginFailed.visibility = View.VISIBLE
    }

    /**
     * With an existing account this opens the profile screen, otherwise the launcher. Calling
     * finish removes the login screen from the back stack.
     */
    private fun navigateAfterLogin() {
        startActivity(
            if (hasAccount) Intent(
                this,
                ChinaBcProfileActivity::class.java
            ) else Intent(this, LauncherActivity::class.java)
        )
        finish()
    }

    private fun onPrivacyCheckResult(email: String?, password: String?, isShown: Boolean) {
        if (isShown) {
            // This calls super directly, skipping this class's signIn, which would otherwise run
            // the privacy check again and loop.
            super.signIn(email, password)
        } else {
            PrivacyNoticeDialog(
                this,
                { continueRegister(email, password) },
                { cancelRegister() }
            ).show()
        }
    }

    private fun continueRegister(email: String?, password: String?) {
        super.signIn(email, password)
    }

    /**
     * Declining the notice only hides the busy indicator and leaves the user on the login screen.
     */
    private fun cancelRegister() {
        hideBusyIndicator()
    }

    private fun onLoginError(e: Throwable) {
        Log.g(TAG, "" + e.message)
        hideBusyIndicator()
    }

    fun openPrivacyPolicy(title: String, url: String) {
        Intents.startWebViewerActivity(this, url, 0, 0L, title, false)
    }

    companion object {
        private const val TAG = "ChinaBcLoginActivity"
    }
}
