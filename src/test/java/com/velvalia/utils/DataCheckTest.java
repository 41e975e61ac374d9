/*
 * Pins DataCheck's register-form checks with passing and failing input, and MD5.GetMD5Code against
 * known digests.
 */
package com.velvalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The register form's rules, and the password digest login and register both send. */
public class DataCheckTest {

	@Test
	public void registerRulesTellGoodInputFromBad() {
		assertTrue(DataCheck.isChinese("张三"));
		assertFalse(DataCheck.isChinese("张三a"));
		// Full-width Latin letters are not accepted as Chinese, even though they are not ASCII.
		assertFalse(DataCheck.isChinese("ＡＢ"));

		assertTrue(DataCheck.isMobile("13800138000"));
		assertTrue(DataCheck.isMobile("19912345678"));
		// The prefixes 13 and 19 pass while 12 fails, and exactly 11 digits are required.
		assertFalse(DataCheck.isMobile("12800138000"));
		assertFalse(DataCheck.isMobile("1380013800"));
		assertFalse(DataCheck.isMobile("138001380001"));
		assertFalse(DataCheck.isMobile("1380013800a"));

		assertTrue(DataCheck.equalStr("aaaaaa"));
		assertFalse(DataCheck.equalStr("aaaaab"));

		assertTrue(DataCheck.isOrderNumeric("234567"));
		// The digits must rise by one at each step, so a jump of two, a falling run or letters
		// fail; isOrderNumeric_ accepts only falling runs.
		assertFalse(DataCheck.isOrderNumeric("234568"));
		assertFalse(DataCheck.isOrderNumeric("765432"));
		assertFalse(DataCheck.isOrderNumeric("abcdef"));
		assertTrue(DataCheck.isOrderNumeric_("987654"));
		assertFalse(DataCheck.isOrderNumeric_("456789"));
		assertFalse(DataCheck.isOrderNumeric_("fedcba"));
	}

	@Test
	public void passwordDigestIsLowerCaseHexWithLeadingZeros() {
		// These are the standard MD5 digests of the empty string and of abc. Bytes such as 00, 04
		// and 01 must print as two digits each for the result to reach 32 characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.GetMD5Code(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.GetMD5Code("abc"));
	}
}
