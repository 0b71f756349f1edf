/*
 * Binds a horizontal preview of up to five items from the presenter's data, plus a trailing add
 * tile when the viewer belongs to the family. The adapter keeps no list of its own: the count,
 * each view type and each bound user are read from FamilyDetailPresenter on every call. Tapping a
 * member opens that user's detail page. Tapping the add tile calls presenter.requestReload().
 */
package app.family.detail;

import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import m.q.j.y.family.R;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;

public class MemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * TYPE_ADD marks the last slot, which holds the add tile when the viewer is a member of the
     * family.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_ADD = 1;
    protected ImageLoader imageLoader;
    private FamilyDetailPresenter presenter;

    public MemberAdapter(FamilyDetailPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_detail_member_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder baseHolder, int position) {
        if (baseHolder.getItemType() != TYPE_ADD) {
            User u = presenter.getMember(position);
            // If no user exists at this position, the recycled view keeps whatever it showed last.
            if (u == null) return;
            baseHolder.loadImage(R.id.iv_member_avatar, u.getAvatar_url(), R.mipmap.icon_default_avatar);
            baseHolder.setText(R.id.tv_member_name, u.getNickname());
            // Managers show a role badge, and its selected state sets the patriarch apart from
            // other managers.
            baseHolder.setVisible(R.id.tv_family_role, u.isManager());
            baseHolder.setSelected(R.id.tv_family_role, u.isPatriarch());
            baseHolder.setText(R.id.tv_family_role, u.getRole_text());
            baseHolder.setVisible(R.id.iv_family_role, u.isManager());
            baseHolder.setSelected(R.id.iv_family_role, u.isPatriarch());

        } else {//添加成员时
            baseHolder.setImageResource(R.id.iv_member_avatar, R.mipmap.icon_family_share_add_mqjy);
            // 4 is View.INVISIBLE, so the add tile keeps the badges' layout space.
            baseHolder.setVisibility(R.id.tv_family_role, 4);
            baseHolder.setVisibility(R.id.iv_family_role, 4);
            baseHolder.setText(R.id.tv_member_name, "");
        }
        baseHolder.setClickListener(itemClickListener, position);
    }

    @Override
    public void initHolder(final BaseViewHolder baseHolder) {
        super.initHolder(baseHolder);
    }

    @Override
    public int getViewType(int position) {
        // The last slot is the add tile only when getDataCount has reserved a slot for it, which
        // it does for members.
        if ((getDataCount() - 1) == position && presenter.getFamily().isInFamily()) {
            return TYPE_ADD;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getDataCount() {
        // For members there are up to four users plus the add tile: 2 users give 3 items, and 4 or
        // more give 5, so a fifth user is never shown. Non-members see up to five users.
        if (presenter.getFamily().isInFamily()) {
            return presenter.getMembers().size() > 4 ? 5 : presenter.getMembers().size() + 1;
        }
        return Math.min(presenter.getMembers().size(), 5);
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The clicked position is read from the view's tag, stored under the view's own id.
            int index = (int) v.getTag(v.getId());
            if (getViewType(index) == TYPE_ADD) {
                presenter.requestReload();
            } else {
                User u = presenter.getMember(index);
                presenter.getRouter().openUserDetailById(u.getId());
            }
        }
    };
}
