/*
 * Holds one payment row's name, which becomes the view tag, its icon drawable id, and the adapter
 * that created it.
 */
package org.symebex.android.ui.dialog;

final class PaymentMethod {
  final PaymentAdapter adapter;
  String               name;
  int                  iconResId;

  public PaymentMethod(PaymentAdapter paymentAdapter, String name, int iconResId) {
    this.adapter = paymentAdapter;
    this.name = name;
    this.iconResId = iconResId;
  }
}
