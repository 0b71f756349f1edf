/*
 * Called by the presenter after list changes; showTip is true when the list is empty.
 */
package app.blacklist;

import com.app.iview.BaseView;

public interface BlackListView extends BaseView {

    /**
     * @param showTip 展示无数据样式
     */
    void onListUpdated(boolean showTip);
}
