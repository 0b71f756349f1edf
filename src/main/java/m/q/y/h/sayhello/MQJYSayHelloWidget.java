/*
 * Shows a batch of recommended users in a three-column grid and lets the user greet the selected
 * ones or skip to another batch. SayHelloPresenter holds the users and the selection, and
 * TodayFateAdapter draws them from the presenter. One click listener serves both the greeting
 * button and the title bar's right view, telling them apart by id. A finished refresh triggers the
 * next batch.
 */
package m.q.y.h.sayhello;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.adapter.TodayFateAdapter;

import m.q.j.y.assemble.R;

/**
 * 邂逅：一批推荐用户（三列），默认全选，点头像取消或选中；“打招呼”给选中的人打招呼后换下一批，
 * 标题栏右侧“换一批”直接换。
 */
public class MQJYSayHelloWidget extends BaseWidget implements SayHelloView {

    private SayHelloPresenter presenter;
    private TodayFateAdapter adapter;

    public MQJYSayHelloWidget(Context context) {
        super(context);
    }

    public MQJYSayHelloWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYSayHelloWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_say_hello_mqjy);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new TodayFateAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The refresh entry on the title bar is set up only when the host is
        // MQJYSayHelloBaseActivity. In any other host the first batch still loads, but only the
        // greeting button acts.
        if (getActivity() instanceof MQJYSayHelloBaseActivity) {
            SpannableString refreshText = new SpannableString("换一批");
            // The span covers the whole text, from 0 to its length of 3, tinted with mainColor.
            refreshText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)), 0, refreshText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((MQJYSayHelloBaseActivity) getActivity()).setRightButtonText(refreshText);
            View rightView = getActivity().findViewById(R.id.view_top_right);
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
                rightView.setOnClickListener(clickListener);
            }
        }
        presenter.loadNextBatch();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_accost, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Any other view id is ignored.
            if (v.getId() == R.id.tv_accost) {
                presenter.inviteSelectedUsers();
            } else if (v.getId() == R.id.view_top_right) {
                presenter.loadNextBatch();
            }
        }
    };

    @Override
    public void onUsersLoaded() {
        adapter.notifyDataSetChanged();
        // The empty label follows the presenter's user list after each load.
        setVisibility(R.id.tv_empty, presenter.getUsers().isEmpty());
    }

    @Override
    public void onRefreshFinished() {
        // Each reported refresh loads a further batch, as tapping the right button does.
        presenter.loadNextBatch();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SayHelloPresenter(this);
        }
        return presenter;
    }
}
