package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brand.BrandItem;

/**
 * The skin-care brands and their products from the content server (call getSkinCareBrandCenter,
 * answer {"status":"OK","brands":[{brand..., "products":[product...]}]}), and which of them suit a
 * skin record: a product suits when the record's skin age and the score of its concern lie in the
 * product's ranges. A screen registers its center under a key so a screen it opens finds it.
 */
public final class SkinCareBrandCenter {
    private static final Map<String, SkinCareBrandCenter> REGISTERED = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    private volatile List<BrandItem> brands = Collections.emptyList();
    private volatile List<SkinCareDaily.Product> products = Collections.emptyList();

    public static void register(String key, SkinCareBrandCenter center) {
        REGISTERED.put(key, center);
    }

    public static Optional<SkinCareBrandCenter> find(String key) {
        return Optional.fromNullable(REGISTERED.get(key));
    }

    /** Reads the brands and products from the content server, off the calling thread. */
    public io.reactivex.Single<SkinCareBrandCenter> load() {
        return io.reactivex.Single.fromCallable(() -> {
            HttpRequest request = new HttpRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/getSkinCareBrandCenter");
            YMKNetworkAPI.addCommonParams(request);
            JSONObject answer = new JSONObject(request.send());
            if (!"OK".equals(answer.optString("status"))) {
                throw new IOException("getSkinCareBrandCenter: status " + answer.optString("status"));
            }
            List<BrandItem> loadedBrands = new ArrayList<>();
            List<SkinCareDaily.Product> loadedProducts = new ArrayList<>();
            JSONArray list = answer.optJSONArray("brands");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject brand = list.getJSONObject(i);
                loadedBrands.add(BrandItem.fromJson(brand));
                JSONArray brandProducts = brand.optJSONArray("products");
                for (int j = 0; brandProducts != null && j < brandProducts.length(); j++) {
                    SkinCareDaily.Product product = GSON.fromJson(brandProducts.getJSONObject(j).toString(),
                            SkinCareDaily.Product.class);
                    product.brandId = brand.optString("id");
                    loadedProducts.add(product);
                }
            }
            brands = Collections.unmodifiableList(loadedBrands);
            products = Collections.unmodifiableList(loadedProducts);
            return this;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** The same as load. */
    public io.reactivex.Single<SkinCareBrandCenter> loadAsync() {
        return load();
    }

    /** The brand's products for the concern that suit the skin age and the concern's score. */
    public List<Product> getProducts(String brandId, Product.Type type, int skinAge, int score) {
        List<Product> result = new ArrayList<>();
        for (SkinCareDaily.Product product : products) {
            if (product.brandId.equals(brandId) && type.name().equals(product.type) && suits(product, skinAge, score)) {
                result.add(new Product(product));
            }
        }
        return result;
    }

    /** The brand's products for each of the four concerns, in that order. */
    public List<Product> getAllProducts(String brandId, int skinAge, int spot, int wrinkle, int texture, int darkCircle) {
        List<Product> result = new ArrayList<>(getProducts(brandId, Product.Type.SPOT, skinAge, spot));
        result.addAll(getProducts(brandId, Product.Type.WRINKLE, skinAge, wrinkle));
        result.addAll(getProducts(brandId, Product.Type.TEXTURE, skinAge, texture));
        result.addAll(getProducts(brandId, Product.Type.DARK_CIRCLE, skinAge, darkCircle));
        return result;
    }

    /** The brands that have a product for the record's skin age and scores. */
    public List<BrandItem> getBrands(int skinAge, int spot, int wrinkle, int texture, int darkCircle) {
        List<BrandItem> result = new ArrayList<>();
        for (BrandItem brand : brands) {
            if (!getAllProducts(brand.getId(), skinAge, spot, wrinkle, texture, darkCircle).isEmpty()) {
                result.add(brand);
            }
        }
        return result;
    }

    private static boolean suits(SkinCareDaily.Product product, int skinAge, int score) {
        return skinAge >= product.minAge && skinAge <= product.maxAge && score >= product.minScore
                && score <= product.maxScore;
    }
}
