/*
 * Callbacks RankingPresenter uses to report ranking pages. onRankDataLoaded follows fortune and
 * charm pages, onLoveDataLoaded follows love pages, and updateTabs arrives with each user-list
 * page.
 */
package m.q.j.y.groupchat.ranking;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;

import java.util.List;

/**
 * 群排行榜 - View
 */
public interface RankingView extends BaseView {

    BasePresenter createPresenter();

    /** 财富榜或魅力榜的一页已加载；emptyData 表示榜单为空 */
    void onRankDataLoaded(boolean emptyData);

    /** 爱情榜的一页已加载 */
    void onLoveDataLoaded(boolean emptyData);

    /** 服务器给的榜单菜单 */
    void updateTabs(List<TabMenu> tabMenus);
}
