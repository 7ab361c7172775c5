/*
 * Shows the list of products and starts a purchase when one is tapped. onCreate turns the stored
 * receipts into row maps with "enprices", "desc" and "price" keys, which ProductAdapter draws, and
 * onViewCreated sizes the list to fit all rows. A tap parses the row's price and opens the
 * recharge dialog with PaymentMethodClickListener, which either starts an in-app purchase or calls
 * startPayment. startPayment shows a loading dialog and runs PaymentCheckRunnable on a worker
 * thread, and later steps dismiss that dialog.
 */
package org.symebex.android.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.symebex.android.R;
import org.symebex.android.model.Pair;
import org.symebex.android.model.Receipt;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.ui.dialog.DialogFactory;
import org.symebex.android.ui.dialog.RechargeDialogBuilder;
import org.symebex.android.utils.AppPrefs;

public final class ProductListFragment extends ListFragment {
    /**
     * Raw list of Map rows shared with ProductAdapter; it is assigned in onCreate.
     */
    List products;
    private View rootView;
    ViewGroup.LayoutParams listParams;
    private ProductAdapter adapter;

    /**
     * Called on the UI thread. The dialog is handed to the worker chain, and that chain's UI steps
     * are the ones that dismiss it.
     */
    protected final void startPayment(double price, String payway) {
        Dialog dialog = DialogFactory.createLoadingDialog(getActivity(), null);
        dialog.show();
        new Thread(new PaymentCheckRunnable(this, payway, dialog, price)).start();
    }

    @Override
    @SuppressWarnings("rawtypes")
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List rows = new ArrayList<Map<String, Object>>();
        List<Receipt> productList = AppPrefs.loadProductList();
        Map<String, Object> row;
        for(int i = 0 ; i < productList.size();i++){
            row = new HashMap<String, Object>();
            Receipt receipt = productList.get(i);
            Pair localeInfo = SymeBexApplication.getLocaleInfo();
            // "enprices" is taken from getSignature whatever the locale, and it is the value
            // onListItemClick parses.
            row.put("enprices", receipt.getSignature());
            // When the locale's second part is "ZH", the text comes from getProductId and
            // getState; otherwise it comes from getPurchaseToken and getSignature.
            if (localeInfo.second.equals("ZH")) {
                row.put("desc", receipt.getProductId());
                row.put("price", receipt.getState());
            } else {
                row.put("desc", receipt.getPurchaseToken());
                row.put("price", receipt.getSignature());
            }
            rows.add(row);
        }
        this.products = rows;
        this.adapter = new ProductAdapter(this, getActivity());
        setListAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_2, null);
        return this.rootView;
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        String enPriceStr = (String) ((Map) this.products.get(position)).get("enprices");
        // Takes the text before the first space as the price, so "5 USD" gives 5.0. A value with
        // no space makes substring throw.
        Double enPrice = Double.valueOf(enPriceStr.substring(0, enPriceStr.indexOf(" ")));
        RechargeDialogBuilder rechargeDialogBuilder = new RechargeDialogBuilder(getActivity());
        rechargeDialogBuilder.setRechargeTitle();
        rechargeDialogBuilder.setItemClickListener(new PaymentMethodClickListener(this, enPrice, rechargeDialogBuilder));
        rechargeDialogBuilder.create().show();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        if (this.adapter != null) {
            int totalHeight = 0;
            int rowCount = this.adapter.getCount();
            int i = 0;
            View rowView;
            while (i < rowCount) {
                rowView = this.adapter.getView(i, null, listView);
                // Both specs are 0, which means UNSPECIFIED, so each row reports its natural
                // height.
                rowView.measure(0, 0);
                totalHeight += rowView.getMeasuredHeight();
                i++;
            }
            this.listParams = listView.getLayoutParams();
            // The height is the row heights plus one divider between each pair of rows: three
            // 80-pixel rows with 2-pixel dividers give 240 + 2 × 2 = 244.
            this.listParams.height = (totalHeight + listView.getDividerHeight() * (this.adapter.getCount() - 1));
            listView.setLayoutParams(this.listParams);
        }
    }

}
