/*
 * Transforms a request parameter map and returns the map to use.
 */
package com.baidu.tieba.pass.listener;

import java.util.Map;

public interface ParamsFilter {
    Map<String, String> process(Map<String, String> params);
}
