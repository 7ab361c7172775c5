/*
 * Caches the icon, title and current-server mark of one server row so that recycled rows skip
 * findViewById.
 */
package org.symebex.android.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ServerViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView checkedTag;
    final VpnFragment owner;

    public ServerViewHolder(VpnFragment owner) {
        this.owner = owner;
    }
}
