/*
 * Two lifecycle hooks that presenters implement: start and detachView.
 */
package com.torlanex.mxy.huiwen.interf;

/**
 * <p>Description: BasePresenter</p>
 */

public interface BasePresenter {

    void start();

    void detachView();
}
