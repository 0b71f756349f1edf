/*
 * Keeps one eagerly built shared instance; pay ignores the payment it is given, logs it as unpaid
 * and sends the local broadcast action.pay.cancel.
 */
package com.app.alipay;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;

/**
 * 支付宝 App 支付的封装。它包装的是支付宝支付 SDK，这里没有：不会发生支付，
 * 每次 pay 都以"支付取消"（广播 action.pay.cancel）结束，不会有支付成功。
 */
public class AlipayManager {
    private static final AlipayManager instance = new AlipayManager();

    public static AlipayManager getInstance() {
        return instance;
    }

    public void pay(PaymentsP payments) {
        MLog.r("alipay", "pay: Alipay SDK not available, unpaid");
        Context context = RuntimeData.getInstance().getContext();
        // Only receivers registered with this app's LocalBroadcastManager hear this, and they hear
        // it at once, during pay.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action.pay.cancel"));
    }
}
