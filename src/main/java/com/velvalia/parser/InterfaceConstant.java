/*
 * Builds request URLs from two base hosts, which can be overridden with system properties read
 * once when the class loads.
 */
package com.velvalia.parser;

public class InterfaceConstant {

	/**
	 * Both defaults end in a slash. Paths are appended directly, so an override needs a trailing
	 * slash too.
	 */
	private static final String SHOP_HOST = System.getProperty("velvalia.shopHost", "http://www.shopapi.example/");
	private static final String WALLET_HOST = System.getProperty("velvalia.walletHost", "https://www.walletapi.example/");

	public static final String HOST = SHOP_HOST + "apps_android.php?url=";
	public static final String HOST2 = SHOP_HOST + "apps_android.php";

	public static final String ImageUrl = "http://www.shopapi.example/active/upload/shop/";

	public static final String USER_LOGIN_ID = WALLET_HOST + "api.php?type=account_info&userid=";
	public static final String USER_KEY = WALLET_HOST + "api.php?type=key_get&userid=";
	/**
	 * A query fragment that follows a userid value appended to USER_LOGIN_ID or USER_KEY.
	 */
	public static final String USER_LOGIN_PASSWORD = "&password=";
}
