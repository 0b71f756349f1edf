/*
 * Binds the presenter's shared user ranking list into rows, reading the list afresh on every bind
 * and count so the rows follow whatever the presenter currently holds. Rows for the first three
 * entries are collapsed to zero size, because the dialog's medal header shows those users. Every
 * later row shows the rank, profile details and a level chosen by the ranking type, and a tap
 * opens that user's detail page through the presenter's router.
 */
package app.family.ranking;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.views.LevelView;

import m.q.j.y.family.R;

public class FamilyRankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FamilyRankingPresenter presenter;

    public FamilyRankingAdapter(FamilyRankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_ranking_mqjy;
    }

    private ViewClickListener itemClickListener=new ViewClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes back from the view's tag stored under the view's own id, so it is
            // the same index passed to setOnClickListener in bindItem.
            int tag=(int)view.getTag(view.getId());

            User user = presenter.getUsers().get(tag);
            if (user == null) {
                return;
            }
            presenter.getRouter().openUserDetailById(user.getId());
        }
    };


    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // the first three users are shown in the header
        if (position < 3) {
            // Collapsing these rows instead of dropping them keeps adapter positions equal to
            // indices in getUsers().
            setItemVisible(holder, false);
            return;
        }
        setItemVisible(holder, true);
        User user = presenter.getUsers().get(position);
        if (user == null) {
            return;
        }
        // Rank is one-based: position 3, the first visible row, shows "4".
        holder.setText(R.id.tv_num, position + 1 + "");
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setTextString(R.id.tv_contribution, user.getRank_value_text());
        holder.setImageUrl(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_home_default);
        LevelView levelView = (LevelView) holder.getView(R.id.lv_level);
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        tvAge.eB0(user.isMan(), true);
        holder.setTextString(R.id.tv_age, user.getAge());
        // The fortune tab shows the fortune level; charm and any other type use the charm level.
        boolean isFortune = TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_FORTUNE);
        levelView.setLevel(isFortune ? user.getFortune_level_info() : user.getCharm_level_info());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.setImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        // The divider is hidden only under the last entry, for example position 9 of a ten-user
        // list.
        holder.setVisibility(R.id.view_line_split, (presenter.getUsers().size() - 1 == position) ? View.GONE : View.VISIBLE);
        holder.setOnClickListener(itemClickListener,position);
    }

    @Override
    public int getItemCount() {
        // This includes the three collapsed top entries, so the count is the full list size.
        return presenter.getUsers().size();
    }

    /**
     * A recycled holder may have been collapsed by an earlier bind, so the visible branch must
     * restore WRAP_CONTENT height and MATCH_PARENT width, not only the visibility.
     */
    public void setItemVisible(BaseViewHolder holder, boolean isVisible) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (isVisible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Reassigning the params makes the item view request a layout with the new size.
        holder.itemView.setLayoutParams(layoutParams);
    }
}
