/*
 * Shows at most six users to pick for greeting, each with avatar, name, city and a select mark,
 * and a tap toggles that user's isSelect flag. The selection lives on the User objects from
 * UserSelectPresenter, which also reports whether only one user is selected.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.bravatro.data.UserSelectPresenter;
import com.bravatro.kiwi.R;

/**
 * 类描述:今日缘分列表
 */
public class TodayFateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private UserSelectPresenter userSource;

    public TodayFateAdapter(UserSelectPresenter userSource) {
        this.userSource = userSource;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_today_fate;
    }

    @Override
    protected void bindView(BaseViewHolder holder, final int position) {
        User user = userSource.getUser(position);
        if (user == null) {
            return;
        }

        AnsenImageView ansenImageView = (AnsenImageView) holder.findView(R.id.iv_select);
        ansenImageView.setSelected(user.isSelect());

        holder.setImageUrl(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_name, (CharSequence) user.getNickname());
        holder.setTextString(R.id.tv_location, user.getCity_name());
        holder.setOnClickListener(itemClickListener, position);
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int position = (int) v.getTag(v.getId());
            // When hasSingleSelection is true and the tapped user is selected, the toggle is
            // refused with a message, so the last selection stays; otherwise the flag flips and
            // only the select mark is refreshed.
            if (userSource.hasSingleSelection() && userSource.getUser(position).isSelect()) {
                userSource.showMessage("至少选择一个搭讪");
            } else {
                userSource.getUser(position).setSelect(!userSource.getUser(position).isSelect());
                notifyItemViewChanged(position, R.id.iv_select);
            }
        }
    };

    @Override
    public int getDataCount() {
        // Caps the count at six: 4 users give 4, and 9 users give 6.
        return userSource.getUsers().size() <= 6 ? userSource.getUsers().size() : 6;
    }
}
