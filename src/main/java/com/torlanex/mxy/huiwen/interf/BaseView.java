/*
 * Hands a view its presenter, typed by T, through setPresenter.
 */
package com.torlanex.mxy.huiwen.interf;

/**
 * <p>Description: BaseView</p>
 */

public interface BaseView<T> {

    void setPresenter(T presenter);

}
