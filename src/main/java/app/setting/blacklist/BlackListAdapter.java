/*
 * RecyclerView adapter that draws rows straight from BlackListPresenter's user list and sends
 * unblock taps back to it. Each bind stores the row position as a tag on the item view, keyed by
 * R.id.iv_avatar, and the click listener reads that tag at click time to find the user to unblock.
 */
package app.setting.blacklist;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import mq.yh.au.setting.R;

public class BlackListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    protected ImageLoader imageLoader;
    protected BlackListPresenter presenter;

    public BlackListAdapter(BlackListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_blacklist_mqjy_au;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // getUser is a plain list lookup, so an index out of range throws; this check covers only
        // null entries.
        User user = presenter.getUser(position);
        if (null == user) {
            return;
        }
        //        绑定ViewHolder
        //        初始化控件
        //       数据填充
        holder.itemView.setTag(R.id.iv_avatar, position);  // 在itemView上打标签，记录位置
        final AnsenTextView tvAge = holder.getView(R.id.tv_age);
        tvAge.eB0(user.isMan(), true);
        holder.setText(R.id.tv_age, user.getAge());
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setTextString(R.id.tv_nickname, user.getNickname());
    }

    class ItemClickListener extends ViewClickListener {

        //        要传值要创建构造函数来传值
        private BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The cast assumes onBindItem has already tagged this item view; an untagged view
            // would fail when unboxing null.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);

            // The whole-row listener also reaches here, but only the tv_relieve button triggers an
            // unblock; row taps do nothing.
            if (v.getId() == R.id.tv_relieve) {
                presenter.deleteUser(position);
            }
        }
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        holder.setClickListener(R.id.tv_relieve, new ItemClickListener(holder));
        holder.itemView.setOnClickListener(new ItemClickListener(holder));
    }

    @Override
    public int getDataCount() {
        // The count comes from the same list getUser reads, so bound positions stay within it.
        return presenter.getUsers().size();
    }
}
