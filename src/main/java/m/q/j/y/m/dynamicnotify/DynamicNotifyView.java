/*
 * View contract through which the notices screen learns that a page has loaded.
 */
package m.q.j.y.m.dynamicnotify;

import com.app.iview.BaseView;

/**
 * 动态通知 - View
 */
public interface DynamicNotifyView extends BaseView {

    void onNoticesLoaded(boolean isLastPage);
}
