/*
 * Shows a full-width recharge dialog where the user picks a product and a payment channel and
 * submits a payment through PaymentPresenter. The caller passes data with setRecharge, which first
 * sets cancel behaviour, grid layouts and guide text, then builds the product and channel
 * adapters. A submit sends the product id, channel id and fee_fr to the presenter.
 * onPaymentsLoaded then either hands the response to the WeChat or Alipay manager, chosen by the
 * selected channel, or opens the returned URL in a web view. Payment results arrive as local
 * broadcasts that show a toast and, on success, dismiss; each dismiss releases the presenter.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.alipay.AlipayManager;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.wxpay.WxPayManager;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.PaymentChannelAdapter;
import com.bravatro.kiwi.adapter.ProductAdapter;
import com.bravatro.data.PaymentPresenter;
import com.bravatro.callback.PaymentView;

import java.util.List;

/**
 * 支付弹窗
 */
public class RechargeDialog extends BaseDialog implements PaymentView {
    private RecyclerView moneyList;
    private RecyclerView channelList;
    private AnsenTextView guideInfoView;
    /**
     * Holds the last value passed to setRecharge and is null until then, which the more-button and
     * guide-click paths check.
     */
    private Recharge recharge;
    private PaymentPresenter presenter;
    private PayResultReceiver payReceiver = null;
    /**
     * Both adapters stay null until fillLists finds a non-empty list, and submitPayment returns
     * early while either one is null.
     */
    private ProductAdapter productAdapter;
    private PaymentChannelAdapter channelAdapter;

