/*
 * Callbacks a members page uses to update the shared select-all button and gift label.
 */
package app.groupchat.members;

import com.app.iview.BaseView;

public interface GiftMembersView extends BaseView {

    void clearSelection();

    void updateGiftText();
}
