/*
 * Submits a payment order for a user, channel and line name through the AppApi and passes the
 * returned PaymentsP to a PaymentView. The view is told the request finished before the reply is
 * checked, so its loading state ends on every reply that reaches the handler. An error_code of 0
 * delivers the payments, and any other code shows the error reason.
 */
package com.bravatro.data;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.bravatro.callback.PaymentView;

public class PaymentPresenter extends BasePresenter2 {

    private PaymentView view;
    private AppApi controller;

    public PaymentPresenter(PaymentView view) {
        this.view = view;
        controller = ServiceHub.getAppApi();
    }

    /**
     * The three arguments are forwarded unchanged to submitOrder along with the result callback.
     */
    public void submitPayment(String userId, String pidChannel, String linesName) {
        controller.submitOrder(userId, pidChannel, linesName, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP payments) {
                handleResult(payments);
            }

            public void handleResult(PaymentsP payments) {
                view.requestDataFinish();
                if (checkCallbackData(payments, true))
                    if (payments.getError_code() == 0) {
                        view.onPaymentsLoaded(payments);
                    } else {
                        view.showToast(payments.getError_reason());
                    }
            }
        });
    }

    public void release() {

    }

    @Override
    public BaseView getView() {
        return view;
    }
}
