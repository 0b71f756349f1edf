package com.app.presenter;

/**
 * The main screen's presenter: screens inside it ask it to switch to a tab by name.
 */
public abstract class HomeTabPresenter extends BasePresenter2 {

    public abstract void switchTab(String tab);
}