    public RechargeDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public RechargeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_recharge);
        Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_more).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_purchase).setOnClickListener(clickListener);
        guideInfoView = findViewById(R.id.tv_guide_info);
        moneyList = findViewById(R.id.rv_money);
        channelList = findViewById(R.id.rv_payment_channel);
        payReceiver = new PayResultReceiver();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.com.google.web.load");
        filter.addAction("action.pay.cancel");
        manager.registerReceiver(payReceiver, filter);
    }

    private void updateView() {
        // If products or channels is null, nothing below runs: the cancel
        // behaviour stays as set in the constructor and neither list gets a layout manager.
        if (null == recharge || recharge.getProducts() == null
                || recharge.getPayment_channels() == null) {
            return;
        }
        // A fee_fr of "in_dialog" keeps the dialog cancelable. Otherwise a first banner with a
        // non-empty description makes it non-cancelable. With neither, the constructor's
        // cancelable setting stays.
        if ("in_dialog".equals(recharge.getFee_fr())) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else if (recharge.getBanners() != null && recharge.getBanners().size() > 0) {
            if (!TextUtils.isEmpty(recharge.getBanners().get(0).getDescription())) {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
            }
        }
        // Sets the column count from the product count: one or two products give 2 columns, three
        // or more give 3, so five products lay out as 3 + 2.
        moneyList.setLayoutManager(new GridLayoutManager(getContext(), recharge.getProducts().size() > 2 ? 3 : 2));
        channelList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // The guide line is made visible and clickable only when it has content; otherwise it
        // keeps its layout visibility and has no listener.
        if (guideInfoView != null && recharge.getGuide_info() != null &&
                !TextUtils.isEmpty(recharge.getGuide_info().getContent())) {
            guideInfoView.setVisibility(View.VISIBLE);
            guideInfoView.setText(Html.fromHtml(recharge.getGuide_info().getContent()));
            guideInfoView.setOnClickListener(clickListener);
        }
    }

    @Override
    public synchronized void dismiss() {
        // Releases the presenter on close, on a guide click and on a success broadcast.
        presenter.release();
        super.dismiss();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_purchase) {
                // The event is logged before submitPayment's checks, so it is recorded even when
                // nothing is submitted.
                RuntimeData.getInstance().addStatisticalEvent("recharge", "app_dialog");
                submitPayment();
            } else if (v.getId() == R.id.iv_close) { //关闭弹窗
                dismiss();
                // Restore runs here and after a submitted payment; the web and guide paths do not
                // call it.
                CallDialogManager.getInstance().restoreDialog();
            } else if (v.getId() == R.id.iv_more) {//打开web充值
                // Opens web recharge without dismissing, so this dialog stays open behind it.
                if (null != recharge && !TextUtils.isEmpty(recharge.getRecharge_url())) {
                    RuntimeData.getInstance().addStatisticalEvent("recharge", "app_web");
                    ServiceFactory.getNavigator().getController().openWeb(recharge.getRecharge_url(), true);
                }
            } else if (v.getId() == R.id.tv_guide_info) {
                if (null != recharge && recharge.getGuide_info() != null
                        && !TextUtils.isEmpty(recharge.getGuide_info().getClick_url())) {
                    // Dismisses before navigating, so the presenter is already released when the
                    // URL opens.
                    dismiss();
                    ServiceFactory.getNavigator().getController().openUrl(recharge.getGuide_info().getClick_url());
                }
            }
        }
    };

    /**
     * Also called on every channel selection change, so picking a channel submits at once. The
     * checks run in order: both adapters exist, a product and a channel are selected, and WeChat
     * is installed when the channel is WeChat. Each failed check returns, at most logging an event
     * and showing a toast.
     */
    public void submitPayment() {
        if (null == productAdapter) {
            return;
        }
        if (null == channelAdapter) {
            return;
        }
        Product product = productAdapter.getSelectedProduct();
        PaymentChannel channel = channelAdapter.getSelectedChannel();
        if (product == null || channel == null) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "nopaymentchannel");
            return;
        }
        if (!Util.isWeChatAppInstalled(getContext()) && channel.isWeixin()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "noweixin");
            showToast(R.string.phone_isweixinavilible);
            return;
        }
        // Shows progress before the request. restoreDialog runs as soon as the request is issued,
        // not when the response arrives.
        showProgress();
        presenter.submitPayment(product.getId(), channel.getId(), recharge.getFee_fr());
        CallDialogManager.getInstance().restoreDialog();
    }

    /**
     * Order matters here: updateView sets the layout managers before fillLists attaches adapters.
     * fillLists still runs when updateView returned early.
     */
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        updateView();
        fillLists(recharge);
    }

    public void fillLists(Recharge recharge) {
        List<Product> products = recharge.getProducts();
        if (products != null && products.size() > 0) {
            productAdapter = new ProductAdapter(getContext(), products);
            // Passes the recharge's product type to the adapter as its current tag.
            productAdapter.setCurrentTag(recharge.getProduct_type());
            moneyList.setAdapter(productAdapter);
        }
        List<PaymentChannel> channels = recharge.getPayment_channels();
        if (channels != null && channels.size() > 0) {
            channelAdapter = new PaymentChannelAdapter(channels);
            channelList.setAdapter(channelAdapter);
            // Each selection change submits a payment immediately, using whichever product is
            // selected at that moment.
            channelAdapter.setSelectionListener(new PaymentChannelAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged() {
                    submitPayment();
                }
            });
        }
    }

    @Override
    public void onPaymentsLoaded(PaymentsP p) {
        // An empty URL sends the payload to a native pay manager chosen by the channel selected
        // when the response arrives. A channel that is neither WeChat nor Alipay does nothing. A
        // non-empty URL is opened in a web view whatever the channel.
        if (TextUtils.isEmpty(p.getUrl())) {
            PaymentChannel channel = channelAdapter.getSelectedChannel();
            if (channel.isWeixin()) {
                RuntimeData.getInstance().addStatisticalEvent("recharge", "weixinpay");
                WxPayManager.getInstance().pay(p);
            } else if (channel.isAlipay()) {
                AlipayManager.getInstance().pay(p);
                RuntimeData.getInstance().addStatisticalEvent("recharge", "alipay");
            }
        } else {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "app_web");
            ServiceHub.getChatService().openWeb(p.getUrl(), true);
        }
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("kestrel", "RechargeDialog show");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("kestrel", "RechargeDialog onDetachedFromWindow");
        if (payReceiver != null) {
            // Undoes the registration made in the constructor.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(payReceiver);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null)
            presenter = new PaymentPresenter(this);
        return presenter;
    }

    /**
     * Shows a success toast and dismisses for the first registered action, and only shows a cancel
     * toast for the second.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.com.google.web.load")) {
                MLog.i("kestrel", "支付成功");
                showToast(R.string.wxpay_success);
                dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("kestrel", "支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }
    }
}
