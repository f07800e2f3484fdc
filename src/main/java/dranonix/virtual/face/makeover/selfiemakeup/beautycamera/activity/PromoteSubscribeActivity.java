/*
 * In onCreate the layout is set and the promotion banner is read once; that one object serves both
 * the image load and the store button. The close button and back both go through goToLauncher,
 * which starts the launcher and finishes this screen.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.net.URI;

import app.network.response.BannerResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils;
import webstore.WebStoreLauncher;

/**
 * The subscription promotion that the start shows to a user who has not subscribed: the server's
 * promotion banner, a button to its store page and one to go on to the launcher (which then does
 * not promote again).
 */
public class PromoteSubscribeActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_subscribe);
        final BannerResponse.Banner banner = BannerUtils.getPromoteSubscribeBanner();
        if (banner != null && !TextUtils.isEmpty(banner.imageUrl)) {
            // The image address is resolved against the server URL plus a trailing slash. A
            // relative path such as "img/a.png" becomes server/img/a.png, while an absolute URL is
            // kept unchanged.
            Glide.with(this).load(Uri.parse(URI.create(YMKNetworkAPI.getServerUrl() + "/").resolve(banner.imageUrl).toString()))
                    .into((ImageView) findViewById(R.id.promote_subscribe_banner));
        }
        findViewById(R.id.promote_subscribe_button).setOnClickListener(v -> {
            // Without a banner or an action URL the button does nothing, and the screen stays
            // open.
            if (banner != null && !TextUtils.isEmpty(banner.actionUrl)) {
                WebStoreLauncher.open(this, banner.actionUrl);
            }
        });
        findViewById(R.id.promote_subscribe_close).setOnClickListener(v -> goToLauncher());
    }

    @Override
    public void handleBackPress() {
        goToLauncher();
    }

    private void goToLauncher() {
        // The new-user skip flag is always set, while the churn-user flag is copied from the
        // intent that opened this screen, defaulting to false.
        startActivity(new Intent(this, LauncherActivity.class)
                .putExtra("skip_promote_subscription_for_new_user", true)
                .putExtra("skip_promote_subscription_for_churn_user",
                        getIntent().getBooleanExtra("skip_promote_subscription_for_churn_user", false)));
        finish();
    }
}
