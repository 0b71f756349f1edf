/*
 * Binds the presenter's users to rows showing avatar, name, age and a follow button, and turns
 * clicks into presenter calls. The item count and each bound user come straight from
 * FansPresenter, so the adapter keeps no copy of the data. Each view holder gets one listener,
 * which tells a follow-button click from a click on the rest of the row by view id.
 */
package fans.list;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.audio.AudioPlayerView;
import com.app.presenter.ImageLoader;

import mq.yh.au.fans.R;

public class FansAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FansPresenter presenter;
    private AudioPlayerView audioPlayer;
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public FansAdapter(FansPresenter presenter) {
        this.presenter = presenter;
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    protected int request() {
        return R.layout.item_fans_mqjy_au;
    }

    @Override
    public void onBindItem(BaseViewHolder helper, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            // getUser returns null only for positions outside the presenter's list, and then the
            // row keeps what it showed before.
            return;
        }
        // the position is kept on the item view for the click listener
        helper.itemView.setTag(R.id.iv_avatar, position);
        avatarLoader.displayImage(user.getAvatar_url(), helper.getImageView(R.id.iv_avatar));
        helper.setText(R.id.tv_nickname, user.getShowName());
        // The age view is marked selected when sex equals 1.
        helper.setSelected(R.id.tv_age, user.getSex() == 1);
        helper.setText(R.id.tv_age, user.getAge());

        // The follow button is selected while the user is not yet followed.
        helper.setSelected(R.id.tv_follow, !user.isFollowing());
    }

    @Override
    public void initViewHolder(BaseViewHolder helper) {
        super.initViewHolder(helper);
        FollowClickListener clickListener = new FollowClickListener(helper);
        helper.setOnClickListener(R.id.tv_follow, clickListener);
        helper.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getDataCount() {
        return presenter.getUsers().size();
    }


    class FollowClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        public FollowClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // Reads the position stored during the last bind, so a recycled holder reports the row
            // it currently shows.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow(position);
            } else {
                if (presenter.getUser(position) != null) {
                    presenter.getRouteController().openUserDetailById(presenter.getUser(position).getId());
                }
            }
        }
    }
}
