/*
 * Screen that shows one family's members in a paged list with pull-to-refresh and load-more, both
 * forwarded to FamilyMembersPresenter. onAfterCreate takes the Family passed as the screen
 * parameter, hands it and its id to the presenter and starts the first load; replies come back
 * through onMembersUpdated, which redraws the list and the title count.
 */
package app.family.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.family.R;

/**
 * 描述,公会成员
 */
public class MQJYFamilyMembersWidget extends BaseWidget implements MembersView {

    private RecyclerView recyclerView;
    private MembersAdapter adapter;
    private FamilyMembersPresenter presenter;
    /**
     * Only the top-left back view closes the screen; other ids are ignored.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                MQJYFamilyMembersWidget.this.finish();
            }
        }
    };

    public MQJYFamilyMembersWidget(Context context) {
        super(context);
    }

    public MQJYFamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYFamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_person_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the presenter field as it stands, so getPresenter must already have
        // created it.
        recyclerView.setAdapter(adapter = new MembersAdapter(presenter));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left,R.mipmap.icon_title_back);
        Family family = null;
        // Any failure reading or casting the parameter leaves family null, and the screen closes
        // below.
        try {
            family = (Family) getParam();
        } catch (Exception w) {
        }
        if (family == null) {
            finish();
            return;
        }
        presenter.setCurrentFamily(family);
        presenter.setFamilyId(family.getId());
        setText(R.id.txt_top_center, "家族成员");
        presenter.refreshMembers();
    }

    @Override
    public void onMembersUpdated(int position) {
        // Passes whether the newest response was the last page.
        requestDataFinish(presenter.getFamily().isLastPaged());
        if (adapter != null) {
            // -1 means redraw every row; any other value redraws just that position, as after a
            // role change.
            if (position != -1) {
                adapter.refreshItem(position);
            } else {
                adapter.refreshAll();
            }
        }
        // The count is appended only when positive; e.g. 12 entries give the title followed by
        // (12), while 0 keeps the plain title.
        if (presenter.getFamily() != null && presenter.getFamily().getTotal_entries() > 0) {
            setText(R.id.txt_top_center, "家族成员(" + presenter.getFamily().getTotal_entries() + ")");
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on first request and reused after that.
        if (presenter == null)
            presenter = new FamilyMembersPresenter(this);
        return presenter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refreshMembers();

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }
}
