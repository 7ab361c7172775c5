/*
 * Caches the description and price views of one product row so that recycled rows skip
 * findViewById.
 */
package org.symebex.android.ui;

import android.widget.TextView;

public final class ProductViewHolder {
    public TextView description;
    public TextView price;
    final ProductListFragment owner;

    public ProductViewHolder(ProductListFragment owner) {
        this.owner = owner;
    }
}
