package com.app.presenter;

/**
 * The base of list presenters that check answers with checkResponse.
 */
public abstract class AppPresenter extends BasePresenter2 {
}
