/*
 * The analytics event of a product that the advisor recommends during a one-on-one call; its
 * Operation is handed to the call screen with the recommendation.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

public final class YMK1to1RecommendProductEvent {
    public static final String NAME = "YMK_1to1_recommend_product";

    public enum Operation {
    }

    private YMK1to1RecommendProductEvent() {
    }
}
