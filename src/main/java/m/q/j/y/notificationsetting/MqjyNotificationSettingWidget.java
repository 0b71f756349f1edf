/*
 * Shows whether system notifications are on for this app and sends the user to the system settings
 * to change them. The status label is set once after creation and again on every resume, so it
 * reflects a change made in the settings screen. The on or off value comes from the presenter.
 */
package m.q.j.y.notificationsetting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 通知设置：显示系统通知是否开启，点击去系统设置里打开或关闭。
 */
public class MqjyNotificationSettingWidget extends BaseWidget implements NotificationSettingView {

    private NotificationSettingPresenter presenter;

    public MqjyNotificationSettingWidget(Context context) {
        super(context);
    }

    public MqjyNotificationSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyNotificationSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting_mqjy);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        showNotifyStatus();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_system_notify, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                openSystemSetting();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从系统设置回来时刷新状态
        showNotifyStatus();
    }

    private void showNotifyStatus() {
        // A false from the presenter shows the prompt to turn notifications on.
        setText(R.id.tv_system_notify_status, presenter.isNotifyEnabled() ? "已开启" : "去开启");
    }

    private void openSystemSetting() {
        Intent intent;
        // Android O and later open the app's notification page keyed by package name. Older
        // versions use the app details page with a package uri, e.g. package:<this app's package>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        }
        // Without an activity, the intent is built but not started.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NotificationSettingPresenter(this);
        }
        return presenter;
    }
}
