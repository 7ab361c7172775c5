package org.symebex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.symebex.android.R;
import org.symebex.android.logic.UserInfo;

/**
 * Adapter over the fragment's listItems. Each item is a Map holding "img" (an Integer drawable id)
 * and the Strings "ip" and "title".
 */
public final class ServerListAdapter extends BaseAdapter {
    final VpnFragment owner;
    private LayoutInflater inflater;


    public ServerListAdapter(VpnFragment paramVpnFragment, Context paramContext) {
        this.owner = paramVpnFragment;
        this.inflater = LayoutInflater.from(paramContext);
    }

    @Override
    public final int getCount() {
        return owner.listItems.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        // Rows expose no item data or ids, so callers must index listItems by position.
        return null;
    }

    @Override
    public final long getItemId(int paramInt) {
        return 0L;
    }

    @Override
    @SuppressWarnings("rawtypes")
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ServerViewHolder serverViewHolder;
        // Rows are inflated once, and their child views are kept in the tag for reuse.
        if (paramView == null) {
            serverViewHolder = new ServerViewHolder(this.owner);
            paramView = this.inflater.inflate(R.layout.vlist1, null);
            serverViewHolder.icon = ((ImageView) paramView.findViewById(R.id.img));
            serverViewHolder.title = ((TextView) paramView.findViewById(R.id.title));
            serverViewHolder.checkedTag = ((TextView) paramView.findViewById(R.id.checkedtag));
            paramView.setTag(serverViewHolder);
        } else {
            serverViewHolder = (ServerViewHolder) paramView.getTag();
        }
        serverViewHolder.icon.setBackgroundResource(((Integer) ((Map) this.owner.listItems.get(paramInt)).get("img")).intValue());
        String s = (String) ((Map) owner.listItems.get(paramInt)).get("ip");
        // A row whose "ip" is null throws here. Only the row matching UserInfo.currentServerIp shows
        // the mark. Hidden marks are GONE, so they take no space.
        if ((s.equals(UserInfo.currentServerIp))) {
            serverViewHolder.checkedTag.setVisibility(View.VISIBLE);
        } else {
            serverViewHolder.checkedTag.setVisibility(View.GONE);
        }
        serverViewHolder.title.setText((String) ((Map) owner.listItems.get(paramInt)).get("title"));
        return paramView;
    }
}
