package com.sellarel.framework.mvp;

/**
 * <p>
 * Presenter是View和Model（业务逻辑）之间沟通的桥梁。它从View中获取用户输入，并提供可视化反馈，在必要时通过Model进行处理，
 * 得出输出，还可以处理View的状态管理。当View接收到用户请求时，将会向Presenter提供信息，并且接收出自Presenter的对于View的命令
 *
 *</p>
 */
public interface Presenter<T extends BaseView> {

    /**
     * attach the view to the receiver presenter.
     */
    void attachView(T view);

    /**
     * detach the view to the receiver presenter.
     */
    void detachView();

}
