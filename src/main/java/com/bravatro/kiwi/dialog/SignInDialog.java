/*
 * Shows a non-cancelable daily sign-in dialog driven by SignInSource, with a grid of sign-in
 * entries, a title tip and a sign button. The constructor builds the grid and asks the presenter
 * to load the list. showSignInList refreshes the adapter and sets the button from the presenter's
 * signed-in state. The sign button calls presenter.signIn. On a result, this dialog is dismissed,
 * a SignInSucceedDialog is shown on the current activity, and the list is requested again. Each
 * dismiss destroys the presenter and reports "daily_bonus" to the navigator.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceFactory;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.SignInAdapter;
import com.bravatro.data.SignInSource;
import com.bravatro.callback.SignInView;

/**
 * 签到弹窗
 */
public class SignInDialog extends BaseDialog implements SignInView {

    private SignInAdapter adapter;
    private RecyclerView recyclerView;
    private TextView signButton;
    private HtmlTextView topTip;
    /**
     * Read in the constructor for the adapter and for loadSignInList, so createPresenter must have
     * set it by then.
     */
    private SignInSource presenter;

    public SignInDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_sign_in_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Neither back nor an outside touch closes it; only the close button or a sign-in result
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        adapter = new SignInAdapter(presenter);
        recyclerView = findViewById(R.id.recyclerview);
        signButton = findViewById(R.id.iv_sign);
        topTip = findViewById(R.id.tv_top_tip);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        // In four columns, positions 0–5 take one cell and later positions take two. So 0–3 fill
        // the first row, 4, 5 and 6 fill the second, and 7 onward sit two per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position <= 5 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        presenter.loadSignInList();
    }

    @Override
    public synchronized void dismiss() {
        // Closes the window first, then destroys the presenter, then tells the navigator
        // "daily_bonus" was dismissed.
        super.dismiss();
        presenter.destroy();
        ServiceFactory.getNavigator().onPopupDismiss("daily_bonus", 0, null);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_close) {
                dismiss();
            } else if (i == R.id.iv_sign) {
                presenter.signIn();
            }
        }
    };

    @Override
    public void showSignInList(SignInListP p) {
        // A null result leaves the previous title and button state unchanged.
        if (p == null) {
            return;
        }
        if (adapter != null) {
            adapter.refreshData();
        }
        topTip.setHtmlText(p.getTitle());
        // When signed in, the button is selected, disabled and shows the signed-in label.
        // Otherwise it is enabled and shows the sign-now label.
        signButton.setSelected(presenter.isSignedIn());
        signButton.setEnabled(!presenter.isSignedIn());
        signButton.setText(presenter.isSignedIn() ? "已签到" : "立即签到");
    }

    @Override
    public void showSignInResult(SignIn signIn) {
        // Because dismiss runs first, presenter.destroy has already been called when
        // loadSignInList is issued below.
        dismiss();
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        // With no current activity no success dialog is shown, but the list reload still runs.
        if (activity != null) {
            SignInSucceedDialog dialog = new SignInSucceedDialog(activity, signIn);
            dialog.show();
        }
        presenter.loadSignInList();
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null)
            presenter = new SignInSource(this);
        return presenter;
    }
}
