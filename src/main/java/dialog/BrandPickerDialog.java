package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brand.BrandEventCount;
import brand.BrandItem;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.Product;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareBrandCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

/**
 * The skin diary's brand picker, shown below the brand icon: one row for each brand with how many
 * of its products suit the record under the chosen score; a tap on the name picks the brand for
 * that score, a tap on "all" picks it with every concern. It counts each brand shown and tapped,
 * added to the counts it was given.
 */
public class BrandPickerDialog extends Dialog {
    /** Told of the brand picked; showAll when its products for every concern were asked for. */
    public interface OnBrandSelectedListener {
        void onBrandSelected(BrandItem brand, boolean showAll);
    }

    private final Map<String, BrandEventCount> shownBrands;
    private final Map<String, BrandEventCount> clickedBrands;

    public BrandPickerDialog(Activity activity, List<BrandItem> brands, BrandItem selectedBrand, SkinCareBrandCenter center,
            SkinCareDaily.Score score, SkinCareDaily.SkinRecord record, int topOffset,
            Map<String, BrandEventCount> shownBrands, Map<String, BrandEventCount> clickedBrands,
            OnBrandSelectedListener listener) {
        super(activity);
        this.shownBrands = new HashMap<>(shownBrands);
        this.clickedBrands = new HashMap<>(clickedBrands);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (BrandItem brand : brands) {
            int count = record == null ? 0 : countProducts(center, brand, score, record);
            LinearLayout row = new LinearLayout(activity);
            TextView name = new TextView(activity);
            name.setText(activity.getString(R.string.skin_care_brand_row, brand.getName(), count));
            name.setSelected(brand.getId().equals(selectedBrand.getId()));
            name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            name.setOnClickListener(view -> pick(brand, false, listener));
            TextView all = new TextView(activity);
            all.setText(R.string.skin_care_brand_all);
            all.setOnClickListener(view -> pick(brand, true, listener));
            row.addView(name);
            row.addView(all);
            list.addView(row);
            count(this.shownBrands, brand);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        setContentView(scroll);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.y = topOffset;
            window.setAttributes(params);
        }
    }

    private static int countProducts(SkinCareBrandCenter center, BrandItem brand, SkinCareDaily.Score score,
            SkinCareDaily.SkinRecord record) {
        if (center == null) {
            return 0;
        }
        switch (score) {
            case SPOT:
                return center.getProducts(brand.getId(), Product.Type.SPOT, record.skinAge, record.spot).size();
            case WRINKLE:
                return center.getProducts(brand.getId(), Product.Type.WRINKLE, record.skinAge, record.wrinkle).size();
            case TEXTURE:
                return center.getProducts(brand.getId(), Product.Type.TEXTURE, record.skinAge, record.texture).size();
            case DARK_CIRCLE:
                return center.getProducts(brand.getId(), Product.Type.DARK_CIRCLE, record.skinAge, record.darkCircle).size();
            default:
                return center.getAllProducts(brand.getId(), record.skinAge, record.spot, record.wrinkle, record.texture,
                        record.darkCircle).size();
        }
    }

    private void pick(BrandItem brand, boolean showAll, OnBrandSelectedListener listener) {
        count(clickedBrands, brand);
        listener.onBrandSelected(brand, showAll);
        dismiss();
    }

    private static void count(Map<String, BrandEventCount> counts, BrandItem brand) {
        BrandEventCount count = counts.get(brand.getId());
        if (count == null) {
            count = new BrandEventCount(brand);
            counts.put(brand.getId(), count);
        }
        count.increment();
    }

    /** The brands shown, by id, with the counts given at the start. */
    public Map<String, BrandEventCount> getShownBrands() {
        return shownBrands;
    }

    /** The brands tapped, by id, with the counts given at the start. */
    public Map<String, BrandEventCount> getClickedBrands() {
        return clickedBrands;
    }
}
