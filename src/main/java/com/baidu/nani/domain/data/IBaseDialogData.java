/*
 * Marks dialog payloads that are Serializable and expose an integer type code.
 */
package com.baidu.nani.domain.data;

import java.io.Serializable;

public interface IBaseDialogData extends Serializable {

    int getType();
}
