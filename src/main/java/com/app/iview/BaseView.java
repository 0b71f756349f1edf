package com.app.iview;

/**
 * The view side of every presenter: screens, widgets, fragments and dialogs. The defaults do
 * nothing, so a view only overrides what it shows.
 */
public interface BaseView {

    default void showToast(String msg) {
    }

    default void showToast(int resId) {
    }

    default void showProgress() {
    }

    default void showProgress(int messageId, boolean cancelable, boolean touchOutside) {
    }

    default void hideProgress() {
    }

    default void requestDataFinish() {
        hideProgress();
    }

    default void startRequestData() {
        showProgress();
    }
}
