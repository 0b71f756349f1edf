/*
 * Screen callback for the loaded payment list; the default does nothing.
 */
package com.bravatro.callback;

import com.app.model.protocol.PaymentsP;
import com.app.iview.BaseView;

public interface PaymentView extends BaseView {
    default void onPaymentsLoaded(PaymentsP p){}; //充值列表
}
