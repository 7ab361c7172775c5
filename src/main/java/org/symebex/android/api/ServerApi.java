/*
 * Client for the app server's account, payment and configuration endpoints, with one static method
 * per endpoint. Each request method builds a URL from the base address in SymeBexApplication, the
 * device fields in Config and the session fields in UserInfo. It sends the request with Apache
 * HttpClient, parses the body with JsonParser into a JsonObject, and usually reads that object's
 * "result" field. Replies that carry account data go through saveAccountInfo, which rewrites
 * UserInfo, persists it through AppPrefs and then calls queryBalance. The request methods block on
 * network I/O, so on Android they must run off the main thread. Most failures are printed and
 * returned as null, "error" or false rather than thrown.
 */
package org.symebex.android.api;

import android.app.Activity;
import android.content.Context;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.symebex.android.R;
import org.symebex.android.json.parser.JsonParser;
import org.symebex.android.json.parser.JsonParserConfig;
import org.symebex.android.json.model.types.JsonArray;
import org.symebex.android.json.model.types.JsonObject;
import org.symebex.android.logic.Config;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.model.ContactInfo;
import org.symebex.android.model.PaypalTransaction;
import org.symebex.android.model.Receipt;
import org.symebex.android.store.PaypalStore;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.DataUtils;
import org.symebex.android.utils.JsonHelper;
import org.symebex.android.utils.Logger;

/**
 * All members are static; an instance exists only so that its constructor can record the Activity
 * used for string resources.
 */
public final class ServerApi {

	/**
	 * Shared by every instance and overwritten by each constructor call. Only the payment-record
	 * overload of validatePurchaseReceipt reads it, and it does so outside its try block, so an
	 * instance must exist before that call.
	 */
	private static Context context;
	/**
	 * Used only by createRoverAccount and the payment-record overload of validatePurchaseReceipt.
	 */
	private static String logTag = "NetAPI";

	/**
	 * Writes the static field through this, so creating any instance replaces the context for all
	 * callers.
	 */
	public ServerApi(Activity context) {
		this.context = context;
	}

	/**
	 * Registers or refreshes the device's account with a POST that has no body; all parameters
	 * travel in the query string. Returns "success" only when the reply parses and its "result" is
	 * "success". An empty body, any other result or any exception gives "error". A body whose top
	 * level is not an object also gives "error", because the cast throws.
	 */
	public static String createRoverAccount() {
		String result = "error";
		try {
			HttpClient client = new DefaultHttpClient();
			// Values are appended without encoding. The URI constructor below quotes only
			// characters that are illegal in a query, so a value containing & or = would split
			// into extra parameters, and a null field is sent as the text null.
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"createroveraccount.php?");
			urlBuffer.append("devicefamily=" + Config.platform);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer
					.append("&key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&clientname=" + Config.accountName);
			urlBuffer.append("&systemversion=" + Config.osVersion);
			urlBuffer.append("&model=" + Config.deviceModel);
			urlBuffer.append("&platform=" + Config.buildId);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&clienttag=android");

			// new URL here mainly splits the string into protocol, host, path and query; the URI
			// rebuilt from those parts is what actually gets sent.
			URL url = new URL(urlBuffer.toString());

			HttpPost request = new HttpPost();

			// The five-argument URI constructor percent-quotes spaces and other characters that
			// are not legal in a query, which new URL accepts unchanged.
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result = EntityUtils.toString(entity);
			} else {
				result = "error";
			}

