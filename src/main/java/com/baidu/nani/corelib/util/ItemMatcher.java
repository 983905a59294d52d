/*
 * A two-argument test that ListUtils.filterDuplicates uses to spot duplicates.
 */
package com.baidu.nani.corelib.util;

public interface ItemMatcher<E, T> {
    boolean matches(E origin, T item);
}
