/*
 * Hands a consultation's shop page to the customer's phone: the consultation's redirect page
 * ("RedirectUrl", a downloaded page) shows the shop address ("QR_CODE_URL") as a QR code, named
 * for the consultant ("CONSULTANT_NAME"); without a redirect page the shop page itself opens here.
 * "HideTopBar" hides the top bar.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torletro.beautycircle.controller.activity.PfWebShopActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public class QRCodeWebViewActivity extends WebViewerExActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("HideTopBar", false)) {
            ((View) findViewById(R.id.web_viewer_back).getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public String getActivityName() {
        return "qrCodeWebViewActivity";
    }

    /** The redirect page with the shop address and the consultant's name, else the shop address. */
    @Override
    public void openUrl(String redirectUrl) {
        String shopUrl = getIntent().getStringExtra("QR_CODE_URL");
        if (TextUtils.isEmpty(redirectUrl)) {
            super.openUrl(PfWebShopActivity.toServerUrl(shopUrl));
            return;
        }
        String consultant = getIntent().getStringExtra("CONSULTANT_NAME");
        super.openUrl(Uri.parse(redirectUrl).buildUpon()
                .appendQueryParameter("qrcode", shopUrl == null ? "" : shopUrl)
                .appendQueryParameter("consultant", consultant == null ? "" : consultant)
                .build().toString());
    }
}
