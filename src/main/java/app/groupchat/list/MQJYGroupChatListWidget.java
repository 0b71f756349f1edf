/*
 * Hosts the group chat list in a pull-to-refresh RecyclerView and passes refresh and load-more
 * gestures to the presenter. The presenter is created lazily in getPresenter, and onAfterCreate
 * needs it to exist already: it hands the presenter to the adapter and starts the first refresh.
 * After each response the presenter calls showEmptyState, which ends the refresh, shows or hides
 * the empty text and redraws the rows.
 */
package app.groupchat.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.groupchat.R;

public class MQJYGroupChatListWidget extends BaseWidget implements GroupChatListView {

    private GroupChatListAdapter adapter;
    private GroupChatListPresenter presenter;
    private RecyclerView recyclerView;

    public MQJYGroupChatListWidget( Context context ) {
        super( context );
    }

    public MQJYGroupChatListWidget( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public MQJYGroupChatListWidget( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void onCreateContent() {
        loadLayout( R.layout.widget_group_chat_list_mqjy );
        // Fills the inherited refresh-layout field from this layout.
        smartRefreshLayout = findViewById( R.id.refreshLayout );
        recyclerView = findViewById( R.id.recyclerview );
        // With no item animator, notifyDataChanged redraws the rows without change animations.
        recyclerView.setItemAnimator( null );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        recyclerView.setAdapter( adapter = new GroupChatListAdapter( presenter ) );
        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh( RefreshLayout layout ) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore( RefreshLayout smartRefreshLayout ) {
        presenter.loadMore();
    }

    @Override
    public void showEmptyState( boolean isEmpty ) {

        //先结束刷新，再设置空布局的显示
        requestDataFinish( presenter.getGroupChatList().isLastPaged() );
        setVisibility( R.id.tv_empty, isEmpty );
        // Redraws only after the presenter has updated groupChats, so getDataCount sees the new
        // size.
        adapter.notifyDataChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        if ( presenter == null ) {
            presenter = new GroupChatListPresenter( this );
        }
        return presenter;
    }
}
