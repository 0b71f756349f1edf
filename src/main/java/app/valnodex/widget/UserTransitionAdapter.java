/*
 * Each position of the looping pager binds one user's page. The adapter reports a huge item count
 * whenever the presenter has users, and each bind asks the presenter for the user at that
 * position, which wraps the position onto the list. Taps on the follow, avatar, chat and top-left
 * views are passed on to the presenter or to its view callback, along with the bound position.
 */
package app.valnodex.widget;

import android.content.Context;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import m.q.j.y.usertransition.R;

/**
 * One page per user of the looped list: cover (the video plays over it when it is one), name and
 * the follow, chat and profile actions.
 */
public class UserTransitionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private UserTransitionPresenter presenter;
    private Context context;

    /**
     * The adapter reads users, the view callback and follow actions from this presenter, so the
     * presenter's list must be loaded before the pager shows anything.
     */
    public UserTransitionAdapter(UserTransitionPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /** The list grew or changed. */
    public void refresh() {
        // The item count stays at its looped value, so a full rebind is what makes pages pick up
        // users appended by loadMore.
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_user_transition_mqjy;
    }

    @Override
    public int getItemCount() {
        // The pager loops: positions far from 0 map back onto the users.
        return presenter.getUsers().isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        // The presenter wraps the position onto its list: with 3 users, position 7 gives index 1.
        User user = presenter.getUser(position);
        // Reached only if the list empties after the count was taken, since an empty list reports
        // zero items.
        if (user == null) {
            return;
        }
        // Lets code that holds only the item view get back to its holder.
        holder.itemView.setTag(holder);
        holder.setImageUrl(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setVisibility(R.id.iv_play, View.GONE);
        // After a successful follow the presenter marks the user and asks for this item to change,
        // so the rebind hides the button.
        holder.setVisibility(R.id.iv_follow, user.isFollowing() ? View.GONE : View.VISIBLE);
        // The presenter's getView returns its FeedbackImageCallback, so this cast holds for
        // presenters built with one.
        FeedbackImageCallback view = (FeedbackImageCallback) presenter.getView();
        holder.setOnClickListener(R.id.iv_follow, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.follow(position);
            }
        });
        holder.setOnClickListener(R.id.iv_avatar, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                view.showItemAt(position);
            }
        });
        holder.setOnClickListener(R.id.tv_chat, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                view.onItemRemoved(position);
            }
        });
        holder.setOnClickListener(R.id.view_top_left, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                view.onLoaded();
            }
        });
    }
}
