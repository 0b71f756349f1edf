/*
 * An eagerly made singleton whose pay ignores the payment data, logs, and sends the local cancel
 * broadcast through the context held by RuntimeData.
 */
package com.app.wxpay;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;

/**
 * 微信支付的封装。它包装的是微信支付 SDK 与微信客户端，这里都没有：不会发生支付，
 * 每次 pay 都以"支付取消"（广播 action.pay.cancel）结束，不会有支付成功。
 */
public class WxPayManager {
    private static final WxPayManager instance = new WxPayManager();

    public static WxPayManager getInstance() {
        return instance;
    }

    public void pay(PaymentsP payments) {
        MLog.r("wxpay", "pay: WeChat Pay SDK not available, unpaid");
        Context context = RuntimeData.getInstance().getContext();
        // Only receivers registered with LocalBroadcastManager in this process get this broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action.pay.cancel"));
    }
}
