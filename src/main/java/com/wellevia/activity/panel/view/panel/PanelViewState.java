/*
 * Extends the assertion contract with state queries: showing, first showing, the bound trigger
 * view id, and whether that trigger can toggle.
 */
package com.wellevia.activity.panel.view.panel;

public interface PanelViewState extends PanelViewAsserter {
    /************************************** 状态方法 ********************************************/
    boolean isShowing();

    boolean isFirstShowing();

    /******************************** binding进来的触发View *************************************/
    int getBindingTriggerViewId();

    /**
     * 触发控件是否可以toggle
     */
    boolean isTriggerViewCanToggle();
}
