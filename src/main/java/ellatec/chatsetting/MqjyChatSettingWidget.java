/*
 * Hosts the chat-settings screen, a vertical RecyclerView of rows from ChatSettingPresenter plus a
 * follow button. getPresenter creates the presenter lazily, and the adapter shares that same
 * instance. onAfterCreate binds the User passed as the screen parameter. The presenter then calls
 * back refresh, setFollowed and setItemTop to update the screen.
 */
package ellatec.chatsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.ItemBean;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import m.q.j.y.m.ellatec.R;

public class MqjyChatSettingWidget extends BaseWidget implements ChatSettingView {

    private RecyclerView recyclerView;
    private ChatSettingAdapter adapter;
    private ChatSettingPresenter presenter;

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow();
            }
        }
    };

    public MqjyChatSettingWidget(Context context) {
        super(context);
    }

    public MqjyChatSettingWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MqjyChatSettingWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_chat_setting_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the full reloads after each change redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        // Uses the presenter field as it stands, so getPresenter must already have created it;
        // otherwise the adapter holds null.
        adapter = new ChatSettingAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        try {
            // A parameter of another type throws here and the screen closes. A null parameter
            // leaves the list empty.
            User user = (User) getParam();
            if (user != null) {
                presenter.bindUser(user);
                // The follow button's selected state mirrors the user's following flag.
                setSelected(R.id.tv_follow, user.isFollowing());
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_follow, followClickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refresh() {
        if (recyclerView != null) {
            // Posted to the view's message queue so the reload runs later on the UI thread,
            // whatever thread calls refresh.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.reloadData();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result with request code 30 is read, taking the remark from the "str"
        // extra. setRemark ignores it when unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            String remark = intent.getStringExtra("str");
            presenter.setRemark(remark);
        }
    }

    @Override
    public void setFollowed(boolean isFollowed) {
        setSelected(R.id.tv_follow, isFollowed);
    }

    @Override
    public void setItemTop(int index, boolean isPlacedTop) {
        if (adapter != null) {
            try {
                // A null item from a bad index makes setPlacedTop throw, which is caught and
                // logged. The list is not redrawn here.
                ItemBean itemBean = presenter.getItem(index);
                itemBean.setPlacedTop(isPlacedTop);
                presenter.setItem(index, itemBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
