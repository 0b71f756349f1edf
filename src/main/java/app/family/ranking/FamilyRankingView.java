package app.family.ranking;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;

import java.util.List;

/**
 * 家族排行榜 - View
 */
public interface FamilyRankingView extends BaseView {

    BasePresenter createPresenter();

    /** The server's ranking menus. */
    void showTabs(List<TabMenu> tabs);

    /** A page of the fortune or charm list arrived; isEmpty tells whether the list is empty. */
    void showUserEmpty(boolean isEmpty);

    /** A page of the love list arrived. */
    void showLoveEmpty(boolean isEmpty);
}
