/*
 * Callbacks the nearby presenter uses to report tab menus, list emptiness after loads and a
 * per-row animation trigger.
 */
package m.q.j.y.nearbyb;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface NearbyView2 extends BaseView {

    void onTabMenusLoaded(List<TabMenu> menuList);

    void onDataLoaded(boolean isEmpty);

    void showItemSvga(boolean loop, int position);

}
