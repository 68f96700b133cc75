package com.syvitro.beatx.remote.base;

import com.syvitro.beatx.remote.MainActivity;

/**
 * Presenter bound to the main activity. getView() returns null before attachView and after
 * detachView.
 */
public class BasePresenter<V> implements IPresenter<V> {

    protected MainActivity activity;
    private V view;

    public BasePresenter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
