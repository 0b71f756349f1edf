/*
 * One tab of the members list, holding a paged list filtered by the group id and sex passed in its
 * arguments. It sends refresh and load-more requests to its MembersPresenter, which owns the
 * member and selected-id lists. Selection events are passed on to the hosting widget given through
 * setWidget, and the widget reads selection state through the getters at the end of the class.
 * setWidget must be called before any selection callback arrives.
 */
package app.groupchat.members;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import m.q.j.y.groupchat.R;

public class MembersFragment extends BaseFragment implements MembersFragmentView {

    private MembersPresenter presenter;
    private MembersAdapter adapter;
    private RecyclerView recyclerView;
    private GiftMembersView widget;

    @Override
    protected void onCreateContent( Bundle savedInstanceState ) {
        setContentView( R.layout.fragment_members_category_mqjy );
        super.onCreateContent( savedInstanceState );
        recyclerView = findViewById( R.id.recyclerview );
        recyclerView.setItemAnimator( null );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );
        recyclerView.setAdapter( adapter = new MembersAdapter( presenter ) );
        smartRefreshLayout = findViewById( R.id.refreshLayout );
        setShowAd( false );
    }

    @Override
    protected void onAfterCreate( Bundle savedInstanceState ) {
        super.onAfterCreate( savedInstanceState );

        Bundle bundle = getArguments();
        // These are the keys written by newInstance; if the id is 0 or sex is empty, the
        // presenter's refresh does nothing.
        int id = bundle.getInt( "group_id" );
        String sex = bundle.getString( "sex" );
        presenter.setGroup( id, sex );
        // Refresh runs here, in onFirstLoad and each time the tab becomes visible, and each run
        // starts again from page one.
        presenter.refresh();
    }

    @Override
    public void onFirstLoad()
    {
        super.onFirstLoad();

        refreshMembers();
    }

    @Override
    public void onFragmentVisibleChange( boolean visible )
    {
        super.onFragmentVisibleChange( visible );

        if ( visible )
        {
            refreshMembers();
        }
    }

    private void refreshMembers() {
        // Creates the presenter if it does not exist yet, so the refresh below has something to
        // call.
        if ( presenter == null )
        {
            getPresenter();
        }

        presenter.refresh();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onLoadMore( RefreshLayout smartRefreshLayout ) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh( RefreshLayout smartRefreshLayout ) {
        presenter.refresh();
    }

    @Override
    public void showEmptyState( boolean isEmpty ) {
        //先结束刷新，再设置空布局的显示
        requestDataFinish( presenter.getUserList().isLastPaged() );
        setVisibility( R.id.tv_empty, isEmpty );
        adapter.notifyDataChanged();
    }

    /**
     * Relays to the widget so the shared gift label follows this page's count.
     */
    @Override
    public void onSelectionChanged() {
        widget.updateGiftText();
    }

    @Override
    public void clearSelection() {
        widget.clearSelection();
    }

    public static MembersFragment newInstance( int id, String sex ) {
        Bundle bundle = new Bundle();
        bundle.putInt( "group_id", id );
        bundle.putString( "sex", sex );

        MembersFragment fragment = new MembersFragment();
        fragment.setArguments( bundle );

        return fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        if ( presenter == null ) {
            presenter = new MembersPresenter( this );
        }
        return presenter;
    }

    public void setSelectable( boolean gift_mode ) {
        adapter.setSelectMode( gift_mode );
        adapter.notifyDataChanged();
    }

    /**
     * Leaving select-all empties the ids. Entering it copies the ids of loaded members only,
     * although getSelectedCount then reports the server's total.
     */
    public void toggleSelectAll() {

        if ( presenter.isAllSelected() ) {
            presenter.getSelectedIds().clear();
        } else {
            //把当前所有成员的id加入选中列表
            presenter.updateSelectedIds();
        }

        // The flag flips after the ids change; flipping it to false also resets the widget's
        // select-all button through clearSelection.
        presenter.setAllSelected( !presenter.isAllSelected() );
        adapter.notifyDataChanged();
    }

    public boolean isAllSelected() {
        return presenter.isAllSelected();
    }

    /**
     * Returns this so it can be chained onto newInstance.
     */
    public MembersFragment setWidget( GiftMembersView widget ) {
        this.widget = widget;
        return this;
    }

    public List<String> getSelectedIds() {
        return presenter.getSelectedIds();
    }

    public int getSelectedCount() {
        return presenter.getSelectedCount();
    }

    public String getSex() {
        return presenter.getSex();
    }
}
