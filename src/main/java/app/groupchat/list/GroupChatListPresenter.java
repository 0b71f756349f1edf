/*
 * Loads group chats page by page through the group-chat service and gathers them into one growing
 * list that the adapter reads. The GroupChatListP held here is both the paging state sent with
 * each request and the last response received. refresh clears its groups, which tells the callback
 * to drop the old rows; loadMore sends it unchanged to fetch the next page. joinChat looks up a
 * group by position, asks the service to enter it, and opens the chat on success.
 */
package app.groupchat.list;

import android.os.Handler;

import com.app.controller.GroupChatService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListPresenter extends BasePresenter2 {
    private GroupChatListView view;
    /**
     * Rows from every page loaded since the last refresh; the adapter reads this list directly.
     */
    private List<GroupChat> groupChats;
    private GroupChatListP groupChatList;
    private GroupChatService controller;

    public GroupChatListPresenter( GroupChatListView view ) {
        this.view = view;
        controller = ServiceHub.getGroupChatService();
        groupChatList = new GroupChatListP();
        groupChats = new ArrayList<>();
    }

    public void refresh() {
        //刷新，必须先清空原有数据
        groupChatList.setGroups( null );
        controller.getGroupChats( groupChatList, listCallback );
    }

    public void loadMore() {

        // On the last page no request is sent, but the loading indicator is still closed after a
        // short delay.
        if ( groupChatList.isLastPaged() ) {
            finishRefreshDelayed();
            return;
        }

        controller.getGroupChats( groupChatList, listCallback );
    }

    public void joinChat( int position ) {
        GroupChat group = getGroupChat( position );
        controller.enterGroupChat( String.valueOf( group.getId() ), "", new RequestDataCallback() {
            @Override
            public void dataCallback( Object object ) {
                handleGroupChat( ( GroupChat ) object );
            }

            public void handleGroupChat( GroupChat groupChat ) {

                if ( checkCallbackData( groupChat, true ) ) {

                    if ( groupChat.isSuccess() ) {

                        getRouter().openGroupChat( groupChat );

                    } else {
                        view.showToast( groupChat.getError_reason() );
                    }
                }
            }
        } );
    }

    private RequestDataCallback<GroupChatListP> listCallback = new RequestDataCallback() {
        @Override
        public void dataCallback( Object object ) {
            handleGroupChatList( ( GroupChatListP ) object );
        }

        public void handleGroupChatList( GroupChatListP groupChatList ) {

            view.requestDataFinish();

            if ( checkCallbackData( groupChatList, true ) ) {

                if ( groupChatList.getError() == 0 ) {

                    // Groups are still null only if refresh ran since the last response, so the
                    // old rows are dropped; after loadMore the field holds the previous page, and
                    // the new rows are appended instead.
                    if ( GroupChatListPresenter.this.groupChatList.getGroups() == null ) {
                        GroupChatListPresenter.this.groupChats.clear();
                    }

                    // The response replaces the paging state, so the next loadMore continues from
                    // this page.
                    GroupChatListPresenter.this.groupChatList = groupChatList;

                    if ( groupChatList.getGroups() != null ) {

                        GroupChatListPresenter.this.groupChats.addAll( groupChatList.getGroups() );
                    }

                    //加载完数据后，如果发现列表为空，则会显示空布局
                    view.showEmptyState( GroupChatListPresenter.this.groupChats.isEmpty() );

                } else {
                    view.showToast( groupChatList.getError_reason() );
                }
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    public void finishRefreshDelayed() {
        // A Handler built with no arguments posts to the calling thread's looper;
        // requestDataFinish runs there 200 ms later.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200 );
    }

    public GroupChatListP getGroupChatList() {
        return groupChatList;
    }

    public List<GroupChat> getGroupChats() {
        return groupChats;
    }

    public GroupChat getGroupChat( int position ) {
        // Throws IndexOutOfBoundsException when position lies outside the current list.
        return groupChats.get( position );
    }
}
