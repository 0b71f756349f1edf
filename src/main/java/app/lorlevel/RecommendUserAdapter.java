/*
 * Binds each recommended user to a square card and handles its chat and detail buttons. It holds
 * no data of its own: the item count and each item come from the presenter's user list. Click
 * listeners are attached once per holder and look up the user by the holder's position when
 * clicked.
 */
package app.lorlevel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

/**
 * 好友推荐
 */
public class RecommendUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected ImageLoader imageLoader;
    protected RecommendUserPresenter presenter;

    public RecommendUserAdapter(RecommendUserPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImageLoader();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_recommend_mqjy_auth;
    }

    /**
     * 显示列表item信息
     *
     * @param holder
     * @param index
     */
    @Override
    public void bindItem(BaseViewHolder holder, int index) {
        // getUser returns null for an index outside the list, and then nothing is bound.
        User user = presenter.getUser(index);
        if (user == null)
            return;

        // Stores the index under the R.id.iv_avatar key, separate from the untagged holder set at
        // the end.
        holder.itemView.setTag(R.id.iv_avatar, index);

        //设置封面
        imageLoader.displayImage(user.getCover_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_def_ava);

        //界面大小
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Cards are square, with both sides equal to the screen width minus 30dp.
        lp.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        lp.height = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        holder.itemView.setLayoutParams(lp);

        //显示用户昵称
        holder.setText(R.id.tv_nickname, user.getNickname());

        //显示用户年龄
        AnsenTextView atv = (AnsenTextView)holder.getView(R.id.atv_age);
        holder.setText(R.id.atv_age, user.getAge() + "");
        atv.eB0(user.isMan(), true);

        //显示内心独白
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setText(R.id.tv_monologue, user.getMonologue());
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
        } else {
            // The monologue is hidden when it is null or empty, so a reused card does not keep the
            // previous user's text.
            holder.setVisibility(R.id.tv_monologue, View.GONE);
        }

        holder.itemView.setTag(holder);
    }

    /**
     * 添加按钮事件回调
     *
     * @param holder
     */
    @Override
    public void setupClickListeners(BaseViewHolder holder) {
        super.setupClickListeners(holder);

        // One listener serves both buttons and tells them apart by view id.
        ActionClickListener acl = new ActionClickListener(holder);
        holder.setOnClickListener(R.id.iv_private_chat, acl);
        holder.setOnClickListener(R.id.iv_goto_detail, acl);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    private class ActionClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        ActionClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read at click time, so it follows the card even after other cards
            // are removed.
            int pos = this.holder.getItemPosition();
            User user = presenter.getUser(pos);
            if (user == null)
                return;

            if (v.getId() == R.id.iv_private_chat) // 私聊
            {
                presenter.getRouteManager().openChatByUserId(user.getId());
            } else if (v.getId() == R.id.iv_goto_detail) //查看主页
            {
                presenter.getRouteManager().openUserDetail(user.getId());
            }
        }
    }

}
