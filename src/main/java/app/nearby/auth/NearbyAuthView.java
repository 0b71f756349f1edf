/*
 * Screen callbacks that NearbyAuthPresenter uses to update the verified nearby user list.
 */
package app.nearby.auth;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface NearbyAuthView extends BaseView {

    /**
     * The presenter passes true when its user list is empty.
     */
    void showEmptyState(boolean isRefresh);

    /**
     * 显示svga动画
     */
    void playItemSvga(boolean isPlay, int position);

    void onTabsLoaded(List<TabMenu> tabs);
}
