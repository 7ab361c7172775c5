/*
 * Chooses a server address and keeps the choice for 20 minutes. pickServer tries the known servers
 * in order, takes the first that answers the account request, saves a reordered list with that
 * server first, and caches it in static fields. The constructor loads that saved list or falls
 * back to eight built-in addresses.
 */
package org.symebex.android.profile;

import java.util.ArrayList;
import java.util.List;

import org.symebex.android.json.model.types.JsonArray;
import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.Pair;
import org.symebex.android.api.ServerApi;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.JsonHelper;

public final class ServerPicker {

    /**
     * Filled only by the constructor, so getInstance must have run before pickServer; later saves
     * go to preferences, not to this list.
     */
    private static List<String> servers;

    private static String defaultServer1 = "203.0.113.1";
    private static String defaultServer2 = "203.0.113.2";
    private static String defaultServer3 = "203.0.113.3";
    private static String defaultServer4 = "203.0.113.4";
    private static String defaultServer5 = "203.0.113.5";
    private static String defaultServer6 = "203.0.113.6";
    private static String defaultServer7 = "203.0.113.7";
    private static String defaultServer8 = "203.0.113.8";

    private static String selectedServer = null;
    /**
     * Milliseconds of the last successful pick; a failed pick leaves it unchanged.
     */
    private static double lastSelectedTime = 0;

    public static ServerPicker instance = null;

    public static ServerPicker getInstance() {
        ServerPicker picker;
        if (instance != null) {
            picker = instance;
        } else {
            picker = new ServerPicker();
            instance = picker;
        }
        return picker;
    }

    /**
     * Every construction clears the cached pick, so the next pickServer asks the servers again.
     */
    public ServerPicker() {
        selectedServer = null;
        lastSelectedTime = 0;

        servers = AppPrefs.loadPingIps();
        if (servers == null || servers.isEmpty()) {
            servers = new ArrayList<String>();
            servers.add(defaultServer1);
            servers.add(defaultServer2);
            servers.add(defaultServer3);
            servers.add(defaultServer4);
            servers.add(defaultServer5);
            servers.add(defaultServer6);
            servers.add(defaultServer7);
            servers.add(defaultServer8);
        }
    }

    public static String pickServer() {
        long currentTime = System.currentTimeMillis();

        // pick again when nothing is picked or the pick is older than 20 minutes
        if (selectedServer == null || (currentTime - lastSelectedTime) > 20 * 60 * 1000) {
            // If no server answers, server ends null, selectedServer becomes null and the next
            // call tries the whole list again.
            String server = null;
            for (int i = 0; i < servers.size(); i++) {
                server = servers.get(i);
                // Locale info is fetched again for each server tried and sent with the account
                // request.
                Pair localeInfo = SymeBexApplication.getLocaleInfo();

                JsonObject obj = ServerApi.fetchVpnAccount(server, localeInfo.first, localeInfo.second);
                if (obj == null) {
                    server = null;
                    continue;
                }

                JsonArray arr = JsonHelper.getArray(obj, "vpnaccount");

                // With no vpnaccount array the saved list is the old list reordered: for servers
                // [A, B, C], with A silent and B answering, it saves [B, A, C].
                boolean accountIsArray = (arr != null);

                // the answering server goes first in the saved list
                List<String> newServers = new ArrayList<String>();
                newServers.add(server);

                if (accountIsArray) {
                    for (int index = 0; index < arr.size(); index++) {
                        JsonObject vpnaccount = (JsonObject) arr.getItem(index);
                        String host = JsonHelper.getString(vpnaccount, "vpnkey", "");
                        // decode the obfuscated host
                        host = host.replace("x","0").replace("-","1").replace("t","2").replace("*","3").replace("M","4");
                        host = host.replace("q","5").replace("l","6").replace("P","7").replace("n","8").replace("N","9");
                        host = host.replace("X", ".");
                        // Hosts equal to the answering server are skipped so it appears only once,
                        // at the front.
                        if (!host.equals(server)) {
                            newServers.add(host);
                        }
                    }
                } else {
                    for (int index = 0; index < servers.size(); ++index) {
                        String origHost = servers.get(index);
                        if (!origHost.equals(server)) {
                            newServers.add(origHost);
                        }
                    }
                }

                // The first answering server ends the loop, so at most one list is saved per pick.
                AppPrefs.savePingIps(newServers);
                break;
            }
            selectedServer = server;
            if (server != null) {
                lastSelectedTime = currentTime;
            }
        }

        return selectedServer;
    }
}
