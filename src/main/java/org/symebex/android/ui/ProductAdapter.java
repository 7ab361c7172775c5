/*
 * List adapter that draws each product row of ProductListFragment from its products list, reading
 * the "desc" and "price" map entries built in onCreate. Rows reuse recycled views through a
 * ProductViewHolder stored as the view's tag.
 */
package org.symebex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

import org.symebex.android.R;

public final class ProductAdapter extends BaseAdapter {
    final ProductListFragment owner;
    private LayoutInflater inflater;

    public ProductAdapter(ProductListFragment owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Reads the fragment's list on each call, so products must be set before the adapter is
        // attached, as onCreate does.
        return owner.products.size();
    }

    @Override
    public final Object getItem(int position) {
        // Items and ids are not used; clicks are resolved by position in
        // ProductListFragment.onListItemClick.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    @SuppressWarnings("rawtypes")
	public final View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder productViewHolder;
        if (convertView == null) {
            productViewHolder = new ProductViewHolder(this.owner);
            convertView = this.inflater.inflate(R.layout.vlist2, null);
            productViewHolder.description = ((TextView) convertView.findViewById(R.id.prodesc));
            productViewHolder.price = ((TextView) convertView.findViewById(R.id.proprice));
            convertView.setTag(productViewHolder);
        } else {
            productViewHolder = (ProductViewHolder) convertView.getTag();
        }
        productViewHolder.description.setText((String) ((Map) this.owner.products.get(position)).get("desc"));
        // The price gets a trailing "  >", so "$5" shows as "$5  >".
        productViewHolder.price.setText((String) ((Map) this.owner.products.get(position)).get("price") + "  >");
        return convertView;
    }
}