			// The body is already held as a string, so aborting here only releases the connection.
			request.abort();
			if (result != null && !result.trim().equals("")) {
				Logger.info(logTag, "createRoverAccount: response received");
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				// The handler keeps the parse result. The cast throws ClassCastException when the
				// top level is not an object, and the catch turns that into "error".
				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
				String resultServer = JsonHelper.getString(map, "result",
						"");
				// saveAccountInfo runs before "success" is returned, so by then UserInfo holds the
				// new account and a balance query has been attempted.
				if (resultServer != null && resultServer.equals("success")) {
					saveAccountInfo(map);
					result = "success";
				} else {
					result = "error";
				}
			} else {
				result = "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			result = "error";
		}
		return result;
	}

	/**
	 * Asks the server to send a verification code to an email address and encodes the outcome as a
	 * prefixed string. It returns "verifyid:<id>" when a code was issued and
	 * "reason:<reason>;transferred<value>" when the server answered success with an account
	 * instead. Any other result gives "reason1:<reason>", and an empty body or an exception gives
	 * null. For example, {"result":"success","verifyid":"42"} gives "verifyid:42", and
	 * {"result":"failed","reason":"x"} gives "reason1:x".
	 */
	public static String requestVerifyEmail(String countryCode, String email) {
		String str = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"requesttoverifyemail.php?");
			urlBuffer.append("devicefamily=" + Config.platform);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer
					.append("&key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&countrycode=" + countryCode);
			urlBuffer.append("&usertype=" + UserInfo.userType);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			// The address is encoded on its own and goes last, so that a plus or an ampersand in
			// it reaches the server as typed.
			URI uri = new URI(new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null) + "&email=" + URLEncoder.encode(email, "UTF-8"));
			request.setURI(uri);
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				// This is the only method that trims the body before parsing it.
				jsonparser.parse(result.trim());

				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
				String resultServer = JsonHelper.getString(map, "result",
						"");
				if (resultServer != null && resultServer.equals("success")) {
					// The first read decides the branch: a present verifyid means a code was sent,
					// and its absence means the reply carries an account. A verifyid that is
					// present but blank leaves the return value null.
					String verifyid = JsonHelper.getString(map,
							"verifyid",
							null);
					if (verifyid != null) {
						verifyid = JsonHelper.getString(map, "verifyid", "");
						if (verifyid != null && verifyid.trim().length() > 0) {
							str = "verifyid:" + verifyid;
						}
					} else {
						String reason = JsonHelper.getString(map,
								"reason", "");
						// saveAccountInfo replaces the stored session when the reply carries an
						// id, and refreshes the balance, before the reason string is built.
						saveAccountInfo(map);
						if (reason.equals("use_old_account")) {
							// Example: reason use_old_account with transferred 1 produces
							// "reason:use_old_account;transferred1".
							str = "reason:"
									+ reason
									+ ";transferred"
									+ JsonHelper.getString(
											map, "transferred",
											"");
						} else {
							str = "reason:"
									+ reason
									+ ";transferred"
									+ JsonHelper.getString(
											map, "transferred",
											"");
						}
					}
				} else {
					String reason = JsonHelper.getString(map,
							"reason", "");
					str = "reason1:" + reason;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		return str;
	}

	/**
	 * Submits the code the user received, together with the verifyid from requestVerifyEmail.
	 * Returns "result:success", or "result:failed;reason:<reason>" for any other result, or null
	 * when the body is empty or the request or parse throws. It stores nothing locally.
	 */
	public static String validateActivationCode(String verifyid,
			String activationCode, String countryCode) {
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"validatecodeforemail.php?");
			urlBuffer.append("devicefamily=" + Config.platform);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer
					.append("&key=" + Config.joinedParts);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&verifyid=" + verifyid);
			urlBuffer.append("&activationcode=" + activationCode);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&countrycode=" + countryCode);
			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();

			String tmp = "";
			if (entity != null) {
				tmp = EntityUtils.toString(entity);
			}

			request.abort();
			if (tmp != null && !tmp.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(tmp);

				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();

				String resultServer = JsonHelper.getString(map, "result",
						"");
				if (resultServer != null && resultServer.equals("success")) {
					// Only the exact string "success" counts; the reply's other fields are
					// ignored.
					result = "result:success";
				} else {
					result = "result:failed;reason:"
							+ JsonHelper.getString(map,
									"reason", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sends a client-side payment record to the server to be credited and keeps the local
	 * transaction store in step with the answer. The record travels as the form field "payment" in
	 * a POST made through createHttpClient. The reply decides whether the record is deleted or
	 * stored again. On a confirmed credit the method returns a thank-you message assembled from
	 * string resources; otherwise it returns null.
	 */
	public static String validatePurchaseReceipt(boolean sandBox,
			String receiptId, JSONObject jsonObj) {
		JsonObject map = null;
		try {
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"validatepurchase.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer.append("&language=" + Locale.getDefault().getLanguage());
			urlBuffer.append("&productid=");
			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&transactionid=" + receiptId);
			urlBuffer.append("&android=yes");
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			// The sandbox flag always travels explicitly as yes or no, never left out.
			if (sandBox) {
				urlBuffer.append("&sandbox=yes");
			} else {
				urlBuffer.append("&sandbox=no");
			}
			urlBuffer.append("&paypal=yes&clienttag=android");

			URL url = new URL(urlBuffer.toString());
			HttpPost request = new HttpPost();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			// Form encoding carries the record's JSON, with its quotes and braces, intact in the
			// request body rather than in the URL.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("payment", jsonObj
					.toString()));
			HttpEntity form = new UrlEncodedFormEntity(nameValuePairs, "utf8");
			request.setEntity(form);

			HttpClient client = createHttpClient();
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		// The reply maps onto two flags. "success" deletes the record and reports true. "failed"
		// with reason validatefailed or alreadyprocessed deletes it and reports false. Reason
		// unknown or any other reason, any other result, an empty result or a null map keeps the
		// record and reports false. For example, {"result":"failed","reason":"unknown"} leaves
		// delete false, so the record is written back to the store.
		boolean delete = false;
		boolean result = false;
		if (map == null) {
			Logger.debug(logTag, "verify server return nothing,return");
		} else {
			String resultServer = JsonHelper.getString(map, "result", "");
			String reason = JsonHelper.getString(map, "reason", "");
			if (!resultServer.isEmpty()) {
				if (resultServer.equals("success")) {
					Logger.debug(logTag, "verified ok, delte transaction...");
					delete = true;
					result = true;
				} else if (resultServer.equals("failed")) {
					if (reason.equals("validatefailed")) {
						Logger.debug(logTag,
								"verify failed, delete transaction and retrun...");
						delete = true;
						result = false;
					} else if (reason.equals("alreadyprocessed")) {
						Logger.debug(logTag,
								"already , processed, delete transaction and retrun...");
						delete = true;
						result = false;
					} else if (reason.equals("unknown")) {
						Logger.debug(logTag,
								"unknown verifying state, return, handle it next time triggered by ios");
					}
				}
			}
		}

		// Transactions that were not settled are kept for a later retry
		if (delete) {
			// The same receiptId is used as the transaction id when inserting below, which is how
			// this delete finds the record.
			PaypalStore.deleteTransaction(receiptId);
		} else {
			// The record is rebuilt from this call's arguments and the current user id, so it can
			// be sent again later with the same JSON and sandbox flag.
			PaypalTransaction transaction = new PaypalTransaction();
			transaction.setSandbox(sandBox);
			transaction.setJson(jsonObj.toString());
			transaction.setTransactionId(receiptId);
			transaction.setUserId(UserInfo.id);
			PaypalStore.insertTransaction(transaction);
		}

		String str = null;
		// Reached only on a success reply. This part is outside the try, so a number that
		// Double.valueOf cannot parse throws NumberFormatException to the caller.
		if (map != null && result) {
			String balance = JsonHelper.getString(map, "aftercredit", null);
			if (balance != null) {
				// The raw aftercredit value becomes the stored balance before it is passed to
				// formatTraffic for display.
				AppPrefs.saveBalance(balance);
				balance = DataUtils.formatTraffic(Double.valueOf(balance));
			}
			String purchasedStr = JsonHelper.getString(map, "purchased", null);
			if (purchasedStr != null)
				purchasedStr = DataUtils.formatTraffic(Double
						.valueOf(purchasedStr));
			// Reads resources through the static context. Example: purchased 100 and aftercredit
			// 250 produce thankyou, a newline, purchaseData, formatTraffic(100.0), afterData and
			// formatTraffic(250.0), joined with no separators; a missing value contributes an
			// empty string.
			String thankyou = context.getResources().getString(R.string.thankyou);
			String purchaseData = context.getResources().getString(
					R.string.purchaseData);
			String afterData = context.getResources().getString(
					R.string.afterData);
			str = thankyou + "\n" + purchaseData + (purchasedStr == null ? "" : purchasedStr) + afterData
					+ (balance == null ? "" : balance);
		}
		return str;
	}
	
	/**
	 * Submits a store purchase for validation. The purchase data and its signature go as the form
	 * fields "receipt" and "signature", and the product and transaction ids go in the query.
	 * Returns the parsed reply unchanged, or null on an empty body or any exception. Unlike the
	 * other overload, it does not interpret "result" and does no local bookkeeping.
	 */
	public static JsonObject validatePurchaseReceipt(String productId,
			String receiptId, String purchaseState, String signature) {
		JsonObject map = null;
		try {
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"validatepurchase.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer.append("&language=" + Locale.getDefault().getLanguage());
			urlBuffer.append("&productid=" + productId);
			urlBuffer.append("&transactionid=" + receiptId);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&android=yes&clienttag=android");

			URL url = new URL(urlBuffer.toString());
			HttpPost request = new HttpPost();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("receipt", purchaseState));
			nameValuePairs.add(new BasicNameValuePair("signature", signature));
			HttpEntity form = new UrlEncodedFormEntity(nameValuePairs, "utf8");
			request.setEntity(form);

			HttpClient client = createHttpClient();
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Copies the account fields of a server reply into UserInfo and persists them. Each link or
	 * setting field overwrites its UserInfo value only when the reply carries it non-empty, so a
	 * partial reply keeps earlier values. The session fields are replaced together only when id is
	 * non-empty; any of them the reply omits then become empty. The method ends with a blocking
	 * queryBalance request.
	 */
	public static void saveAccountInfo(JsonObject map) {

		String id = JsonHelper.getString(map, "id", "");
		String userType = JsonHelper.getString(map, "usertype", "");
		String loginToken = JsonHelper.getString(map, "logintoken", "");

		String email = JsonHelper.getString(map, "email", "");
		String userName = JsonHelper.getString(map, "username", "");
		String status = JsonHelper.getString(map, "status", "");
		String vpnAccount = JsonHelper.getString(map, "vpnaccount", "");
		String vpnPasswd = JsonHelper.getString(map, "vpnpasswd", "");
		String upgradeLink = JsonHelper.getString(map, "upgradelink", "");
		String privacyLink = JsonHelper.getString(map, "privacylink", "");
		String helpLink = JsonHelper.getString(map, "helplink", "");
		String alipayNotify = JsonHelper.getString(map, "alipaynotify", "");
		String usdToRmbRates = JsonHelper.getString(map, "usdtormbrates", "");
		String orderServer = JsonHelper.getString(map, "orderserver", "");
		String csemail = JsonHelper.getString(map, "csemail", "");
		String dllink = JsonHelper.getString(map, "dllink", "");
		// AppPrefs.saveUserInfo runs once for each field that changes, so a reply carrying every
		// field saves up to nine times.
		if (!usdToRmbRates.equals("")) {
			UserInfo.usdtOrMbRates = usdToRmbRates;
			AppPrefs.saveUserInfo();
		}
		if (!upgradeLink.equals("")) {
			UserInfo.upgradeLink = upgradeLink;
			AppPrefs.saveUserInfo();
		}

		if (!privacyLink.equals("")) {
			UserInfo.privacyLink = privacyLink;
			AppPrefs.saveUserInfo();
		}

		if (!helpLink.equals("")) {
			UserInfo.helpLink = helpLink;
			AppPrefs.saveUserInfo();
		}
		
		if (!csemail.equals("")) {
			UserInfo.csEmail = csemail;
			AppPrefs.saveUserInfo();
		}
		
		if (!alipayNotify.equals("")) {
			UserInfo.alipayNotify= alipayNotify;
			AppPrefs.saveUserInfo();
		}
		
		// This value becomes the base address in createOrder, which appends the script name
		// directly, so it must end with a slash.
		if (!orderServer.equals("")) {
			UserInfo.orderServer= orderServer;
			AppPrefs.saveUserInfo();
		}
		
		if (!dllink.equals("")) {
			UserInfo.dlLink= dllink;
			AppPrefs.saveUserInfo();
		}

		// The id acts as the switch: a reply without it cannot clear or half-replace the current
		// login and token.
		if (!id.equals("")) {
			UserInfo.id = id;
			UserInfo.userType = userType;
			UserInfo.loginToken = loginToken;
			UserInfo.email = email;
			UserInfo.username = userName;
			UserInfo.status = status;
			UserInfo.vpnAccount = vpnAccount;
			UserInfo.vpnPassword = vpnPasswd;
			AppPrefs.saveUserInfo();
		}

		// It runs even when nothing was stored. It reads UserInfo.id and the login token, so it
		// has to come after the assignments above.
		queryBalance();
	}

	/**
	 * Tells the server to end the session. Returns "result:" plus the reply's result, for example
	 * "result:success", or null on an empty body or an exception. It does not clear UserInfo or
	 * AppPrefs.
	 */
	public static String requestLogout() {
		String str = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"requesttologout.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);
				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
				String resultServer = JsonHelper.getString(map, "result",
						"");
				str = "result:" + resultServer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Attaches an email address to the current account. The reply's result and reason come back as
	 * "result:<result>;reason:<reason>", for example "result:failed;reason:x". On success the
	 * reply's account is saved first, which also refreshes the balance. Null means an empty body
	 * or an exception.
	 */
	public static String setAccountEmail(String email, String countryCode) {
		String str = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"setemailforaccount.php?");
			urlBuffer.append("devicefamily=" + Config.platform);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer
					.append("&key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&clientname=" + Config.accountName);
			urlBuffer.append("&systemversion=" + Config.osVersion);
			urlBuffer.append("&model=" + Config.deviceModel);
			urlBuffer.append("&platform=" + Config.buildId);
			urlBuffer.append("&usertype=" + UserInfo.userType);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&countrycode=" + countryCode);
			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			// The address is encoded on its own and goes last, as in requestVerifyEmail.
			URI uri = new URI(new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null) + "&email=" + URLEncoder.encode(email, "UTF-8"));
			request.setURI(uri);
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();

				String resultServer = JsonHelper.getString(map, "result",
						"");
				String reason = JsonHelper.getString(map, "reason", "");

				// On any other result, the local account is left as it was.
				if (resultServer.equals("success")) {
					saveAccountInfo(map);
				}
				str = "result:" + resultServer + ";reason:" + reason;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Asks a server chosen by the caller, reached over plain http at serverIp plus
	 * Config.basePath, for account details in the given country and language. The map is returned
	 * only when its trimmed "result" is "success". Any other result, an empty body, a timeout or a
	 * parse failure gives null.
	 */
	public static JsonObject fetchVpnAccount(String serverIp, String countryCode, String languageCode) {
		JsonObject map = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer("http://" + serverIp
					+ Config.basePath).append("vpnaccount.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&appversion=" + Config.appVersion);

			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&countrycode=" + countryCode);
			urlBuffer.append("&languagecode=" + languageCode);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			// These params are set on the request itself, giving this call a 10,000 ms connect
			// timeout and a 10,000 ms read timeout; the other methods rely on client defaults.
			HttpParams params = new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(params,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			request.setParams(params);

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();

				String resultServer = JsonHelper.getString(map, "result","");

				// Dropping the map on failure means callers only ever receive replies the server
				// marked as successful.
				if (resultServer == null
						|| !resultServer.trim().equals("success")) {
					map = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Returns the server's purchase-permission reply exactly as parsed, without checking "result",
	 * or null on an empty body or an exception; callers must read the fields themselves.
	 */
	public static JsonObject checkPurchaseAllowed() {
		JsonObject map = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"ifallowpurchase.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&language=" + Locale.getDefault().getLanguage());
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Fetches startup configuration, unpacks two lists from it into AppPrefs and then returns the
	 * whole parsed object. An empty body returns null early. jsonObject is assigned before the
	 * lists are read, so an exception while unpacking still returns the object; a non-null result
	 * therefore does not prove that the lists were saved.
	 */
	public static JsonObject fetchHandshakeConfig(String countryCode,
			String languageCode) {
		JsonObject jsonObject=null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"handshakinggetconfig.php?");

			urlBuffer.append("devicefamily=" + Config.platform);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer
					.append("&key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&clientname=" + Config.accountName);
			urlBuffer.append("&systemversion=" + Config.osVersion);
			urlBuffer.append("&model=" + Config.deviceModel);
			urlBuffer.append("&platform=" + Config.buildId);
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&countrycode=" + countryCode);
			urlBuffer.append("&languagecode=" + languageCode);
			urlBuffer.append("&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);
			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result == null || result.trim().equals("")) {
				return jsonObject;
			}

			JsonParserConfig cfgJsonParser = new JsonParserConfig();
			JsonParser jsonparser = new JsonParser();
			jsonparser.setHandler(cfgJsonParser);
			jsonparser.parse(result);

			jsonObject = (JsonObject) jsonparser
					.getHandler().getResult().getValue();

			// Each server entry is kept in a ContactInfo whose fields carry other data: ip goes to
			// nickname, cn to address, and the ZH and EN entries of descs go to country and phone.
			// Readers of the saved list must use this same mapping.
			List<ContactInfo> serverList = new ArrayList<ContactInfo>();
			JsonArray servers = JsonHelper.getArray(jsonObject, "serverlist");

			for (int i = 0; i < servers.size(); i++) {
				ContactInfo contactInfo = new ContactInfo();
				String ipStr = JsonHelper.getString((JsonObject) servers.getItem(i),
						"ip", "");
				String cnStr = JsonHelper.getString((JsonObject) servers.getItem(i),
						"cn", "");
				contactInfo.setNickname(ipStr);
				contactInfo.setAddress(cnStr);
				JsonObject descsValue = JsonHelper.getObject((JsonObject)servers.getItem(i), "descs");
				contactInfo.setCountry(JsonHelper.getString(descsValue, "ZH", ""));
				contactInfo.setPhone(JsonHelper.getString(descsValue, "EN", ""));
				serverList.add(contactInfo);
			}
			AppPrefs.saveServerList(serverList);

			// Products reuse Receipt the same way: pid goes to orderId, the descs ZH and EN
			// entries to productId and purchaseToken, and the prices ZH and EN entries to state
			// and signature.
			List<Receipt> productList = new ArrayList<Receipt>();

			JsonArray prodList = JsonHelper.getArray(jsonObject, "prodlist");
			for (int i = 0; i < prodList.size(); i++) {
				Receipt receipt = new Receipt();
				String orderid = JsonHelper.getString( (JsonObject) prodList.getItem(i), "pid", "");
				receipt.setOrderId(orderid);
				JsonObject descs = JsonHelper.getObject((JsonObject)prodList.getItem(i), "descs");
				String productId = JsonHelper.getString(descs, "ZH", "");
				receipt.setProductId(productId);
				String receiptId = JsonHelper.getString(descs, "EN", "");
				receipt.setPurchaseToken(receiptId);
				JsonObject prices = JsonHelper.getObject((JsonObject)prodList.getItem(i), "prices");
				String state = JsonHelper.getString(prices, "ZH", "");
				receipt.setState(state);
				String signature = JsonHelper.getString(prices, "EN", "");
				receipt.setSignature(signature);
				productList.add(receipt);
				// Saved after each item with the list built so far, so the last call stores the
				// full list. An empty prodlist saves nothing, leaving the previously stored
				// products in place.
				AppPrefs.saveProductList(productList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Refreshes the locally stored balance and always returns null; its only effect is
	 * AppPrefs.saveBalance. The balance is written only when the result is success, the balance
	 * field is non-empty and it differs as a string from the stored value, so "10" and "10.0"
	 * count as different.
	 */
	public static String queryBalance() {
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append(
					"querybalance.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);
			urlBuffer.append("&appversion=" + Config.appVersion);
			urlBuffer.append("&id=" + UserInfo.id);
			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);

			urlBuffer
					.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&clienttag=android");
			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {

				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				JsonObject results = (JsonObject) jsonparser
						.getHandler().getResult().getValue();

				String resultStr = JsonHelper.getString(results, "result", "");
				if (resultStr != null && resultStr.trim().equals("success")) {
					String balance = JsonHelper.getString(results, "balance", "");
					if (!balance.equals("")) {
						String originalBalance = AppPrefs.loadBalance();
						if (!balance.equals(originalBalance)) {
							AppPrefs.saveBalance(balance);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registers an order with the order server before a payment and returns the parsed reply, or
	 * null on an empty body or an exception. The base address is UserInfo.orderServer when
	 * saveAccountInfo has stored one, otherwise a built-in default. A null orderServer throws
	 * inside the try and so also gives null.
	 */
	public static JsonObject createOrder(String orderid, String productId) {
		JsonObject resultObj = null;
		try {
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer("");
			if (UserInfo.orderServer.equals("")) {
				urlBuffer.append("http://203.0.113.10/order/");
			} else {
				urlBuffer.append(UserInfo.orderServer);
			}
			// Unlike the other calls, this one sends a fixed key rather than Config.joinedParts,
			// and sends neither the device id nor the app version.
			urlBuffer.append("createorder.php?key=ORDER_API_KEY");
			urlBuffer.append("&id=" + UserInfo.id);

			urlBuffer.append("&logintoken=" + UserInfo.loginToken);

			urlBuffer.append("&productid=" + productId);
			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&transactionid=" + orderid);
			urlBuffer
					.append("&devicetype=android&purchasemethod=alipay&clienttag=android");

			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String result = "";
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}

			request.abort();
			if (result != null && !result.trim().equals("")) {
				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(result);

				resultObj = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultObj = null;
		}

		return resultObj;
	}
	
	/**
	 * Claims a check-in bonus. Returns the reply's bonus on success, an empty string for any other
	 * result, and null when the body is empty or anything throws, so callers can tell a refusal
	 * from a failure.
	 */
	public static String checkIn() {
		String result = null;
		try {		
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append("checkin.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);

			urlBuffer.append("&id=" + UserInfo.id);
			urlBuffer.append("&vpnaccount=" + UserInfo.vpnAccount);
			urlBuffer.append("&clienttag=android");
			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String tmp = "";
			if (entity != null) {
				tmp = EntityUtils.toString(entity);
			}

			request.abort();
			if (tmp != null && !tmp.trim().equals("")) {

				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(tmp);

				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();

				String resultServer = JsonHelper.getString(map, "result",
						"");
				if (resultServer != null && resultServer.trim().equals("success")) {
					String afterCredit = JsonHelper.getString(map, "aftercredit", "");
					result = JsonHelper.getString(map, "bonus", "");
					
					// The stored balance is only rewritten when the new value is non-empty and
					// differs as a string, the same rule queryBalance follows.
					if (!afterCredit.equals("")) {
						String originalBalance = AppPrefs.loadBalance();
						if (!afterCredit.equals(originalBalance)) {
							AppPrefs.saveBalance(afterCredit);
						}
					}
				} else {
					result = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Asks the server to delete the account. Returns true when the result is success or when the
	 * reason is account_deactivated, so an account that is already deactivated counts as done.
	 * Every other reply, an empty body or an exception gives false. Local account data is left
	 * untouched.
	 */
	public static boolean requestDeleteAccount() {
		try {	
			HttpClient client = new DefaultHttpClient();
			StringBuffer urlBuffer = new StringBuffer(
					SymeBexApplication.getApiUrl()).append("requesttodelaccount.php?");
			urlBuffer
					.append("key=" + Config.joinedParts);
			urlBuffer.append("&uniquedeviceid=" + Config.deviceId);				
			urlBuffer.append("&id=" + UserInfo.id);
			urlBuffer.append("&logintoken=" + UserInfo.loginToken);
			urlBuffer.append("&clienttag=android");
			URL url = new URL(urlBuffer.toString());

			HttpGet request = new HttpGet();

			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), "");
			request.setURI(uri);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();
			String tmp = "";
			if (entity != null) {
				tmp = EntityUtils.toString(entity);
			}

			request.abort();
			if (tmp != null && !tmp.trim().equals("")) {

				JsonParserConfig cfgJsonParser = new JsonParserConfig();
				JsonParser jsonparser = new JsonParser();
				jsonparser.setHandler(cfgJsonParser);
				jsonparser.parse(tmp);
				JsonObject map = (JsonObject) jsonparser
						.getHandler().getResult().getValue();
				String result = JsonHelper.getString(map, "result", "");
				if (result.equals("success"))
					return true;
				String reason = JsonHelper.getString(map, "reason", "");
				if (reason.equals("account_deactivated"))
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Builds the client used by both validatePurchaseReceipt overloads. It uses HTTP/1.1 with a
	 * UTF-8 content charset and a thread-safe connection manager, with port 80 for http and port
	 * 443 for https through ValidatingSocketFactory. If any step throws, a plain DefaultHttpClient
	 * is returned instead, and the caller cannot tell which one it received.
	 */
	private static HttpClient createHttpClient() {
		HttpClient client;

		try {
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) initialises an empty key store of the platform's default type,
			// which is then handed to the socket factory.
			trusted.load(null, null);

			SSLSocketFactory scs = new ValidatingSocketFactory(trusted);
			// With the browser-compatible verifier, a wildcard certificate name also matches hosts
			// more than one label below it.
			scs.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, org.apache.http.protocol.HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", scs, 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}

		return client;
	}


}
