package org.symebex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

import org.symebex.android.R;

/**
 * Adapter over ProductListFragment.products. Each Map supplies the Strings "desc" and "price".
 */
public final class ProductAdapter extends BaseAdapter {
    final ProductListFragment owner;
    private LayoutInflater inflater;

    public ProductAdapter(ProductListFragment paramProductListFragment, Context paramContext) {
        this.owner = paramProductListFragment;
        this.inflater = LayoutInflater.from(paramContext);
    }

    @Override
    public final int getCount() {
        return owner.products.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        // Rows expose no item data or ids, so onListItemClick reads products by position.
        return null;
    }

    @Override
    public final long getItemId(int paramInt) {
        return 0L;
    }

    @Override
    @SuppressWarnings("rawtypes")
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ProductViewHolder productViewHolder;
        // Rows are inflated once, and their child views are kept in the tag for reuse.
        if (paramView == null) {
            productViewHolder = new ProductViewHolder(this.owner);
            paramView = this.inflater.inflate(R.layout.vlist2, null);
            productViewHolder.description = ((TextView) paramView.findViewById(R.id.prodesc));
            productViewHolder.price = ((TextView) paramView.findViewById(R.id.proprice));
            paramView.setTag(productViewHolder);
        } else {
            productViewHolder = (ProductViewHolder) paramView.getTag();
        }
        productViewHolder.description.setText((String) ((Map) this.owner.products.get(paramInt)).get("desc"));
        // The price is followed by two spaces and ">". A null price shows as "null  >".
        productViewHolder.price.setText(new StringBuilder(String.valueOf((String) ((Map) this.owner.products.get(paramInt)).get("price"))).append("  >").toString());
        return paramView;
    }
}
