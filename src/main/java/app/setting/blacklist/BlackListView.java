/*
 * View callback run after the blocked-user list changes, reporting whether it is now empty.
 */
package app.setting.blacklist;

import com.app.iview.BaseView;

public interface BlackListView extends BaseView {
    void updateEmptyState(boolean isEmpty);
}
