package com.velvalia.utils;

import java.nio.charset.Charset;

/**
 * Names the charset a string is in, for debug output.
 */
public class TranCharset {

	private static final String[] CHARSETS = { "GB2312", "ISO-8859-1", "UTF-8", "GBK" };

	/** The first candidate charset that encodes and decodes the string unchanged, else "". */
	public static String getEncoding(String str) {
		for (String name : CHARSETS) {
			Charset charset = Charset.forName(name);
			if (str.equals(new String(str.getBytes(charset), charset)))
				return name;
		}
		return "";
	}
}
