package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** One row of a live-makeup pattern list: the pattern's picture, shown selected or not. */
public abstract class PatternView extends FrameLayout {

    /** A pattern as the list holds it, with whether it is the selected one. */
    public static class PatternInfo {
        public final YMKPrimitiveData.PatternData data;
        /** The pattern's guid, which an effect request names. */
        public final String patternId;
        public boolean selected;

        public PatternInfo(@NonNull YMKPrimitiveData.PatternData data) {
            this.data = data;
            this.patternId = data.getGuid();
        }
    }

    public PatternView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    @LayoutRes
    public abstract int getLayoutId();

    /** Shows the pattern's picture (a file path, an asset path or an address), when the row has a picture. */
    public void bind(BeautyMode mode, YMKPrimitiveData.PatternData data) {
        final ImageView thumbnail = findViewById(R.id.patternThumbnail);
        if (thumbnail == null) {
            return;
        }
        final String path = data.getThumbnailPath();
        if (TextUtils.isEmpty(path)) {
            thumbnail.setImageDrawable(null);
        } else {
            Glide.with(thumbnail).load(Uri.parse(path.startsWith("/") ? "file://" + path : path)).into(thumbnail);
        }
    }

    public void setSelectedState(boolean selected) {
        setActivated(selected);
    }
}
