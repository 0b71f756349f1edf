/*
 * Reports whether notifications for this app are enabled at the system level, asking
 * NotificationManagerCompat with the context held by RuntimeData; the view is kept only to be
 * returned by getView.
 */
package m.q.j.y.notificationsetting;

import androidx.core.app.NotificationManagerCompat;

import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter2;

/**
 * 通知设置 - Presenter：本应用的系统通知是否开启。
 */
public class NotificationSettingPresenter extends BasePresenter2 {

    private NotificationSettingView view;

    public NotificationSettingPresenter(NotificationSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isNotifyEnabled() {
        return NotificationManagerCompat.from(RuntimeData.getInstance().getContext()).areNotificationsEnabled();
    }
}
