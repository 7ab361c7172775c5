/*
 * Supplies the fixed rows of the recharge dialog's list: three payment entries, each drawn as an
 * inflated recharge_item that shows its icon and is tagged with its name. RechargeDialogBuilder
 * sets this adapter on the list.
 */
package org.symebex.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

import org.symebex.android.R;

public final class PaymentAdapter extends BaseAdapter {
  private List<PaymentMethod> paymentList = new LinkedList<>();
  private Context context;

  public PaymentAdapter(Context context) {
    this.context = context;

    this.paymentList.add(new PaymentMethod(this, "google", R.drawable.google_wallet));
    this.paymentList.add(new PaymentMethod(this, "paypal", R.drawable.paypal));
    this.paymentList.add(new PaymentMethod(this, "alipay", R.drawable.alipay));
  }

  public final int getCount() {
    return this.paymentList.size();
  }

  /**
   * Returns null for every row, and getItemId returns 0, so a click listener can tell rows apart
   * only by position or by the row's tag.
   */
  public final Object getItem(int position) {
    return null;
  }

  public final long getItemId(int position) {
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    PaymentMethod paymentMethod = this.paymentList.get(position);
    // Inflates a new row on every call instead of reusing convertView.
    convertView = LayoutInflater.from(this.context).inflate(R.layout.recharge_item, null);
    ((ImageView) convertView.findViewById(R.id.image_view)).setImageResource(paymentMethod.iconResId);
    // The method name becomes the row's tag; for example, position 1 yields "paypal".
    convertView.setTag(paymentMethod.name);
    return convertView;
  }
}
