package com.baidu.nani.corelib.interactdialog.dialog;

/**
 * Behavior that BaseDialog reads when it sets up the window, plus the close action used by views.
 */
public interface DialogController {
    /**
     * 点击窗口外侧是否可以取消dialog
     *
     * @return true 可以取消
     */
    boolean isCanceledOnTouchOutside();

    /**
     * dialog可否被取消
     *
     * @return true 可以取消
     */
    boolean isCancelable();

    /**
     * 获取窗口左右边上的边距
     */
    int getMargin();

    /**
     * 关闭弹层
     */
    void dismiss();
}
