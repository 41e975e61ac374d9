package com.velvalia.parser;

public class InterfaceConstant {

	public static final String HOST = System.getProperty("velvalia.shopHost", "http://www.shopapi.example/") + "apps_android.php?url=";
	public static final String HOST2 = System.getProperty("velvalia.shopHost", "http://www.shopapi.example/") + "apps_android.php";

	public static final String ImageUrl = "http://www.shopapi.example/active/upload/shop/";

	public static final String USER_LOGIN_ID = System.getProperty("velvalia.walletHost", "http://www.walletapi.example/") + "api.php?type=account_info&userid=";
	public static final String USER_KEY = System.getProperty("velvalia.walletHost", "http://www.walletapi.example/") + "api.php?type=key_get&userid=";
	public static final String USER_LOGIN_PASSWORD = "&password=";
}
