/*
 * Generic presenter contract: attachView takes a view of type V, and detachView takes no argument.
 */
package com.syvitro.beatx.remote.base;

public interface IPresenter<V> {

    void attachView(V view);

    void detachView();
}
