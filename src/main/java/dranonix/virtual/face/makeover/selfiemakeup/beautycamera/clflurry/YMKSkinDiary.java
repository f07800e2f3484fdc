/*
 * Builds and logs the "YMK_Skin_Diary" analytics event. create returns a SkinDiaryBuilder that
 * always carries "ver" 6 and the account country code, plus "operation" when one is given. Chained
 * setters add page, flag, product, routine and vendor fields, and send wraps the map in an event
 * and logs it. Page links each reported page name to a skin care Score, and formatVendorCustomers
 * turns a vendor map into one text value.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import android.text.TextUtils;

import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily.Score;

import java.util.HashMap;
import java.util.Map;

import brand.BrandEventCount;
import vendor.VendorCustomer;

public class YMKSkinDiary extends AnalyticsEvent {
    public enum Page {
        ALL("all", Score.ALL),
        SPOTS("spots", Score.SPOT),
        WRINKLES("wrinkles", Score.WRINKLE),
        TEXTURE("texture", Score.TEXTURE),
        DARK_CIRCLE("dark_circle", Score.DARK_CIRCLE),
        ACNE("acne", Score.ACNE),
        ;

        private final String name;
        private final Score score;

        Page(String name, Score score) {
            this.name = name;
            this.score = score;
        }

        public static String getName(Page p) {
            return p.name;
        }

        /**
         * Searches the values in declaration order; a score that matches no page falls back to
         * ALL, the same page that Score.ALL maps to.
         */
        public static Page fromScore(Score score) {
            for (Page p : values()) {
                if (p.score == score) {
                    return p;
                }
            }
            return ALL;
        }
    }

    /**
     * Each entry becomes vendor^key:customer, and entries are joined by ", ". For example, key
     * "k1" with vendor "v" and customer "c" gives "v^k1:c", and a null vendor gives "^k1:". A null
     * map gives "", and entry order follows the map's key iteration.
     */
    public static String formatVendorCustomers(Map<String, VendorCustomer> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return sb.toString();
        }
        for (String key : map.keySet()) {
            VendorCustomer vendor = map.get(key);
            // The separator is written only before the second and each later entry.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(vendor != null ? vendor.getVendor() : "");
            sb.append("^");
            sb.append(key);
            sb.append(":");
            sb.append(vendor != null ? vendor.getCustomer() : "");
        }

        return sb.toString();
    }

    public static class SkinDiaryBuilder {
        private final Map<String, String> params = new HashMap<>();

        public SkinDiaryBuilder() {
            params.put("ver", "6");
            // The country code is read once, when the builder is created, not when the event is
            // sent.
            params.put("app_country", AccountManager.getCountryCode());
        }

        public SkinDiaryBuilder(String operation) {
            // Runs the base constructor first, so "ver" and "app_country" are already set when the
            // operation is added.
            this();
            params.put("operation", operation);
        }

        public SkinDiaryBuilder setPage(Page page) {
            params.put("page", Page.getName(page));
            return this;
        }

        public SkinDiaryBuilder setTookAcnePhotos(boolean tookAcnePhotos) {
            params.put("took_acne_photos", YMKSkinDiary.yesOrNo(tookAcnePhotos));
            return this;
        }

        public SkinDiaryBuilder setAcneRingShow(boolean acneRingShow) {
            params.put("acne_ring_show", YMKSkinDiary.yesOrNo(acneRingShow));
            return this;
        }

        public SkinDiaryBuilder setViewPast(boolean viewPast) {
            params.put("view_past", viewPast ? "yes" : "no");
            return this;
        }

        public SkinDiaryBuilder setProductId(String id) {
            params.put("product_id", id);
            return this;
        }

        public SkinDiaryBuilder setShopCartShow(boolean shopCartShow) {
            params.put("shop_cart_show", shopCartShow ? "yes" : "no");
            return this;
        }

        public SkinDiaryBuilder setRoutineId(String id) {
            params.put("routine_id", id);
            return this;
        }

        public SkinDiaryBuilder setNumItem(int numberOfItemsInRoutine) {
            params.put("num_item", String.valueOf(numberOfItemsInRoutine));
            return this;
        }

        public SkinDiaryBuilder setBrand(String brand) {
            params.put("brand", brand);
            return this;
        }

        public SkinDiaryBuilder setVendorCustomer(Map<String, VendorCustomer> map) {
            String vendorCustomer = formatVendorCustomers(map);
            // An empty result, from a null or empty map, leaves the key out instead of sending an
            // empty value.
            if (!TextUtils.isEmpty(vendorCustomer)) {
                params.put("vendor_customer", vendorCustomer);
            }
            return this;
        }

        /**
         * The brand picker's shown or tapped brands as the brand list events send them: each
         * brand's vendor^customer:count, joined by ", "; no key when there are none.
         */
        public SkinDiaryBuilder setBrandCounts(Map<String, BrandEventCount> counts) {
            StringBuilder sb = new StringBuilder();
            for (BrandEventCount brand : counts.values()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(brand.getVendor()).append("^").append(brand.getCustomer()).append(":").append(brand.getCount());
            }
            if (sb.length() > 0) {
                params.put("vendor_customer", sb.toString());
            }
            return this;
        }

        public void send() {
            new YMKSkinDiary(params).logEvent();
        }
    }

    /**
     * A null or empty operation gives a builder with no "operation" key.
     */
    public static SkinDiaryBuilder create(String operation) {
        return TextUtils.isEmpty(operation) ? new SkinDiaryBuilder() : new SkinDiaryBuilder(operation);
    }

    private YMKSkinDiary(Map<String, String> eventParams) {
        super("YMK_Skin_Diary");
        storeParams(eventParams);
    }
}
