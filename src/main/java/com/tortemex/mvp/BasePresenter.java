/*
 * A presenter holds its view only through a weak reference. getView returns null both after
 * detachView and once the view has been collected, and isViewAttached is true only when a live
 * view remains.
 */
package com.tortemex.mvp;

import java.lang.ref.WeakReference;

/** A presenter holds its view weakly; the activity attaches it on create and detaches it on destroy. */
public abstract class BasePresenter<V> {

    private WeakReference<V> view;

    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    public void detachView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    public boolean isViewAttached() {
        return view != null && view.get() != null;
    }

    public V getView() {
        return view == null ? null : view.get();
    }
}
