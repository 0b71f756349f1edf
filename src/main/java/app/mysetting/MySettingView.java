/*
 * View contract that lets the presenter redraw the settings list and route menu taps.
 */
package app.mysetting;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Menu;

public interface MySettingView extends BaseView {
    /**
     * 刷新列表
     */
    void refresh();

    /**
     * 菜单跳转
     */
    void handleMenu(Menu menu);
}
