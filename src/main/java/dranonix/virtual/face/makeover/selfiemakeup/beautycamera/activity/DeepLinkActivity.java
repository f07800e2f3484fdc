package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;

import base.ActivityStarter;
import deeplink.DeepLinkParser;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationPromotionPageLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IapUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.RedirectUtils;
import ob.LooksHelper;

/**
 * Takes a link of the app's own scheme and opens the screen that it names: the live camera for
 * the makeupcam and trymakeupcamlooks hosts, an action link's screen (openAction), a look to try
 * on a photo for the trylooks host, a shared look (action_getShareLook: on its imageURL in the
 * editor, else the user picks photo or camera), the notices for notice_page, a post (post/ID, an editor's pick) in
 * the post screen once the server has sent it, a circle link to the community's link router, the home screen for the launcher
 * host, the web viewer for a link that carries a RedirectUrl to a page of the app's own server.
 * It shows nothing of its own and closes at once.
 */
public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (!openAction(this, uri, getIntent())) {
            Intent target = route(this, uri);
            if (target != null) {
                startActivity(target);
            }
        }
        finish();
    }

    /**
     * Opens what an action link (ymk://action/NAME?...) names: a makeup collection, a look or an
     * NFT look to try, in the live camera or on a photo as its enterPage or editMode says (without
     * one, or with showSelectionMenu, the user picks in ActionSelectActivity), a SKU to try in the
     * live camera (trysku/TYPE), the photo editor on the photo at imageURL (edit_image_url), the
     * photo picker, the aging, the live camera, the consultation, its promotion page (promotion?id=ID:
     * the page that ConsultationPromotionPageLoader gives, in the web viewer) and the premium store;
     * false when the link is no such action.
     */
    static boolean openAction(Activity activity, Uri uri, Intent oldIntent) {
        if (uri == null || !uri.isHierarchical() || !activity.getString(R.string.action).equals(uri.getHost())) {
            return false;
        }
        String action = DeepLinkParser.parse(uri).action;
        String mode = uri.getQueryParameter("enterPage") != null ? uri.getQueryParameter("enterPage") : uri.getQueryParameter("editMode");
        boolean select = mode == null || uri.getBooleanQueryParameter("showSelectionMenu", false);
        if ((action.equalsIgnoreCase(activity.getString(R.string.tryMakeupCollection))
                || action.equalsIgnoreCase(activity.getString(R.string.a_trylooks))) && select) {
            activity.startActivity(new Intent(activity, ActionSelectActivity.class)
                    .putExtra("RedirectUrl", uri.toString()).putExtra("OldIntent", oldIntent));
        } else if (action.equalsIgnoreCase(activity.getString(R.string.tryMakeupCollection))) {
            IapUtils.setMakeupCollectionGuid(uri.getQueryParameter("guid"));
            ActionUrlHelper.openTryMakeupCollection(activity, uri, mode, oldIntent);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.a_trylooks))) {
            LooksHelper.setLookGuid(uri.getQueryParameter("Guid"));
            ActionUrlHelper.openTryEffect(activity, uri, mode, oldIntent);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.a_try_nft_look))) {
            ActionUrlHelper.openTryNftLook(activity, uri, oldIntent);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.a_trymakeupcamlooks))) {
            ActionUrlHelper.openLiveCamera(activity, uri, oldIntent);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.a_trysku))) {
            String skuType = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : uri.getQueryParameter("SkuType");
            activity.startActivity(new Intent(activity, LiveCameraActivity.class).setData(uri)
                    .putExtra("LiveCameraMode", true)
                    .putExtra("SkuType", skuType)
                    .putExtra("SkuGuid", uri.getQueryParameter("SkuGuid"))
                    .putExtra("SkuItemGuid", uri.getQueryParameter("SkuItemGuid"))
                    .putExtra("extra_sku_guid", uri.getQueryParameter("SkuGuid"))
                    // the live camera's try-SKU reads these (BaseCameraHandler.startCamera, LiveCameraCtrl.handleIntentChange)
                    .putExtra("extra_sku_type", skuType)
                    .putExtra("extra_sku_item_guid", uri.getQueryParameter("SkuItemGuid"))
                    .putExtra("OldIntent", oldIntent));
        } else if (action.equals("edit_image_url")) {
            activity.startActivity(new Intent(activity, EditViewActivity.class).putExtra("imageURL", uri.getQueryParameter("imageURL")));
        } else if (action.equals("pickphoto")) {
            ActionUrlHelper.openPhotoLibrary(activity, uri, oldIntent);
        } else if (action.equals("aging")) {
            ActivityStarter.startAgingActivity(activity);
        } else if (action.equals("livecam")) {
            ActivityStarter.startCameraActivity(activity);
        } else if (action.equals("consultation")) {
            RedirectUtils.startRedirect(activity, new RedirectUtils.RedirectRequest.RedirectRequestBuilder(uri, RedirectUtils.RedirectPage.TILE).build());
        } else if (action.equals("promotion")) {
            ConsultationPromotionPageLoader.getPromotionPageUrl(ActionUrlHelper.getActionId(uri.toString())).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(url -> activity.startActivity(
                    new Intent(activity, WebViewerExActivity.class).putExtra(WebViewerExActivity.EXTRA_URL, url)), e -> ActionUrlHelper.handleError(activity, e, null));
        } else if (action.equals("subscription")) {
            String source = oldIntent == null ? null : oldIntent.getStringExtra("SourceType");
            ActivityStarter.startPremiumWebViewActivity(activity, IAPWebStoreHelper.buildPremiumUrl(source == null ? "deeplink" : source));
        } else {
            return false;
        }
        return true;
    }

    /** The screen that the link opens, null when it names none. */
    static Intent route(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        DeepLinkParser.ParsedLink link = DeepLinkParser.parse(uri);
        if (link.host.equals(activity.getString(R.string.host_makeupcam))
                || link.host.equals(activity.getString(R.string.host_trymakeupcamlooks))) {
            Intent intent = new Intent(activity, LiveCameraActivity.class).setData(uri);
            if (uri.isHierarchical()) {
                intent.putExtra("extra_look_guid", uri.getQueryParameter("Guid"));
                intent.putExtra("extra_sku_guid", uri.getQueryParameter("SkuGuid"));
            }
            return intent;
        }
        if (link.host.equals(activity.getString(R.string.host_trylooks))) {
            LooksHelper.setLookGuid(uri.isHierarchical() ? uri.getQueryParameter("Guid") : null);
            return new Intent(activity, LibraryPickerActivity.class).setData(uri)
                    .putExtra(LibraryPickerActivity.EXTRA_STATE, new LibraryPickerActivity.State("editView"));
        }
        if (link.host.equals("action_getShareLook")) {
            LooksHelper.setLookGuid(uri.getQueryParameter("guid"));
            return TextUtils.isEmpty(uri.getQueryParameter("imageURL"))
                    ? new Intent(activity, ActionSelectActivity.class).putExtra("RedirectUrl", uri.toString())
                    : new Intent(activity, EditViewActivity.class).putExtra("imageURL", uri.getQueryParameter("imageURL"));
        }
        if (link.host.equals("notice_page")) {
            return new Intent(activity, NoticeActivity.class);
        }
        if (link.host.equals(activity.getString(R.string.bc_host_post)) && TextUtils.isDigitsOnly(link.value) && !link.value.isEmpty()) {
            com.torletro.beautycircle.controller.activity.DeepLinkActivity.openPost(activity, Long.parseLong(link.value));
            return null;
        }
        if (link.host.equals(activity.getString(R.string.bc_host_circle))) {
            return new Intent(activity, com.torletro.beautycircle.controller.activity.DeepLinkActivity.class).setData(uri);
        }
        if (link.host.equals(activity.getString(R.string.host_launcher))) {
            return new Intent(activity, LauncherActivity.class);
        }
        String redirectUrl = UriUtils.getRedirectUrl(uri.toString());
        if (!TextUtils.isEmpty(redirectUrl) && com.torletro.beautycircle.controller.activity.DeepLinkActivity.isOwnPage(redirectUrl)) {
            return new Intent(activity, WebViewerExActivity.class).putExtra(WebViewerExActivity.EXTRA_URL, redirectUrl);
        }
        Log.w("DeepLinkActivity", "link not routed: " + uri);
        return null;
    }
}
