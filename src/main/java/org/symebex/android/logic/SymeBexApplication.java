/*
 * Application entry point that fills the shared Config with app, OS, device and account details at
 * startup. It also offers static helpers for the API address, locale and account resets.
 * getLocaleInfo and getContext depend on onCreate, which sets instance and appContext. The account
 * helpers call the server API and, on success, wipe stored user info and create a fresh rover
 * account.
 */
package org.symebex.android.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.security.Security;
import java.util.Locale;
import java.util.UUID;

import org.symebex.android.api.ServerApi;
import org.symebex.android.keystore.SecurityProvider;
import org.symebex.android.model.Pair;
import org.symebex.android.profile.ServerPicker;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.IdGenerator;
import org.symebex.android.utils.Logger;

public class SymeBexApplication extends Application {
	public static SymeBexApplication instance;
	private static Context appContext;
	private static Object lock;

	static {
		// Registered when the class loads, before onCreate runs.
		Security.addProvider(new SecurityProvider());
		lock = new Object();
	}

	/**
	 * Country comes from the mobile network when it reports one, otherwise from the locale; e.g.
	 * network "de" with language "en" gives (DE, EN).
	 */
	public static Pair getLocaleInfo() {
		TelephonyManager service = (TelephonyManager) instance
				.getSystemService(TELEPHONY_SERVICE);
		String networkCountryIso = service.getNetworkCountryIso();
		Locale locale = instance.getResources().getConfiguration().locale;
		String country;
		if (networkCountryIso == null || "".equals(networkCountryIso)) {
			country = locale.getCountry();
		} else {
			country = networkCountryIso;
		}
		return new Pair(country.toUpperCase(), locale
				.getLanguage().toUpperCase());
	}

	public static String getApiUrl() {
		String firstServerAvailable;
		// The shared lock serializes server picks across threads.
		synchronized (lock) {
			firstServerAvailable = ServerPicker.getInstance().pickServer();
		}
		if (firstServerAvailable == null || "".equals(firstServerAvailable)) {
			firstServerAvailable = "203.0.113.10";
		}
		return ("http://" + firstServerAvailable + Config.basePath);
	}

	public static boolean deleteAccount() {
		boolean deleted = ServerApi.requestDeleteAccount();
		if (deleted) {
			AppPrefs.clearUserInfo();
			ServerApi.createRoverAccount();

		}
		return deleted;
	}

	public static boolean logout() {
		String requestLogout = ServerApi.requestLogout();
		// Only the exact reply result:success counts; null, empty or other text leaves user info
		// untouched.
		boolean loggedOut = requestLogout != null && !requestLogout.equals("")
				&& requestLogout.equals("result:success");
		if (loggedOut) {
			AppPrefs.clearUserInfo();
			ServerApi.createRoverAccount();
		}
		return loggedOut;
	}

	/**
	 * Clears local user info without a server request and always reports success.
	 */
	public static boolean resetAccount() {
		AppPrefs.clearUserInfo();
		ServerApi.createRoverAccount();
		return true;
	}

	public static Context getContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// Log level comes from the manifest meta-data key log_level; a lookup failure is
			// printed and startup continues.
			Logger.setLevel(getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("log_level"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			PackageManager packageManager = getPackageManager();
			String versionName = packageManager.getPackageInfo(
					getPackageName(), 0).versionName;
			int versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
			// Example: versionName 1.2 and versionCode 5 give "1.2 r5"; osVersion joins release
			// and SDK level the same way, as in 4.4_19.
			Config.appVersion = versionName + " r" + versionCode;
			Config.osVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
			Config.buildId = Build.ID + '-' + Build.VERSION.INCREMENTAL;
			Config.deviceModel = Build.MODEL;

			TelephonyManager telephonyManager = (TelephonyManager)
							getSystemService(TELEPHONY_SERVICE);
			AccountManager.get(this);
			Account[] accounts = AccountManager.get(getBaseContext())
					.getAccountsByType("com.google");

			Account account = accounts.length <= 0 ? null : accounts[0];
			Config.accountName = account != null ? account.name : "";
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
			// Computed once and saved; later launches reuse it. Order: first Google account name,
			// then the telephony device id, then WP_ plus a random UUID if both are empty or null.
			Config.deviceId = sharedPrefs.getString("UNIQUE_DEVICE_ID", "");
			if (Config.deviceId.equals("")) {
				if (!Config.accountName.equals("")) {
					Config.deviceId = Config.accountName;
				} else {
					Config.deviceId = telephonyManager.getDeviceId();
				}
				if (Config.deviceId == null
						|| (Config.deviceId != null && Config.deviceId
								.equals(""))) {
					Config.deviceId = "WP_" + UUID.randomUUID().toString();
				}
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("UNIQUE_DEVICE_ID", Config.deviceId);
				editor.commit();
			}
			// Same pattern: IdGenerator makes the code once and preferences keep it.
			Config.uniqueCode = sharedPrefs.getString("UNIQUE_CODE", "");
			if (Config.uniqueCode.equals("")) {
				Config.uniqueCode = IdGenerator.generate();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("UNIQUE_CODE", Config.uniqueCode);
				editor.commit();
			}

		} catch (PackageManager.NameNotFoundException e) {
			// A package lookup failure skips the remaining device and id setup, leaving those
			// Config fields unchanged.
			e.printStackTrace();
		}
		// Set last, so getContext returns null until onCreate finishes.
		appContext = getApplicationContext();
	}
}
