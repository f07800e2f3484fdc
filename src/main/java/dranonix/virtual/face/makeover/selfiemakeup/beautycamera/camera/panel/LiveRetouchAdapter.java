/*
 * Builds the live retouch menu from RetouchItem entries, each row showing the item's icon over its
 * name. One item factory inflates every row, and onBindViewHolder fills it from the item at that
 * position. The name's text colour depends on the videoMode flag, so setVideoMode rebinds all rows
 * to apply a change. RetouchItem holds the row's string and drawable resources, its BeautyMode and
 * a listener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pf.ymk.model.BeautyMode;

import java.util.Collections;
import java.util.List;

import app.editing.BaseLiveAdapter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * The live retouch panel's menu: one row per retouch feature, its icon over its name. In video
 * mode the menu lies on a light background, so the names are dark; otherwise they are white.
 */
public class LiveRetouchAdapter extends BaseLiveAdapter<LiveRetouchAdapter.RetouchItem, BaseLiveAdapter.ItemViewHolder> {
    private boolean videoMode;

    public LiveRetouchAdapter(Context context, List<RetouchItem> items) {
        // The list has a single factory, so every row, at any position, uses this same layout and
        // holder type.
        super(context, Collections.singletonList(new ItemFactory<ItemViewHolder>() {
            @Override
            public ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ItemViewHolder(inflater.inflate(R.layout.item_live_retouch, parent, false));
            }
        }));
        setItems(items);
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        // The text colour is only chosen at bind time, so every row is rebound; without this, rows
        // already on screen would keep the old colour.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RetouchItem item = getItem(position);
        holder.<ImageView>findView(R.id.retouchItemIcon).setImageResource(item.iconRes);
        TextView name = holder.findView(R.id.retouchItemName);
        name.setText(item.titleRes);
        // Both branches set a colour on every bind, so a recycled row never keeps the colour it
        // had in the other mode.
        name.setTextColor(videoMode ? Color.DKGRAY : Color.WHITE);
    }

    /** One retouch feature of the menu and what a tap on it does. */
    public static final class RetouchItem {
        @StringRes
        public final int titleRes;
        @DrawableRes
        public final int iconRes;
        public final BeautyMode beautyMode;
        public final LiveRetouchPanel.OnModeSelectedListener clickListener;

        public RetouchItem(@StringRes int titleRes, @DrawableRes int iconRes, BeautyMode beautyMode,
                           LiveRetouchPanel.OnModeSelectedListener clickListener) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.beautyMode = beautyMode;
            this.clickListener = clickListener;
        }
    }
}
