/*
 * View contract the list presenter calls to show or hide the empty-state layout.
 */
package app.groupchat.list;

import com.app.iview.BaseView;

interface GroupChatListView extends BaseView {
    void showEmptyState( boolean isEmpty );
}
