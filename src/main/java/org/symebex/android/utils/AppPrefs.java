/*
 * Each accessor opens its named SharedPreferences through the application context and writes with
 * commit, so values are on disk when a save returns. UserInfo is mapped by reflection, one string
 * per public field under the field's name; lists go through Java serialization, then Base64, one
 * key each. load and save log any failure, so an unreadable value reads as null and an unsaved one
 * leaves the old text in place. refreshBalance pairs the stored balance with a background server
 * query.
 */
package org.symebex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.symebex.android.api.ServerApi;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.model.ContactInfo;
import org.symebex.android.model.Receipt;

/**
 * The app's stored state in SharedPreferences: the UserInfo fields ("user_info"), the balance
 * ("balance_info"), the VPN server list ("server_list_info"), the product list and the API servers
 * to try ("app_lists"). Lists are kept as serialized text.
 */
public final class AppPrefs {

    private static SharedPreferences prefs(final String name) {
        return SymeBexApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Loads every UserInfo field and returns the account id, "" when there is none.
     */
    public static String loadUserInfo(final Context context) {
        final SharedPreferences stored = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        try {
            // getFields gives the public fields, all static Strings in UserInfo, so set(null, ...)
            // fills the class fields; a field with nothing stored becomes "", keeping the
            // never-null rule.
            for (final Field field : UserInfo.class.getFields()) {
                field.set(null, stored.getString(field.getName(), ""));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return UserInfo.id;
    }

    public static void saveUserInfo() {
        final SharedPreferences.Editor editor = prefs("user_info").edit();
        try {
            for (final Field field : UserInfo.class.getFields()) {
                // Each field goes under its own name, the same key loadUserInfo reads back.
                editor.putString(field.getName(), (String) field.get(null));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    public static void clearUserInfo() {
        prefs("user_info").edit().clear().commit();
        // Reloading after the clear also resets every UserInfo field to "" in memory.
        loadUserInfo(SymeBexApplication.getContext());
    }

    public static String loadBalance() {
        // "0" until a balance has been saved.
        return prefs("balance_info").getString("balance", "0");
    }

    public static void saveBalance(final String balance) {
        prefs("balance_info").edit().putString("balance", balance).commit();
    }

    /**
     * Returns the stored balance at once and asks the server for a newer one in the background;
     * a change reaches the "balance_info" listeners.
     */
    public static String refreshBalance() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ServerApi.queryBalance();
            }
        });
        // Read right after the task is queued, so the caller gets the old balance; the server's
        // answer only shows on a later read.
        return loadBalance();
    }

    /**
     * Null until a server list has been saved.
     */
    @SuppressWarnings("unchecked")
    public static List<ContactInfo> loadServerList() {
        return (List<ContactInfo>) load("server_list_info", "servers");
    }

    public static void saveServerList(final List<ContactInfo> servers) {
        // Copied into an ArrayList because ArrayList is Serializable, which the List interface
        // does not promise; the elements must be serializable as well.
        save("server_list_info", "servers", new ArrayList<ContactInfo>(servers));
    }

    @SuppressWarnings("unchecked")
    public static List<Receipt> loadProductList() {
        final List<Receipt> products = (List<Receipt>) load("app_lists", "products");
        // Unlike the server list, a missing or unreadable product list reads as empty, never null.
        return products == null ? new ArrayList<Receipt>() : products;
    }

    public static void saveProductList(final List<Receipt> products) {
        save("app_lists", "products", new ArrayList<Receipt>(products));
    }

    /**
     * The API servers ServerPicker tries first; null when none is saved.
     */
    @SuppressWarnings("unchecked")
    public static List<String> loadPingIps() {
        return (List<String>) load("app_lists", "ping_ips");
    }

    public static void savePingIps(final List<String> servers) {
        save("app_lists", "ping_ips", new ArrayList<String>(servers));
    }

    private static Object load(final String name, final String key) {
        final String text = prefs(name).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // DEFAULT decoding also accepts the single-line NO_WRAP text that save writes.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            Logger.warn("AppPrefs", "Unreadable " + key, e);
            return null;
        }
    }

    private static void save(final String name, final String key, final Serializable value) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, with no line breaks.
            prefs(name).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            Logger.warn("AppPrefs", "Unsaved " + key, e);
        }
    }
}
