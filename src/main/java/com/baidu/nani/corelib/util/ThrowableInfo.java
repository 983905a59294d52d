/*
 * Holds a message, a throwable and a mutable map of string extras in public fields.
 * stackTraceToString renders a throwable's stack trace into a string through the desugar runtime's
 * printStackTrace. If printing throws, it returns fixed placeholder text instead.
 */
package com.baidu.nani.corelib.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class ThrowableInfo {

	public String message;
	public Throwable throwable;
	public Map<String, String> extras = new HashMap<String, String>();
	
	public static String stackTraceToString(Throwable aThrowable) {
		String result = "bad getStackTrace";
		try {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ThrowableExtension.printStackTrace(aThrowable, printWriter);
			result = writer.toString();
			printWriter.close();
			writer.close();
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}
}
