/*
 * Handles the choice of payment method in the recharge dialog for one product price. The clicked
 * row's tag names the method: "google" starts an in-app purchase through IabManager, and any other
 * method goes to ProductListFragment.startPayment. The recharge dialog is closed in every case.
 */
package org.symebex.android.ui;

import android.view.View;
import android.widget.AdapterView;

import org.symebex.android.billing.IabManager;
import org.symebex.android.ui.dialog.RechargeDialogBuilder;

final class PaymentMethodClickListener implements AdapterView.OnItemClickListener {
    private final double amount;
    final ProductListFragment owner;
    private final RechargeDialogBuilder dialog;

    PaymentMethodClickListener(ProductListFragment owner, double amount, RechargeDialogBuilder dialog) {
        this.owner = owner;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String payway = (String) view.getTag();
        if (payway != null) {
            if (payway.equals("google")) {
                // Each of the six prices maps to one product id, for example 5 to "pay5dollar";
                // any other price starts no purchase.
                if (this.amount == 1)
                    IabManager.getInstance().startPurchase("pay1dollar");
                else if (this.amount == 2)
                    IabManager.getInstance().startPurchase("pay2dollar");
                else if (this.amount == 5)
                    IabManager.getInstance().startPurchase("pay5dollar");
                else if (this.amount == 10)
                    IabManager.getInstance().startPurchase("pay10dollar");
                else if (this.amount == 20)
                    IabManager.getInstance().startPurchase("pay20dollar");
                else if (this.amount == 50)
                    IabManager.getInstance().startPurchase("pay50dollar");
            } else {
                this.owner.startPayment(this.amount, payway);
            }
        }
        // This runs even when the tag is null, so tapping an untagged row just closes the dialog.
        this.dialog.dialog.dismiss();
    }
}
