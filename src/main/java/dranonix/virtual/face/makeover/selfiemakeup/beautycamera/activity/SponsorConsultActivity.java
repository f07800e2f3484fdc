/*
 * A sponsor's consultation page about a product: it opens the product's try-it link that the
 * caller hands in "URL_CONTENT" (a SkuTryItUrl; resolved against the content server when
 * relative). Without one it shows nothing.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.os.Bundle;

import com.torletro.beautycircle.controller.activity.PfWebShopActivity;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;

public class SponsorConsultActivity extends WebViewerExActivity {
    /** The product that the page is about; null when the caller handed none. */
    public SkuTemplateUtils.SkuTryItUrl tryItUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Object content = getIntent().getSerializableExtra("URL_CONTENT");
        tryItUrl = content instanceof SkuTemplateUtils.SkuTryItUrl ? (SkuTemplateUtils.SkuTryItUrl) content : null;
        super.onCreate(savedInstanceState);
        if (tryItUrl != null) {
            openUrl(tryItUrl.url);
        }
    }

    @Override
    public String getActivityName() {
        return "sponsorConsultActivity";
    }

    @Override
    public void openUrl(String url) {
        super.openUrl(PfWebShopActivity.toServerUrl(url));
    }
}
