/*
 * Shows a centered recharge popup built from a TipPopup, with HTML content, a three-column grid of
 * banners, a purchase button and a close button. The constructor registers a local broadcast
 * receiver for two payment actions, and onDetachedFromWindow unregisters it. The purchase button
 * opens the first button's client URL through the presenter's app controller. A success broadcast
 * closes the dialog, while a cancel broadcast only shows a toast. Each dismiss releases the
 * presenter, and each click on either button then asks CallDialogManager to restore its dialog.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.CallDialogManager;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.BannerAdapter;
import com.bravatro.data.PaymentPresenter;
import com.bravatro.callback.PaymentView;

public class FirstRechargeDialog extends BaseDialog implements PaymentView {
    /**
     * Supplies the content, the banners and the purchase buttons, and is read again on every
     * purchase click.
     */
    private TipPopup popup;
    /**
     * Set by createPresenter. Both dismiss and the purchase click dereference it, so it must be
     * set before either runs.
     */
    private PaymentPresenter presenter;
    private PayResultReceiver payReceiver = null;
    private RecyclerView productList;
    private BannerAdapter adapter;

    public FirstRechargeDialog(Context context, TipPopup tipPopup) {
        this(context, R.style.base_dialog, tipPopup);
    }

    public FirstRechargeDialog(Context context, int themeResId, TipPopup tipPopup) {
        super(context, themeResId);
        setContentView(R.layout.dialog_first_recharge);
        Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        popup = tipPopup;
        HtmlTextView textView = findViewById(R.id.tv_content);
        textView.setHtmlText(popup.getContent());
        findViewById(R.id.tv_purchase).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);

        productList = findViewById(R.id.rv_products);

        // Registered before the banner checks below, so it is registered even when an early return
        // skips the grid. onDetachedFromWindow unregisters it either way.
        payReceiver = new PayResultReceiver();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.com.google.web.load");
        filter.addAction("action.pay.cancel");
        manager.registerReceiver(payReceiver, filter);
        // Null, missing or empty banners leave the list with no layout manager and no adapter, so
        // nothing is shown in it.
        if (null == tipPopup) {
            return;
        }
        if (tipPopup.getBanners() == null) {
            return;
        }
        if (tipPopup.getBanners().size() == 0) {
            return;
        }

        // Uses three columns, so five banners fill one full row and two cells of the next.
        productList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        adapter = new BannerAdapter(getContext(), popup.getBanners());
        productList.setAdapter(adapter);
    }

    @Override
    public synchronized void dismiss() {
        // Releases the presenter before the window closes. This applies to close, purchase and
        // payment success alike.
        presenter.release();
        super.dismiss();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_purchase) {
                // With no buttons the click does nothing except the restore call below, and the
                // dialog stays open.
                if (popup.getButtons() != null && popup.getButtons().size() > 0) {
                    Button button = popup.getButtons().get(0);
                    presenter.getAppController().openUrl(button.getClient_url());
                    dismiss();
                }
            } else if (v.getId() == R.id.iv_close) { //关闭弹窗
                dismiss();
            }
            // Runs after every click handled here, including a purchase click that found no
            // button.
            CallDialogManager.getInstance().restoreDialog();
        }
    };

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("kestrel", "FirstRechargeDialog show");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("kestrel", "FirstRechargeDialog onDetachedFromWindow");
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
     * Handles the two actions registered in the constructor: the first shows a success toast and
     * dismisses, the second shows a cancel toast and leaves the dialog open.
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
