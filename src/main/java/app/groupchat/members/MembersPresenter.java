/*
 * Pages through one sex of a group's members through the group-chat service and tracks which
 * member ids are selected. The UserListP kept here is the paging state sent with each request, and
 * each response replaces it; users gathers rows across pages. Selection is either an explicit id
 * list or a select-all flag; under select-all the reported count is the server's total, not the
 * number of loaded ids. Selection changes reach the page through MembersFragmentView.
 */
package app.groupchat.members;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.GroupChatService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class MembersPresenter extends BasePresenter2 {
    private MembersFragmentView view;
    private UserListP userList;
    private List<User> users;
    private List<String> selectedIds;
    private String sex;
    private int groupId;
    private GroupChatService controller;
    /**
     * Total member count reported by the server, used as the selected count under select-all.
     */
    private int totalEntries;
    private boolean allSelected;

    public MembersPresenter( MembersFragmentView view ) {
        this.view = view;
        userList = new UserListP();
        users = new ArrayList<>();
        selectedIds = new ArrayList<>();
        controller = ServiceHub.getGroupChatService();
    }

    public void refresh() {
        // Until setGroup gives a nonzero id and a non-empty sex, no request is sent, so refreshes
        // from early lifecycle callbacks do nothing.
        if ( groupId == 0 || TextUtils.isEmpty( sex ) ) {
            return;
        }

        //刷新，必须先清空原有数据
        userList.setUsers( null );
        controller.getGroupMembers( String.valueOf( groupId ), sex, userList, membersCallback );
    }

    public void loadMore() {
        // On the last page no request is sent; the loading indicator is closed after 200 ms.
        if ( userList.isLastPaged() ) {
            finishRefreshDelayed();
            return;
        }

        controller.getGroupMembers( String.valueOf( groupId ), sex, userList, membersCallback );
    }

    private RequestDataCallback<UserListP> membersCallback = new RequestDataCallback() {
        @Override
        public void dataCallback( Object object ) {
            handleUserList( ( UserListP ) object );
        }

        public void handleUserList( UserListP userList ) {
            view.requestDataFinish();

            if ( checkCallbackData( userList, true ) ) {

                if ( userList.getError() == 0 ) {

                    // A first page starts the list again, also when two refreshes overlap.
                    if ( userList.getCurrent_page() <= 1 ) {
                        MembersPresenter.this.users.clear();
                    }

                    MembersPresenter.this.userList = userList;

                    // Taken again from each first page, so a refresh updates it; it
                    // is the count used when all are selected.
                    if ( userList.getCurrent_page() <= 1 || MembersPresenter.this.totalEntries == 0 ) {
                        // For example, a page-2 response that arrives while totalEntries is still
                        // 0 also sets it.
                        MembersPresenter.this.totalEntries = MembersPresenter.this.userList.getTotal_entries();
                    }

                    if ( userList.getUsers() != null ) {
                        MembersPresenter.this.users.addAll( userList.getUsers() );
                    }

                    //加载完数据后，如果发现列表为空，则会显示空布局
                    view.showEmptyState( MembersPresenter.this.users.isEmpty() );

                } else {
                    view.showToast( userList.getError_reason() );
                }
            }
        }
    };

    public User getUser( int position ) {
        return users.get( position );
    }

    public List<User> getUsers() {
        return users;
    }

    public void setGroup( int id, String sex ) {
        this.groupId = id;
        this.sex = sex;
    }

    public UserListP getUserList() {
        return userList;
    }

    public String getSex() {
        return sex;
    }

    public void finishRefreshDelayed() {
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200 );
    }

    public void setAllSelected( boolean allSelected ) {
        this.allSelected = allSelected;
        // Clearing select-all also resets the widget's select-all button through the page.
        if ( !allSelected ) {
            view.clearSelection();
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelected( String id ) {
        return selectedIds.contains( id );
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void updateSelectedIds() {
        // Replaces the selection with the ids of loaded users only: with 20 of 35 loaded this
        // gives 20 ids, while getSelectedCount reports 35.
        selectedIds.clear();

        for ( User user : users ) {
            selectedIds.add( String.valueOf( user.getId() ) );
        }
    }

    /**
     * Under select-all, returns the total from the first page, e.g. 35; otherwise the number of
     * ids picked.
     */
    public int getSelectedCount() {
        if ( allSelected ) {
            return totalEntries;
        }
        return selectedIds.size();
    }

    /**
     * Relays to the page, which updates the widget's gift label.
     */
    public void notifySelectionChanged() {
        view.onSelectionChanged();
    }
}
