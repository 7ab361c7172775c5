/*
 * Worker-thread job that waits for the stored server list and hands it to VpnFragment's handler as
 * a what-101 message, which MessageHandler turns into the list view.
 */
package org.symebex.android.ui;

import android.os.Message;

import java.util.List;

import org.symebex.android.utils.AppPrefs;

final class ServerListLoader implements Runnable {
    final VpnFragment owner;

    ServerListLoader(VpnFragment owner) {
        this.owner = owner;
    }

    // Retries once per second until the server list is available.
    private List loadServers() {
        this.owner.servers = AppPrefs.loadServerList();
        while (this.owner.servers == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.owner.servers = AppPrefs.loadServerList();
        }
        return this.owner.servers;
    }

    @Override
    public final void run() {
        // This blocks until a list exists, so it must not run on the UI thread.
        this.owner.servers = loadServers();
        if (this.owner.servers != null) {
            Message message = new Message();
            message.what = 101;
            message.obj = this.owner.servers;
            this.owner.handler.sendMessage(message);
        }
    }
}
