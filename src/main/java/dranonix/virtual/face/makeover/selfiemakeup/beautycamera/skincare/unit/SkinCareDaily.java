package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;

import java.util.Objects;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The skin-care shop's state on this device: the shopping cart that the store last reported. */
public final class SkinCareDaily {

    private static final String PREFS_NAME = "skin_care_daily";
    private static final String KEY_SHOPPING_CART = "shopping_cart";
    private static final Gson GSON = new Gson();

    private SkinCareDaily() {
    }

    /** The scores of a skin record, in the order of the diary's score views (SCORE_VIEW_IDS). */
    public enum Score {
        ALL,
        SPOT,
        WRINKLE,
        TEXTURE,
        DARK_CIRCLE,
        ACNE
    }

    /** The views of the diary's score panel, one for each Score in its order. */
    public static final int[] SCORE_VIEW_IDS = {
            R.id.skin_care_score_all,
            R.id.skin_care_score_spot,
            R.id.skin_care_score_wrinkle,
            R.id.skin_care_score_texture,
            R.id.skin_care_score_dark_circle,
            R.id.skin_care_score_acne};

    /** The periods that the diary's charts cover: a day, a week, one, three and six months. */
    public enum Period {
        TITLE_1D(1),
        TITLE_1W(7),
        TITLE_1M(30),
        TITLE_3M(90),
        TITLE_6M(180);

        private final int days;

        Period(int days) {
            this.days = days;
        }

        /** The days that the period covers. */
        public int getDays() {
            return days;
        }
    }

    private static SharedPreferences prefs() {
        return Globals.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The cart, null when the store hasn't reported one. */
    public static BaseQueryShoppingCartResponse getShoppingCart() {
        String json = prefs().getString(KEY_SHOPPING_CART, null);
        return json == null ? null : GSON.fromJson(json, BaseQueryShoppingCartResponse.class);
    }

    public static void setShoppingCart(BaseQueryShoppingCartResponse cart) {
        if (cart == null) {
            prefs().edit().remove(KEY_SHOPPING_CART).apply();
        } else {
            prefs().edit().putString(KEY_SHOPPING_CART, GSON.toJson(cart)).apply();
        }
    }

    /** The page deleted the cart with that id: it is forgotten here too. */
    public static void removeCartItem(String cartId) {
        BaseQueryShoppingCartResponse cart = getShoppingCart();
        if (cart != null && Objects.equals(cart.cartId, cartId)) {
            setShoppingCart(null);
        }
    }
}
