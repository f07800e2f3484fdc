/*
 * The consultation's biometric-privacy notice: it shows the notice page (argument
 * WebViewFragment_PARAM_WEB_URL) and, on the link, the privacy page (argument
 * bipa_privacy_page_path). Agreeing marks the notice as agreed to for this session and runs
 * onAgree; declining runs onDecline. Either way the dialog closes first. The system builds the
 * dialog anew after a rotation or process death with no callbacks; its host then loads the notice
 * again and shows a new one under the same tag, which takes the place of that copy.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import app.ui.BaseDialogFragment

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel

class ConsultationBipaAnnounceDialogFragment(
    private val onAgree: () -> Unit = {},
    private val onDecline: () -> Unit = {}
) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_consultation_bipa_announce, container, false)
        val webView = view.findViewById<WebView>(R.id.bipaAnnounceWebView)
        val webUrl = arguments?.getString("WebViewFragment_PARAM_WEB_URL").orEmpty()
        val privacyPagePath = arguments?.getString("bipa_privacy_page_path").orEmpty()
        webView.loadUrl(webUrl)
        view.findViewById<View>(R.id.bipaAnnouncePrivacyLink).setOnClickListener { webView.loadUrl(privacyPagePath) }
        view.findViewById<View>(R.id.bipaAnnounceAgree).setOnClickListener {
            ConsultationBipaDataModel.setActive(true)
            dismissAllowingStateLoss()
            onAgree()
        }
        view.findViewById<View>(R.id.bipaAnnounceDecline).setOnClickListener {
            dismissAllowingStateLoss()
            onDecline()
        }
        return view
    }
}
