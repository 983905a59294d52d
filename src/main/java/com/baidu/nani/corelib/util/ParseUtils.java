/*
 * Parses numbers from strings, returning the given default for null or any text that fails to
 * parse. For example, "12x" yields the default. Float parsing trims whitespace, but
 * Integer.parseInt and Long.parseLong reject it.
 */
package com.baidu.nani.corelib.util;

public abstract class ParseUtils {

	public static int parseIntOrDefault(String val, int defaultValue) {
		if (val != null) {
			try {
				return Integer.parseInt(val);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	
	public static long parseLongOrDefault(String val, long defaultValue) {
		if (val != null) {
			try {
				return Long.parseLong(val);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	
	public static float parseFloatOrDefault(String val, float defaultValue) {
		if (val != null) {
			try {
				return Float.parseFloat(val);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
}
