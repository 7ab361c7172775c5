package org.symebex.android.logic;

/**
 * The signed-in account and the settings the server hands out with it. AppPrefs loads and stores
 * every field; none is ever null, an unset value is "".
 */
public final class UserInfo {
    public static String id = "";
    public static String loginToken = "";
    public static String userType = "";
    public static String vpnAccount = "";
    public static String vpnPassword = "";
    public static String email = "";
    public static String username = "";
    public static String status = "";
    public static String upgradeLink = "";
    public static String privacyLink = "";
    public static String helpLink = "";
    public static String csEmail = "";
    public static String alipayNotify = "";
    public static String orderServer = "";
    public static String dlLink = "";
    public static String usdtOrMbRates = "";
    public static String lastSignupCheck = "";
    public static String lastMessageId = "";
    public static String currentServerIp = "";
}
