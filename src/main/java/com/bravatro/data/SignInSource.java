/*
 * Presents a daily sign-in screen. loadSignInList fetches a SignInListP, keeps it on success and
 * passes it to the view. signIn shows progress and passes the SignIn result it gets to
 * showSignInResult. getCount, getSignIn and isSignedIn read only the last stored list, so they
 * report empty or false until a load succeeds. destroy drops the view so that late callbacks are
 * ignored.
 */
package com.bravatro.data;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter2;
import com.bravatro.callback.SignInView;

/**
 * 每日签到: 读签到列表, 签到, 以及列表的各天.
 */
public class SignInSource extends BasePresenter2 {

    private SignInView view;
    private UserApi controller;
    private SignInListP signInList;

    public SignInSource(SignInView view) {
        this.view = view;
        controller = ServiceHub.getUserApi();
    }

    public void loadSignInList() {
        controller.fetchSignIns(new RequestDataCallback<SignInListP>() {
            @Override
            public void dataCallback(SignInListP result) {
                // The view may have been dropped by destroy while the request was in flight.
                if (view == null) {
                    return;
                }
                view.requestDataFinish();
                // A result rejected by checkCallbackData is dropped after the view has already
                // been told the request finished.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // A failed reply leaves the previous list in place.
                    signInList = result;
                    view.showSignInList(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void signIn() {
        if (view != null) {
            view.showProgress();
        }
        controller.loadAlbums(new RequestDataCallback<SignIn>() {
            @Override
            public void dataCallback(SignIn result) {
                if (view == null) {
                    return;
                }
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    view.showSignInResult(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public int getCount() {
        // A null list or a null daily_bonus counts as zero days.
        return signInList == null || signInList.getDaily_bonus() == null ? 0 : signInList.getDaily_bonus().size();
    }

    public SignIn getSignIn(int position) {
        // An out-of-range position, including any position before the list loads, returns null.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return signInList.getDaily_bonus().get(position);
    }

    /**
     * 今天是否已签到.
     */
    public boolean isSignedIn() {
        return signInList != null && signInList.isIs_complete();
    }

    public void destroy() {
        view = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
