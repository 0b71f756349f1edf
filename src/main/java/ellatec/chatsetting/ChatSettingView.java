/*
 * Callbacks the presenter uses to redraw rows and update the pin and follow states.
 */
package ellatec.chatsetting;

import com.app.iview.BaseView;

public interface ChatSettingView extends BaseView {

    void refresh();

    void setItemTop(int position, boolean isPlaceTop);

    void setFollowed(boolean isFollowed);
}
