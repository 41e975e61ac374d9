package com.velvalia.utils;

/**
 * Checks on the registration form's fields.
 */
public class DataCheck {

	/** Only Chinese characters. */
	public static boolean isChinese(String str) {
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobile(String str) {
		return str.matches("1[3-9]\\d{9}");
	}

	/** Every character the same, e.g. 111111. */
	public static boolean equalStr(String str) {
		return str.matches("(.)\\1*");
	}

	/** Ascending consecutive digits, e.g. 123456. */
	public static boolean isOrderNumeric(String str) {
		return isDigitRun(str, 1);
	}

	/** Descending consecutive digits, e.g. 654321. */
	public static boolean isOrderNumeric_(String str) {
		return isDigitRun(str, -1);
	}

	private static boolean isDigitRun(String str, int step) {
		if (!str.matches("\\d+"))
			return false;
		for (int i = 1; i < str.length(); i++)
			if (str.charAt(i) - str.charAt(i - 1) != step)
				return false;
		return true;
	}
}
