/*
 * Hosts the chat settings screen as a ChatSettingView. getPresenter creates the presenter lazily,
 * and the adapter and the follow button share that instance. After creation, the User passed as
 * the widget's parameter is bound, and this fills the list. Presenter callbacks refresh the list,
 * the follow button's selected state, and the pin flags.
 */
package app.chat.chatsetting;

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

import m.q.j.y.m.chat.R;

public class MqjyChatSettingWidget extends BaseWidget implements ChatSettingView {
    private ChatSettingPresenter presenter;
    private RecyclerView recyclerView;
    private ChatSettingAdapter adapter;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // Only the follow button is handled here; the list rows have their own listeners
                // in the adapter.
                if (v.getId() == R.id.tv_follow) {
                    presenter.toggleFollow();
                }
            }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_chat_setting_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, a full data refresh redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter captures the presenter field as it is now, so getPresenter must already have
        // created it.
        recyclerView.setAdapter(adapter = new ChatSettingAdapter(presenter));

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        try {
            // If the parameter is not a User, the cast throws and the widget finishes. A null
            // parameter leaves the list empty.
            User user = (User) getParam();
            if (user != null) {
                presenter.bindUser(user);
                // The follow button's selected state is initialised from the bound user.
                setSelected(R.id.tv_follow, user.isFollowing());
            }
        } catch (Exception e) {
            finish();
        }

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_follow,clickListener);
    }

    public MqjyChatSettingWidget(Context context) {
        super(context);
    }

    public MqjyChatSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyChatSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused afterwards, so every caller shares one presenter.
        if (presenter == null)
            presenter = new ChatSettingPresenter(this);
        return presenter;
    }



    @Override
    public void refreshItems() {
        if (recyclerView != null) {
            // The refresh is posted to the list's queue, so it runs on the UI thread even when
            // called from a request callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null)
                        adapter.refreshData();
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 30 is used. The new remark is read from the "str"
        // extra, and data is assumed to be non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            final String str = data.getStringExtra("str");
            presenter.updateRemark(str);
        }
    }

    @Override
    public void setFollowed(boolean isFollow) {
        setSelected(R.id.tv_follow, isFollow);
    }

    @Override
    public void setItemPlacedTop(int index, boolean isPlacedTop) {
        // Nothing is done until onCreateContent has built the adapter.
        if (adapter == null)
            return;
        try {
            // Only the stored item's flag changes, with no refresh; the switch already shows the
            // state set by its listener. A null item throws, and this is caught and printed.
            ItemBean item = presenter.getItem(index);
            item.setPlacedTop(isPlacedTop);
            presenter.setItem(index, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
