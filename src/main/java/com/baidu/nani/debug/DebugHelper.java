/*
 * Debug initialization entry point; init takes nothing and does nothing.
 */
package com.baidu.nani.debug;

public class DebugHelper {
    public static void init(){}
}
