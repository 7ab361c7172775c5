/*
 * List adapter for VpnFragment's server rows, reading each row map from listItems. In each map,
 * "img" is a drawable resource id, "title" is the label, and "ip" decides whether the row shows
 * the current-server mark. Views are recycled through a ServerViewHolder kept as the view's tag.
 */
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

public final class ServerListAdapter extends BaseAdapter {
    final VpnFragment owner;
    private LayoutInflater inflater;


    public ServerListAdapter(VpnFragment owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Read on each call, so listItems must be set before this adapter is attached;
        // MessageHandler sets it first.
        return owner.listItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    @SuppressWarnings("rawtypes")
	public final View getView(int position, View convertView, ViewGroup parent) {
        ServerViewHolder serverViewHolder;
        if (convertView == null) {
            // A holder is created once for each inflated row and reused for every later position
            // that row shows.
            serverViewHolder = new ServerViewHolder(this.owner);
            convertView = this.inflater.inflate(R.layout.vlist1, null);
            serverViewHolder.icon = ((ImageView) convertView.findViewById(R.id.img));
            serverViewHolder.title = ((TextView) convertView.findViewById(R.id.title));
            serverViewHolder.checkedTag = ((TextView) convertView.findViewById(R.id.checkedtag));
            convertView.setTag(serverViewHolder);
        } else {
            serverViewHolder = (ServerViewHolder) convertView.getTag();
        }
        // "img" must hold an Integer; a missing key throws when the value is unboxed.
        serverViewHolder.icon.setBackgroundResource(((Integer) ((Map) this.owner.listItems.get(position)).get("img")).intValue());
        String ip = (String) ((Map) owner.listItems.get(position)).get("ip");
        // A row whose "ip" is null throws here. Only the row matching UserInfo.currentServerIp shows
        // the mark. Hidden marks are GONE, so they take no space.
        if ((ip.equals(UserInfo.currentServerIp))) {
            // The mark reflects UserInfo.currentServerIp at bind time, so a change shows only
            // after the rows are bound again.
            serverViewHolder.checkedTag.setVisibility(View.VISIBLE);
        } else {
            serverViewHolder.checkedTag.setVisibility(View.GONE);
        }
        serverViewHolder.title.setText((String) ((Map) owner.listItems.get(position)).get("title"));
        return convertView;
    }
}
