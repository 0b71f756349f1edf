/*
 * The view contract that RecommendPresenter drives: it shows a user's detail, the empty state and
 * the tabs, and marks a row as greeted.
 */
package app.recommend;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

import java.util.List;

/**
 * 推荐界面view的基类
 */
public interface RecommendView extends BaseView {

    /**
     * 展示数据
     *
     * @param user
     */
    void showUser(User user);

    /**
     * 没有数据页面显示判别
     *
     * @param isEmpty
     */
    void showEmpty(boolean isEmpty);

    /**
     * 展示标签
     *
     * @param tabs
     */
    void showTabs(List<TabMenu> tabs);

    /**
     * RecommendPresenter calls this only after a successful greeting, passing true and the
     * position that was sent with the request.
     */
    void updateRingState(boolean success_ring, int position);
}
