/*
 * Binds family members held by the presenter into avatar rows that show a name and a role badge,
 * and opens a member's detail page when a row is clicked. The adapter keeps no list of its own:
 * every bind, click and count reads the presenter's member list at that moment.
 */
package app.family.list;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;

import m.q.j.y.family.R;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FamilyListPresenter dataSource;

    public FamilyMemberAdapter(FamilyListPresenter dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_member_mqjy;
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {

            // The row position is read from the view's tag, keyed by the view id, which
            // setItemClickListener sets during binding.
            int position = (int) v.getTag(v.getId());
            User user = dataSource.getMember(position);
            if (null == user) {
                return;
            }
            dataSource.getNavigator().openUserDetail(user.getId());
        }
    };

    @Override
    protected void onBindData(BaseViewHolder holder, int position) {
        User user = dataSource.getMember(position);
        if (null == user) {
            return;
        }
        holder.setImageUrl(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setText(R.id.tv_role, user.getRole_text());
        // The selected state marks patriarchs, so the badge can look different for them than for
        // other managers.
        holder.setSelected(R.id.tv_role, user.isPatriarch());
        holder.setSelected(R.id.iv_role, user.isPatriarch());
        ((AnsenTextView) holder.getView(R.id.tv_role)).eB0();
        // 管理员
        holder.setVisible(R.id.tv_role, user.isManager());
        holder.setVisible(R.id.iv_role, user.isManager());
        holder.setItemClickListener(itemClickListener,position);
    }

    @Override
    public int getDataCount() {
        // At most four members are shown: ten members give four rows, two give two, and a null
        // list gives none.
        return dataSource.getMembers() != null ? Math.min(dataSource.getMembers().size(),4) : 0;
    }
}
