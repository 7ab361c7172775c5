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

/**
 * Fixed list of three payment methods. Positions 0 to 2 follow the order they are added in the
 * constructor.
 */
public final class PaymentAdapter extends BaseAdapter {
  private List    paymentList  = new LinkedList<>();
  private Context context;

  public PaymentAdapter(Context paramContext) {
    this.context = paramContext;

    LinkedList paymentList = ((LinkedList) this.paymentList);
    PaymentMethod localPaymentMethod = new PaymentMethod(this, "google", R.drawable.google_wallet);
    paymentList.add(localPaymentMethod);

    paymentList = ((LinkedList) this.paymentList);
    localPaymentMethod = new PaymentMethod(this, "paypal", R.drawable.paypal);
    paymentList.add(localPaymentMethod);

    paymentList = ((LinkedList) this.paymentList);
    localPaymentMethod = new PaymentMethod(this, "alipay", R.drawable.alipay);
    paymentList.add(localPaymentMethod);
  }

  public final int getCount() {
    return this.paymentList.size();
  }

  /**
   * getItem returns null and getItemId returns 0 for every position. Click handlers identify the
   * method through the row's tag instead.
   */
  public final Object getItem(int paramInt) {
    return null;
  }

  public final long getItemId(int paramInt) {
    return 0L;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    PaymentMethod localPaymentMethod = (PaymentMethod) this.paymentList.get(paramInt);
    paramView = LayoutInflater.from(this.context).inflate(R.layout.recharge_item, null);
    ((ImageView) paramView.findViewById(R.id.image_view)).setImageResource(localPaymentMethod.iconResId);
    // The tag holds the method's name string, which item-click listeners read with getTag.
    paramView.setTag(localPaymentMethod.name);
    return paramView;
  }
}
