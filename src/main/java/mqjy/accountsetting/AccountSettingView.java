/*
 * Callbacks the presenter drives: redraw the list, and handle menu-row taps.
 */
package mqjy.accountsetting;

import com.app.model.protocol.bean.Menu;
import com.app.iview.BaseView;

public interface AccountSettingView extends BaseView {

    void refresh();
    void onMenuClick(Menu menu);

}
