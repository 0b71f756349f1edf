/*
 * Callbacks the presenter uses to refresh rows, follow button, pin flag.
 */
package app.chat.chatsetting;

import com.app.iview.BaseView;

public interface ChatSettingView extends BaseView {
    void refreshItems();

    void setFollowed(boolean isFollow);

    void setItemPlacedTop(int index , boolean isPlacedTop);
}
