/*
 * Displays an optional background image, passed as the "BACKGROUND_URL" extra, under a
 * semi-transparent overlay view. If the extra is absent, both image views are hidden and nothing
 * is loaded. An empty string loads a bundled avatar drawable instead of parsing a URI. When
 * "BACKGROUND_WITH_BLUR_EFFECT" is true, Glide applies a BlurTransformation through the RequestOptions
 * options before drawing into the background view; otherwise the image is loaded as is.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import blur.BlurTransformation;

import com.bumptech.glide.Glide;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import com.bumptech.glide.request.RequestOptions;

public class DummyImageViewActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_imageview);

        String backgroundUrl = getIntent().getStringExtra("BACKGROUND_URL");

        ImageView background = findViewById(R.id.background);
        ImageView blackGlass = findViewById(R.id.blackGlass);

        Log.g(DummyImageViewActivity.class.getSimpleName(), "backgroundUrl: " + backgroundUrl);
        // A null URL hides both views, while an empty string still shows them with the fallback
        // avatar, so null and "" behave differently.
        if (backgroundUrl == null) {
            background.setVisibility(View.GONE);
            blackGlass.setVisibility(View.GONE);
        } else {
            background.setVisibility(View.VISIBLE);
            blackGlass.setVisibility(View.VISIBLE);
            // Image alpha runs from 0 to 255, so 102 makes the overlay 102/255 = 40% opaque.
            blackGlass.setImageAlpha(102);
            if (getIntent().getBooleanExtra("BACKGROUND_WITH_BLUR_EFFECT", false)) {
                Log.g(DummyImageViewActivity.class.getSimpleName(), "with BlurEffect");
                Glide
                        .with(DummyImageViewActivity.this)
                        .load(backgroundUrl.isEmpty() ? Integer.valueOf(R.drawable.bc_avatar_mugshot) : Uri.parse(backgroundUrl))
                        .apply(new RequestOptions()
                                .transform(new BlurTransformation(DummyImageViewActivity.this, 0.1f, 32)))
                        .into(background);
            } else {
                Log.g(DummyImageViewActivity.class.getSimpleName(), "without BlurEffect");
                Glide
                        .with(DummyImageViewActivity.this)
                        .load(backgroundUrl.isEmpty() ? Integer.valueOf(R.drawable.bc_avatar_mugshot) : Uri.parse(backgroundUrl))
                        .into(background);
            }
        }
    }

}
