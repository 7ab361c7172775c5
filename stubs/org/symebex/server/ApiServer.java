/*
 * STAND-IN for the app's API server and order server, which can't be had here. A small working
 * server written from the requests ServerApi sends and the replies its callers read: anonymous
 * accounts, login tokens, balance, daily check-in, e-mail codes, the VPN server and product
 * lists, messages and purchase checks. It listens on port 80 of a loopback address (ServerApi
 * drops the port from its URLs), answers each endpoint by its file name whatever folder the URL
 * names, and checks no API key. Purchases are unpaid unless a test's own call marks them paid.
 * See README.
 */
package org.symebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;
    private static final long CHECK_IN_BONUS = 100;
    private static final int MAX_CODE_TRIES = 3;
    /** The products: id, price in USD, data credited in MB, Chinese and English price texts. */
    private static final Object[][] PRODUCTS = {
        {"pay1dollar", 1, 1024L, "¥7"}, {"pay2dollar", 2, 3072L, "¥14"}, {"pay5dollar", 5, 10240L, "¥35"},
        {"pay10dollar", 10, 25600L, "¥70"}, {"pay20dollar", 20, 61440L, "¥140"}, {"pay50dollar", 50, 204800L, "¥350"},
    };
    /** The VPN servers: address, country code, Chinese and English names. */
    private static final String[][] VPN_SERVERS = {
        {"us.vpn.symebex.test", "us", "美国", "United States"}, {"jp.vpn.symebex.test", "jp", "日本", "Japan"},
        {"sg.vpn.symebex.test", "sg", "新加坡", "Singapore"}, {"hk.vpn.symebex.test", "hk", "香港", "Hong Kong"},
    };

    private final String host;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<String> announcedHosts = new ArrayList<String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Verification> verifications = new HashMap<String, Verification>();
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();
    private final Set<String> refused = new HashSet<String>();
    private final Set<String> credited = new HashSet<String>();
    private final Map<String, String> openOrders = new HashMap<String, String>();
    private JSONObject message;

    private static final class Account {
        String id;
        String token;
        String userType = "anonymous";
        String email = "";
        String vpnAccount;
        String vpnPassword;
        long balance;
        long lastCheckIn;
        boolean deleted;
    }

    private static final class Verification {
        String accountId;
        String email;
        String code;
        int tries;
        boolean verified;
    }

    public ApiServer(final String host) throws IOException {
        this.host = host;
        this.announcedHosts.add(host);
        this.server = HttpServer.create(new InetSocketAddress(host, 80), 0);
        this.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "api-stub");
            thread.setDaemon(true);
            return thread;
        }));
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }

    /** Adds an API server for vpnaccount.php to announce, beside this one. */
    public synchronized void announce(final String otherHost) {
        this.announcedHosts.add(otherHost);
    }

    /** The next handshakes carry this message. */
    public synchronized void postMessage(final int id, final String title, final String text, final String link,
            final String linkType) throws JSONException {
        this.message = new JSONObject().put("msgid", String.valueOf(id)).put("msgtitle", title).put("msgtext", text)
                .put("msglink", link).put("msglinktype", linkType);
    }

    /** The payment processor reports this transaction (PayPal payment id or Play token) as paid. */
    public synchronized void markPaid(final String transaction) {
        this.paid.add(transaction);
    }

    /** The payment processor reports this transaction as invalid. */
    public synchronized void markRefused(final String transaction) {
        this.refused.add(transaction);
    }

    /** The account's balance changes elsewhere, e.g. by a purchase made on another device. */
    public synchronized void credit(final String accountId, final long megabytes) {
        this.accounts.get(accountId).balance += megabytes;
    }

    /** The last code "sent" to this address, or null. */
    public synchronized String codeSentTo(final String email) {
        return this.sentCodes.get(email);
    }

    /** The API servers as vpnaccount.php announces them, by the client's host rule. */
    static String encodeHost(final String hostName) {
        final String digits = "x-t*MqlPnN";
        final StringBuilder encoded = new StringBuilder();
        for (final char c : hostName.toCharArray()) {
            encoded.append(c == '.' ? 'X' : Character.isDigit(c) ? digits.charAt(c - '0') : c);
        }
        return encoded.toString();
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        final String path = exchange.getRequestURI().getPath();
        final String endpoint = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply;
        int status = 200;
        try {
            final JSONObject answer = answer(endpoint, params);
            if (answer == null) {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 500;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject answer(final String endpoint, final Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "vpnaccount.php": {
                final JSONArray hosts = new JSONArray();
                for (final String announced : this.announcedHosts) {
                    hosts.put(new JSONObject().put("vpnkey", encodeHost(announced)));
                }
                return success().put("vpnaccount", hosts);
            }
            case "createroveraccount.php":
                return accountReply(newAccount());
            case "handshakinggetconfig.php":
                return handshake(p);
            case "createorder.php":
                return createOrder(p);
            case "checkin.php":
                return checkIn(p);
            default:
                break;
        }
        final Account account = signedIn(p);
        switch (endpoint) {
            case "querybalance.php":
                return account == null ? failed("invalid_account") : success().put("balance", account.balance);
            case "requesttoverifyemail.php":
                return account == null ? failed("invalid_account") : sendCode(account, p.get("email"));
            case "validatecodeforemail.php":
                return account == null ? failed("invalid_account") : checkCode(account, p);
            case "setemailforaccount.php":
                return account == null ? failed("invalid_account") : setEmail(account, p.get("email"));
            case "requesttologout.php":
                if (account == null) {
                    return failed("invalid_account");
                }
                account.token = UUID.randomUUID().toString();
                return success();
            case "requesttodelaccount.php":
                if (account == null) {
                    return failed("account_deactivated");
                }
                account.deleted = true;
                return success();
            case "ifallowpurchase.php":
                return account == null
                        ? failed("invalid_account").put("hint1", "Your account has signed in elsewhere.").put("hint2", "Please restart the app.")
                        : success();
            case "validatepurchase.php":
                return account == null ? failed("unknown") : validatePurchase(account, p);
            default:
                return null;
        }
    }

    private Account newAccount() {
        final Account account = new Account();
        account.id = String.valueOf(100000 + this.accounts.size());
        account.token = UUID.randomUUID().toString();
        account.vpnAccount = "vpn" + account.id;
        account.vpnPassword = Long.toHexString(this.random.nextLong());
        this.accounts.put(account.id, account);
        return account;
    }

    private Account signedIn(final Map<String, String> p) {
        final Account account = this.accounts.get(p.get("id"));
        return account == null || account.deleted || !account.token.equals(p.get("logintoken")) ? null : account;
    }

    private JSONObject accountReply(final Account account) throws JSONException {
        final String base = "http://" + this.host + "/";
        return success().put("id", account.id).put("usertype", account.userType).put("logintoken", account.token)
                .put("email", account.email).put("username", account.email).put("status", "active")
                .put("vpnaccount", account.vpnAccount).put("vpnpasswd", account.vpnPassword)
                .put("privacylink", base + "privacy.html").put("helplink", base + "help.html")
                .put("csemail", "support@symebex.test").put("usdtormbrates", "6.8321")
                .put("orderserver", base + "order/").put("alipaynotify", base + "order/notify.php");
    }

    private JSONObject handshake(final Map<String, String> p) throws JSONException {
        final Account account = signedIn(p);
        final JSONObject reply = account == null ? success().put("needforcelogout", "yes") : accountReply(account);
        final JSONArray servers = new JSONArray();
        for (final String[] server : VPN_SERVERS) {
            servers.put(new JSONObject().put("ip", server[0]).put("cn", server[1])
                    .put("descs", new JSONObject().put("ZH", server[2]).put("EN", server[3])));
        }
        final JSONArray products = new JSONArray();
        for (final Object[] product : PRODUCTS) {
            final String data = (Long) product[2] / 1024 + " GB";
            products.put(new JSONObject().put("pid", product[0])
                    .put("descs", new JSONObject().put("ZH", data + " 流量").put("EN", data + " of data"))
                    .put("prices", new JSONObject().put("ZH", product[3]).put("EN", product[1] + ".00 USD")));
        }
        reply.put("serverlist", servers).put("prodlist", products);
        if (this.message != null) {
            for (final String name : new String[] {"msgid", "msgtitle", "msgtext", "msglink", "msglinktype"}) {
                reply.put(name, this.message.get(name));
            }
        }
        return reply;
    }

    /** Registered accounts only, once a day. The check-in call carries no login token. */
    private JSONObject checkIn(final Map<String, String> p) throws JSONException {
        final Account account = this.accounts.get(p.get("id"));
        if (account == null || account.deleted || !account.vpnAccount.equals(p.get("vpnaccount"))) {
            return failed("invalid_account");
        }
        if (!"registered".equals(account.userType)) {
            return failed("not_registered");
        }
        final long now = System.currentTimeMillis();
        if (now - account.lastCheckIn < ONE_DAY) {
            return failed("already_checked_in");
        }
        account.lastCheckIn = now;
        account.balance += CHECK_IN_BONUS;
        return success().put("bonus", CHECK_IN_BONUS).put("aftercredit", account.balance);
    }

    private JSONObject sendCode(final Account account, final String email) throws JSONException {
        final Verification verification = new Verification();
        verification.accountId = account.id;
        verification.email = email;
        verification.code = String.format("%06d", this.random.nextInt(1000000));
        final String verifyId = UUID.randomUUID().toString();
        this.verifications.put(verifyId, verification);
        this.sentCodes.put(email, verification.code);
        System.out.println("[api-stub] e-mail code for " + email + ": " + verification.code);
        return success().put("verifyid", verifyId);
    }

    private JSONObject checkCode(final Account account, final Map<String, String> p) throws JSONException {
        final Verification verification = this.verifications.get(p.get("verifyid"));
        if (verification == null || !verification.accountId.equals(account.id)) {
            return failed("invalid_verifyid");
        }
        if (verification.tries >= MAX_CODE_TRIES) {
            return failed("max_attempts");
        }
        if (!verification.code.equals(p.get("activationcode"))) {
            verification.tries++;
            return failed("code_error");
        }
        verification.verified = true;
        return success();
    }

    /** Only an address this account has verified, and that no other account holds. */
    private JSONObject setEmail(final Account account, final String email) throws JSONException {
        for (final Account other : this.accounts.values()) {
            if (other != account && !other.deleted && other.email.equalsIgnoreCase(email)) {
                return failed("registered_by_other_account");
            }
        }
        for (final Verification verification : this.verifications.values()) {
            if (verification.verified && verification.accountId.equals(account.id) && verification.email.equals(email)) {
                account.email = email;
                account.userType = "registered";
                return accountReply(account);
            }
        }
        return failed("email_not_verified");
    }

    /** One unpaid order a product per account. */
    private JSONObject createOrder(final Map<String, String> p) throws JSONException {
        final Account account = signedIn(p);
        if (account == null || product(p.get("productid")) == null) {
            return failed("invalid_order").put("hint1", "This order can't be made.").put("hint2", "");
        }
        final String key = account.id + "/" + p.get("productid");
        if (this.openOrders.containsKey(key)) {
            return failed("unpaid_order").put("hint1", "An order for this product is still unpaid.")
                    .put("hint2", "Please pay it first.");
        }
        this.openOrders.put(key, p.get("transactionid"));
        return success().put("transactionid", p.get("transactionid"));
    }

    /**
     * PayPal: the payment id (transactionid) and the amount of the "payment" JSON. Play: the token
     * ("signature") and the product id in "receipt".
     */
    private JSONObject validatePurchase(final Account account, final Map<String, String> p) throws JSONException {
        final boolean payPal = "yes".equals(p.get("paypal"));
        final String transaction = payPal ? p.get("transactionid") : p.get("signature");
        final Object[] product;
        if (payPal) {
            final double usd = Double.parseDouble(new JSONObject(p.get("payment")).getString("amount"));
            product = productByPrice(usd);
        } else {
            product = product(p.get("receipt"));
        }
        if (product == null || this.refused.contains(transaction)) {
            return failed("validatefailed");
        }
        if (this.credited.contains(transaction)) {
            return failed("alreadyprocessed");
        }
        if (!this.paid.contains(transaction)) {
            return failed("unknown");
        }
        this.credited.add(transaction);
        account.balance += (Long) product[2];
        return success().put("purchased", product[2]).put("aftercredit", account.balance);
    }

    private static Object[] product(final String id) {
        for (final Object[] product : PRODUCTS) {
            if (product[0].equals(id)) {
                return product;
            }
        }
        return null;
    }

    private static Object[] productByPrice(final double usd) {
        for (final Object[] product : PRODUCTS) {
            if ((Integer) product[1] == usd) {
                return product;
            }
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static JSONObject failed(final String reason) throws JSONException {
        return new JSONObject().put("result", "failed").put("reason", reason);
    }

    private static String readBody(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void parseForm(final String form, final Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (final String pair : form.split("&")) {
            final int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
