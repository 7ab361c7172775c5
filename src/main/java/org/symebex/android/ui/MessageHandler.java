/*
 * Handler for VpnFragment that applies updates sent from other threads on the thread it was
 * created on. A loaded server list (101, from ServerListLoader) rebuilds the list view, and a
 * progress value (102, from the connect timer tasks) moves the panel.
 */
package org.symebex.android.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class MessageHandler extends Handler {
    final VpnFragment owner;

    MessageHandler(VpnFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 101: server list loaded
            case 101:
                // A failure while rebuilding is only printed, so the old list and the loading
                // dialog may stay on screen.
                try {
                    List servers = (List) msg.obj;
                    this.owner.listItems = VpnFragment.buildServerItems(servers);
                    this.owner.adapter = new ServerListAdapter(this.owner, this.owner.getActivity());
                    this.owner.setListAdapter(this.owner.adapter);
                    this.owner.adapter.notifyDataSetChanged();
                    this.owner.adjustListHeight(this.owner.getListView());
                    if (this.owner.loadingDialog != null) {
                        this.owner.loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 102: connection progress update
            case 102:
                // msg.obj must be an Integer; the timer tasks put connectSeconds there.
                this.owner.panelView.setProgress(((Integer) msg.obj).intValue());
                break;
            default:
                break;
        }
    }
}
