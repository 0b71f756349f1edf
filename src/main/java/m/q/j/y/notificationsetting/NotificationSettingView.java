package m.q.j.y.notificationsetting;

import com.app.iview.BaseView;

/**
 * 通知设置 - View
 */
public interface NotificationSettingView extends BaseView {
}
