/*
 * Binds each family member row from the presenter's list and turns a row tap into either opening
 * the user's detail page or an action menu. The menu offered depends on the viewer's role in the
 * current family and the tapped user's role; a chosen item is matched back by its title text and
 * forwarded to the presenter, with kick-out first confirmed in a dialog. selectedPosition carries
 * the tapped row from the tap to the menu and dialog handlers.
 */
package app.family.members;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.menu.DialogItem;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.family.R;

public class MembersAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyMembersPresenter presenter;
    private ImageLoader imageLoader;
    private ConfirmDialog dialog;


    public MembersAdapter(FamilyMembersPresenter presenter) {
        this.presenter = presenter;
        this.imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_member_mqjy;
    }

    @Override
    protected void onBindView(BaseViewHolder holder, int position) {
        // Rows past the presenter's list give null and are left unbound.
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        holder.setText(R.id.tv_name, user.getNickname());
        holder.setText(R.id.tv_vitality, "今日活跃度：" + user.getDay_score());
        holder.setNumberText(R.id.tv_age, user.getAge());
        ((AnsenTextView) holder.findView(R.id.tv_age)).eB0(user.isMan(), true);
        holder.setText(R.id.tv_role, user.getRole_text());
        holder.getLevelView(R.id.lv_noble).setLevel(user.getNoble_icon_url());
        holder.setItemClickListener(memberClickListener, position);

        if (user.isManager()) {
            holder.setVisibility(R.id.tv_role, View.VISIBLE);
            holder.setSelected(R.id.tv_role, user.isPatriarch());
        } else {
            holder.setVisibility(R.id.tv_role, View.GONE);
        }

        SVGAImageView tagImageView = (SVGAImageView) holder.findView(R.id.svga_tag);
        if (tagImageView != null) {
            // Hidden first because recycled rows keep the previous user's tag view state; bindTag
            // shows it again only when this user has a tag.
            holder.setVisibility(R.id.svga_tag, View.GONE);
            bindTag(user.getTag(), tagImageView);
        }

        // Sex 1 picks the first default avatar, any other value the second.
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), user.getSex() == 1 ? R.mipmap.icon_default_avatar : R.mipmap.icon_default_avatar_woman);
    }

    private void bindTag(TagInfo taginfo, SVGAImageView tagImageView) {
        if (taginfo != null && tagImageView != null) {
            if (taginfo.isSvga()) {
                tagImageView.setVisibility(View.VISIBLE);
                tagImageView.Il1(taginfo.getTag_url());
            } else {
                tagImageView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(taginfo.getTag_url(), tagImageView);
            }
        }
    }

    /**
     * Row of the last tap, -1 before any; the menu and confirm handlers act on it.
     */
    private int selectedPosition = -1;

    private ViewClickListener memberClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The position is unboxed from the view's tag stored under the view's own id, so that
            // tag must be present.
            int position = (int) v.getTag(v.getId());
            showMemberMenu(position);
        }
    };

    ////////////////////action dialog

    private ActionDialog.ActionListener menuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int select, DialogItem item) {
            if (selectedPosition == -1 || presenter.getMember(selectedPosition) == null)
                return;
            // Titles are compared against the same string resources the menu was built from; the
            // cancel item matches none and does nothing.
            if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.unforbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                String message = "您确定将" + presenter.getMember(selectedPosition).getNickname() + "踢出家族吗？";
                // Kick-out is not sent yet; tag "0" routes the confirmation to removeMember.
                showKickDialog("", message, "0");
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                // permit_manger sends role 0 and add_manger role 1, which the presenter turns into
                // the local role code.
                presenter.setMemberRole(selectedPosition, 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                presenter.setMemberRole(selectedPosition, 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserDetailById(presenter.getMember(selectedPosition).getId());
            }
        }
    };

    public void showMemberMenu(int position) {
        // Stored before the checks, so the handlers use this row even when no menu ends up shown.
        this.selectedPosition = position;
        User user = presenter.getMember(position);
        if (user == null)
            return;
        if (presenter.getCurrentFamily() == null)
            return;
        // Tapping your own row, or any row when the viewer is not a manager, opens the detail page
        // with no menu.
        if (presenter.getCurrentUser().getId() == user.getId()) {
            presenter.getRouter().openUserDetailById(presenter.getMember(position).getId());
            return;
        }
        if (!presenter.getCurrentFamily().isManager()) {
            presenter.getRouter().openUserDetailById(user.getId());
            return;
        }

        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.find_data)));
        // Only a patriarch may promote or demote: non-elders get add_manger, elders permit_manger.
        if (presenter.getCurrentFamily().isPatriarch()) {
            if (!user.isElder()) {
                items.add(new DialogItem(getString(R.string.add_manger)));
            } else {
                items.add(new DialogItem(getString(R.string.permit_manger)));
            }
        }

        // Forbid and kick-out go to a patriarch for anyone, and to an elder for anyone but the
        // patriarch. E.g. a patriarch tapping an unforbidden elder sees find_data, permit_manger,
        // forbidden, family_kickout, cancel; an elder viewer passing the isManager check who taps
        // the patriarch sees only find_data and cancel.
        if (presenter.getCurrentFamily().isPatriarch() || (presenter.getCurrentFamily().isElder() && !user.isPatriarch())) {
            //其他条件有  普通成员
            if (user.isForbidden()) {
                items.add(new DialogItem(getString(R.string.cancel_forbidden)));
            } else {
                items.add(new DialogItem(getString(R.string.forbidden)));
            }
            items.add(new DialogItem(getString(R.string.family_kickout)));
        }
        items.add(new DialogItem(getString(R.string.cancel)));

        ActionDialog dialog = new ActionDialog(context, items);
        dialog.setActionListener(menuListener);
        dialog.show();
    }


    //封禁


    private ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onCancel(String tag) {

        }

        @Override
        public void onConfirm(String tag, String text) {
            // Tag "0" removes the selected member; tag "1" forbids them.
            if (TextUtils.equals(tag, "1")) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(tag, "0")) {
                presenter.removeMember(selectedPosition);
            }
        }


    };

    private void showKickDialog(String message, String content, String tag) {
        if (TextUtils.isEmpty(message)) {
            // An empty title picks the constructor without one; the content is then set again
            // either way.
            dialog = new ConfirmDialog(context, content, tag, dialogListener);
        } else {
            dialog = new ConfirmDialog(context, message, content, tag, dialogListener);
        }
        dialog.setContent(content);
        dialog.setCancelText("再想想");
        dialog.show();
    }

    @Override
    public int getDataCount() {
        return presenter.getMemberCount();
    }

}
