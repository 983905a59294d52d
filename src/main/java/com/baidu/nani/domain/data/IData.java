/*
 * Marker interface that makes data entities Serializable without adding any methods.
 */
package com.baidu.nani.domain.data;

import java.io.Serializable;

public interface IData extends Serializable {
}
