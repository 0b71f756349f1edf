/*
 * Shows a non-cancelable dialog that lists users from an InterAction in a three-column grid. The
 * title, subtitle, optional icon and action-button text all come from the action. The users are
 * handed to UserSelectPresenter, which the adapter is also built from, and the action button asks
 * the presenter to invite the selected users. When the presenter calls onRefreshFinished the
 * dialog dismisses itself. Each dismiss destroys the presenter and reports "today_fate" to the
 * navigator.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceFactory;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.TodayFateAdapter;
import com.bravatro.data.UserSelectPresenter;
import com.bravatro.callback.RefreshView;

/**
 * 今日相遇
 */
public class TodayFateDialog extends BaseDialog implements RefreshView {
    private RecyclerView userList;
    private TodayFateAdapter adapter;
    /**
     * Must be set by createPresenter before the constructor reaches setUsersSelected and the
     * adapter.
     */
    private UserSelectPresenter presenter;

    public TodayFateDialog(Context context, InterAction action) {
        super(context, R.style.bottom_dialog);
        ImageLoader imageLoader = new ImageLoader(-1);
        setContentView(R.layout.dialog_today_fate);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The users go to the presenter before the adapter is built from that same presenter.
        presenter.setUsersSelected(action.getUsers());
        ((TextView) findViewById(R.id.tv_title)).setText(action.getTitle());
        ((TextView) findViewById(R.id.tv_sub_title)).setText(action.getSub_title());
        ImageView icon = findViewById(R.id.iv_title);
        // An empty icon URL leaves the icon view as the layout defines it.
        if (!TextUtils.isEmpty(action.getIcon_url())) {
            imageLoader.loadImage(action.getIcon_url(), icon);
        }
        TextView button = findViewById(R.id.tv_accost);
        // Empty button content keeps the layout's text.
        if (!TextUtils.isEmpty(action.getButton_content())) {
            button.setText(action.getButton_content());
        }
        userList = findViewById(R.id.recyclerview);
        adapter = new TodayFateAdapter(presenter);
        userList.setAdapter(adapter);
        userList.setLayoutManager(new GridLayoutManager(context, 3));
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_accost).setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {
        // Closes the window first, then destroys the presenter, then reports "today_fate" to the
        // navigator.
        super.dismiss();
        presenter.onDestroy();
        ServiceFactory.getNavigator().onPopupDismiss("today_fate", 0, null);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_close) {
                dismiss();
            } else if (i == R.id.tv_accost) {
                // The dialog stays open here until the presenter reports back through
                // onRefreshFinished.
                presenter.inviteSelectedUsers();
            }
        }
    };

    @Override
    public void onRefreshFinished() {
        dismiss();
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null)
            presenter = new UserSelectPresenter(this);
        return presenter;
    }
}
