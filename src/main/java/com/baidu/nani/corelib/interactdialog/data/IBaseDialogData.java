/*
 * Serializable dialog payload whose type picks the feature switch that InteractDialogManager
 * checks before showing.
 */
package com.baidu.nani.corelib.interactdialog.data;

import java.io.Serializable;

public interface IBaseDialogData extends Serializable {
    /**
     * 弹层类型，用于功能开关判断
     */
    int getType();
}
