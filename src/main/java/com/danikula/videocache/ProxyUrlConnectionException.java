/*
 * Checked exception with no state of its own; it carries meaning only by its type.
 */
package com.danikula.videocache;

public class ProxyUrlConnectionException extends Exception {
}
