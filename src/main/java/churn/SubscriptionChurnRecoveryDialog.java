/*
 * Shows a win-back offer in a dialog whose view is built in code: the price text comes from the
 * current SubscriptionChurnRecoveryData, and updateData can swap that data in later. The subscribe
 * button starts a store purchase through IAPUtils. A failure shows the store's error, while a
 * success records the purchase in IAPInfo and closes the dialog. The IAPUtils made for the
 * purchase is released when the view is destroyed.
 */
package churn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vending.billing.util.Purchase;

import app.ui.BaseDialogFragment;
import billing.PurchaseCallback;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.SubscriptionChurnRecoveryData;

/**
 * The offer to a user who let the subscription go: the discounted price of subscribing again
 * (against the one-month price) and a button that buys the offered subscription in the store; a
 * purchase that the store refuses is told the user, and "no thanks" closes the offer.
 */
public class SubscriptionChurnRecoveryDialog extends BaseDialogFragment {
    /**
     * Starts as an empty offer and is replaced by newInstance; it is a plain field, not a fragment
     * argument.
     */
    private SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
    @Nullable
    private TextView priceView;
    @Nullable
    private IAPUtils iapUtils;

    public static SubscriptionChurnRecoveryDialog newInstance(SubscriptionChurnRecoveryData data) {
        SubscriptionChurnRecoveryDialog dialog = new SubscriptionChurnRecoveryDialog();
        dialog.data = data;
        return dialog;
    }

    /** Shows the newer offer (such as the store's prices that came after it opened). */
    public void updateData(SubscriptionChurnRecoveryData data) {
        // May run before the view exists; showPrice then does nothing, and onCreateView shows this
        // data once the view is made.
        this.data = data;
        showPrice();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.churn_recovery_title);
        priceView = new TextView(inflater.getContext());
        Button subscribe = new Button(inflater.getContext());
        subscribe.setText(R.string.churn_recovery_subscribe);
        subscribe.setOnClickListener(v -> subscribe());
        Button close = new Button(inflater.getContext());
        close.setText(R.string.churn_recovery_no_thanks);
        close.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(priceView);
        root.addView(subscribe);
        root.addView(close);
        // The price text is filled only after priceView exists, which is why showPrice checks it
        // for null.
        showPrice();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Null unless subscribe ran; the field holds the IAPUtils from the latest tap.
        if (iapUtils != null) {
            iapUtils.release();
        }
        super.onDestroyView();
    }

    private void showPrice() {
        if (priceView == null) {
            return;
        }
        // An empty discount shows only the price; otherwise the text carries the price, the
        // one-month price it is measured against, and the discount, in that order.
        priceView.setText(data.discount.isEmpty()
                ? getString(R.string.churn_recovery_price, data.price)
                : getString(R.string.churn_recovery_discount, data.price, data.oneMonthPrice, data.discount));
    }

    private void subscribe() {
        // No purchase starts when the dialog is not attached to an activity or the offer names no
        // product.
        if (getActivity() == null || data.purchaseId.isEmpty()) {
            return;
        }
        iapUtils = new IAPUtils();
        iapUtils.purchase(getActivity(), data.purchaseId, true, new PurchaseCallback() {
            @Override
            public void onFailure(int error) {
                IAPUtils.showError(error);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                // Records the purchase before closing; dismissAllowingStateLoss lets the dialog
                // close even if the callback comes after the activity saved its state.
                IAPInfo.getInstance().setPurchase(null, purchase);
                dismissAllowingStateLoss();
            }
        });
    }
}
