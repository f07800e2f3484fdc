/*
 * Holds one product's pricing: text forms of the price, amount and discount price with float
 * counterparts, a discount, a month count and purchase and trial flags.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$PayloadIapInfo extends Model {
    public String amount;
    public float amountValue;
    public boolean canTrial;
    public String discount;
    public String discountPrice;
    public float discountPriceValue;
    public int months;
    public String pid;
    public String price;
    public float priceValue;
    public boolean purchase;

    /**
     * Parameters come in a different order from the fields: three strings, two booleans, two
     * strings, three floats, then the int. The floats are price, amount and discount price in that
     * order, and swapping two of them still compiles.
     */
    public IAPStruct$PayloadIapInfo(String pidValue, String priceText, String amountText, boolean purchased, boolean trial, String discountText, String discountPriceText, float priceNumber, float amountNumber, float discountPriceNumber, int monthCount) {
        pid = pidValue;
        months = monthCount;
        price = priceText;
        amount = amountText;
        purchase = purchased;
        canTrial = trial;
        discount = discountText;
        discountPrice = discountPriceText;
        priceValue = priceNumber;
        amountValue = amountNumber;
        discountPriceValue = discountPriceNumber;
    }
}
