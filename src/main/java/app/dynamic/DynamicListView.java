/*
 * Contract the presenter uses to push list, banner and menu data and speed-dating outcomes to the
 * screen. Only showDynamicList and showBanners must be implemented. onSpeedDatingError gets
 * actions like "close_video_speed" or "close_throw_ball" plus the server's reason.
 */
package app.dynamic;

import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.iview.BaseView;

import java.util.List;

public interface DynamicListView extends BaseView {
    /**
     * 显示动态列表数据
     */
    void showDynamicList(DynamicListP list);

    /**
     * 显示轮播
     */
    void showBanners(List<Banner> banners);

    /**
     * 显示顶部功能菜单
     */
    default void showTopMenus(List<TabMenu> menus){
        //DO nothing
    }

    /**
     * 点击了顶部菜单
     */
    default void onMenuSelected(TabMenu menu){

    }

    /**
     * 速配任务开始匹配
     * @param matchType audio,video,throw_ball
     */
    default void onMatchingStarted(String matchType){

    }

    /**
     * 其它业务下无法加入当前操作
     */
    default void onSpeedDatingError(String action,String tip){

    }
}
