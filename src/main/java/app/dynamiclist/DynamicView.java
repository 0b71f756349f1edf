/*
 * Callbacks through which the feed presenter pushes list results, menus and animations to its
 * screen; updateLoveStory does nothing by default, so implementers may omit it.
 */
package app.dynamiclist;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface DynamicView extends BaseView {
    void onDataLoaded(boolean isSuccess, int position);

    void onTabsLoaded(List<TabMenu> mTabList);
    void showDynamicMenu(Dynamic selectedDynamic);

    void showAccostAnimation(boolean isAccost, int position);

    void showLikeAnimation(boolean isAccost, int position);

    default void updateLoveStory() {
    }
}
