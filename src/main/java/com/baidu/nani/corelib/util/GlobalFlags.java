/*
 * A single process-wide mutable static boolean with no synchronization.
 */
package com.baidu.nani.corelib.util;

public class GlobalFlags {
	public static boolean flag;
}
