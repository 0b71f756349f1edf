/*
 * Binds each followed user to a row showing avatar, name, age and follow button, and routes taps
 * back to the presenter. The adapter keeps no data of its own: the item count and row contents are
 * read from FollowPresenter on every bind. Each row stores its bound position in a view tag, which
 * the row's click listener reads when tapped.
 */
package fans.myfollow;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.audio.AudioPlayerView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.listener.ViewClickListener;

import mq.yh.au.fans.R;

/**
 * 关注列表适配器
 */
public class FollowAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private FollowPresenter presenter;

    public FollowAdapter(FollowPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 回收资源
     */
    public void releaseRequest() {
        // Setting the field to null afterwards makes a second call do nothing, for example a
        // release on hide and then again on destroy.
        if (request != null) {
            request.release();
        }
        request = null;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fans_mqjy_au;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // getUser returns null for a position outside the list, and in that case the row keeps
        // whatever it last showed.
        if (user == null ) {
            return;
        }
        // The position is stored on the row under the avatar id so that the listener, created once
        // per holder, reads the row's current position at click time rather than the position when
        // the listener was made.
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, user.getShowName());
        // 性别
        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age);
        tv_age.eB0(user.getSex() == 1, true);
        holder.setText(R.id.tv_age, user.getAge());
        AnsenTextView tv_follow = (AnsenTextView) holder.getView(R.id.tv_follow);
        tv_follow.eB0(!user.isFollowing(), true);
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder serves both the follow button and the whole row; onViewClick
        // tells them apart by view id.
        FollowClickListener clickListener = new FollowClickListener(holder);
        holder.setOnClickListener(R.id.tv_follow, clickListener);
        holder.itemView.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
    class FollowClickListener extends ViewClickListener {
        private BaseViewHolder holder;
        public FollowClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int position = (Integer) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.tv_follow) { // 关注
                presenter.toggleFollow(position);
            } else { // 进入该用户个人页面
                if (presenter.getUser(position) != null) {
                    presenter.getRouter().openUserDetail(
                            presenter.getUser(position).getId());
                }
            }
        }

    }

    private AudioPlayerView request;
}
