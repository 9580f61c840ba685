/*
 * Ties presenters to an activity's lifecycle. The array from createPresenters is kept for the
 * activity's whole life. In onCreate each non-null entry gets this activity as its view, and in
 * onDestroy each one loses it.
 */
package com.tortemex.mvp;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * An activity that is its requests' lifecycle and its presenters' view: the presenters of
 * createPresenters() are attached to it on create and detached on destroy.
 */
public abstract class MvpAppCompatActivity extends RxAppCompatActivity {

    private BasePresenter[] presenters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenters = createPresenters();
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                if (presenter != null) presenter.attachView(this);
            }
        }
    }

    /**
     * Called once, right after super.onCreate. A null array and null entries are both allowed and
     * are skipped in both loops.
     */
    protected abstract BasePresenter[] createPresenters();

    @Override
    protected void onDestroy() {
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                if (presenter != null) presenter.detachView();
            }
        }
        // Views are detached before the superclass tears down, so from here on getView on these
        // presenters returns null.
        super.onDestroy();
    }
}
