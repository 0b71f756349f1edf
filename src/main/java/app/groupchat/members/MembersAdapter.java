/*
 * Lists the members of one tab, with all data taken from the presenter by position. The tick on
 * each row is on when the presenter is in select-all state or holds that member's id as a string.
 * In select mode a tap changes the presenter's selection, tells the presenter, and rebinds every
 * row; outside it, a tap opens the profile. setSelectMode only sets the flag, so call
 * notifyDataChanged afterwards for the rows to show or hide their ticks.
 */
package app.groupchat.members;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.braletia.shape.AnsenTextView;

import m.q.j.y.groupchat.R;

/**
 * 群成员列表 of one tab. In select mode (sending a gift) a tap picks or drops the member; otherwise
 * it opens the member's profile.
 */
public class MembersAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private MembersPresenter presenter;
    private boolean selectMode = false;

    public MembersAdapter(MembersPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_group_member_mqjy;
    }

    @Override
    public int getItemCount() {
        // The row count follows the presenter's user list; this adapter keeps no copy of the data.
        return presenter.getUsers().size();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        holder.setImageUrl(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setText(R.id.tv_age, String.valueOf(user.getAge()));
        ((AnsenTextView) holder.getView(R.id.tv_age)).eB0(user.isMan(), true);
        // Ids are stored in the selection as strings, so user 15 is kept as "15".
        final String id = String.valueOf(user.getId());
        holder.setVisibility(R.id.iv_select, selectMode ? View.VISIBLE : View.GONE);
        // Select-all marks every row without putting each id into the selected set.
        holder.setSelected(R.id.iv_select, presenter.isAllSelected() || presenter.isSelected(id));
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (!selectMode) {
                    presenter.getRouter().openUserDetailById(user.getId());
                    return;
                }
                // updateSelectedIds is called before the removal, so there is a set to remove this
                // id from.
                if (presenter.isAllSelected()) {
                    // Dropping one member ends select-all; the others stay picked.
                    presenter.updateSelectedIds();
                    presenter.getSelectedIds().remove(id);
                    presenter.setAllSelected(false);
                } else if (presenter.isSelected(id)) {
                    presenter.getSelectedIds().remove(id);
                } else {
                    presenter.getSelectedIds().add(id);
                }
                // The whole list is rebound, because leaving select-all changes the tick on every
                // row, not only this one.
                presenter.notifySelectionChanged();
                notifyDataSetChanged();
            }
        });
    }
}
