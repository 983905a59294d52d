/*
 * Checked exception with no members of its own; only Exception's implicit no-argument constructor
 * is available.
 */
package com.baidu.nani.media.proxy;

public class ProxyUrlConnectionException extends Exception {

}
