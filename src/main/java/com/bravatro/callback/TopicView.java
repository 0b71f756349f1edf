package com.bravatro.callback;

import com.app.model.protocol.bean.TopicTab;
import com.app.iview.BaseView;

import java.util.List;

/**
 * Screen contract for tabbed topics with paging and refresh, told when a fast word has been added or deleted.
 */
public interface TopicView extends BaseView {
    void showTopics(List<TopicTab> list);
    void onTabSelected(int position);
    void onPageChanged(int position);
    void setRefreshing(boolean refreshing);
    void onFastWordDeleted();
    void onFastWordAdded();
}
