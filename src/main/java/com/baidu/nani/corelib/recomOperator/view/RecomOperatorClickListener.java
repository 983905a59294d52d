package com.baidu.nani.corelib.recomOperator.view;

/**
 * Listener for event triggered by user click
 */
public interface RecomOperatorClickListener {

    /**
     * Operator clicked
     */
    void onOperatorClicked();

    /**
     * Operator closed
     */
    void onOperatorClosed();

}
