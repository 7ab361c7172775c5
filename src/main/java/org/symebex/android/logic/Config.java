/*
 * Holds process-wide static settings: a URL path suffix used when building the API address, six
 * fragments joined into one string, and app and device details that start empty and are filled
 * during application startup.
 */
package org.symebex.android.logic;

public final class Config {
	public static String basePath;
	public static String part1;
	public static String part2;
	public static String part3;
	public static String part4;
	public static String part5;
	public static String part6;
	public static String joinedParts;
	public static String platform;
	/**
	 * Left unassigned by the static block, so it stays null until application startup sets it.
	 */
	public static String appVersion;
	public static String accountName;
    public static String deviceModel;
    public static String osVersion;
    public static String buildId;
    public static String deviceId;
    public static String reserved;
    public static String uniqueCode;

    static {
        Config.basePath = "/ureowiurMHMnfdsflj768/";
                Config.part1 = "mjjf";
                Config.part2 = "eio";
                Config.part3 = "wure";
                Config.part4 = "whr";
                Config.part5 = "y789";
                Config.part6 = "fDM";
                // Concatenated once at class load; later changes to the parts do not update it.
                Config.joinedParts = Config.part1 + Config.part2 + Config.part3 + Config.part4 + Config.part5 + Config.part6;
        Config.platform = "Android";
        Config.accountName = "";
        Config.deviceModel = "";
        Config.osVersion = "";
        Config.buildId = "";
        Config.deviceId = "";
        Config.reserved = "";
        Config.uniqueCode = "";
    }
}
