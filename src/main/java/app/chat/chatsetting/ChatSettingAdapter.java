/*
 * Shows the presenter's settings rows in a list and sends taps back to the presenter. On each
 * bind, a row's widgets are reset and then shaped by its item kind: the info row shows an avatar,
 * the pin row shows a switch, and the other rows show an arrow. Both listeners find their row
 * through a position tag set during binding. The remark row opens a dialog, and confirming it
 * passes the text to the presenter.
 */
package app.chat.chatsetting;

import android.view.View;
import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.ItemBean;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.kiwi.dialog.RemarkDialog;

import m.q.j.y.m.chat.R;

public class ChatSettingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * The switch is set to its new value without firing events. The row position is then read from
     * the tag keyed by the switch's own id, which bindItem stores, and passed to toggleTop.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ((SwitchButton) buttonView).setCheckedImmediatelyNoEvent(isChecked);
            int pos = (int) buttonView.getTag(buttonView.getId());
            presenter.toggleTop(pos);
        }
    };
    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The position is read from the tag keyed by the clicked view's id; bindItem hands pos
            // to setClickListener for this.
            int position = (int) v.getTag(v.getId());
            ItemBean item = presenter.getItem(position);
            // getItem returns null when the position is out of range, so a click on a stale row
            // does nothing.
            if (item == null)
                return;
            // Item kinds are tested in order and only the first match acts.
            if (item.isReport()) {
                presenter.getRouter().reportUserById(presenter.getUser().getId());
            } else if (item.isShielding()) {
                presenter.toggleBlack();
            } else if (item.isInfo()) {
                presenter.getRouter().openUserDetailById(presenter.getUser().getId());
            } else if (item.isSetRemarkName()) {
                if (presenter.getUser() == null)
                    return;
                // The dialog is kept in a field so dialogListener can close this same instance
                // after confirming.
                dialog = new RemarkDialog(context, presenter.getUser());
                dialog.setListener(dialogListener);
                dialog.show();
            }else if (item.isInvitationRealAuth()){
               presenter.reportUser();
            }
        }
    };

    private RemarkDialog.RemarkListener dialogListener = new RemarkDialog.RemarkListener() {
        @Override
        public void onConfirm(String str) {
            // updateRemark itself skips the request when the text equals the current remark.
            presenter.updateRemark(str);
            dialog.cancel();
        }

        @Override
        public void onCancel() {
        }
    };

    private ChatSettingPresenter presenter;
    private RemarkDialog dialog;

    public ChatSettingAdapter(ChatSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_setting_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int pos) {
        ItemBean item = presenter.getItem(pos);
        if (item == null) {
            return;
        }
        // Holders are recycled, so all three widgets are reset on every bind before the item kind
        // turns on what it needs.
        holder.setVisibility(R.id.iv_avatar, View.GONE);
        holder.setVisibility(R.id.sb_status, View.GONE);
        holder.setVisibility(R.id.iv_right, View.VISIBLE);
        if (item.isInfo()) {
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            holder.loadImage(R.id.iv_avatar, item.getAvatarUrl());
        } else if (item.isMessagePlaceTop()) {
            holder.setVisibility(R.id.sb_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_right, View.GONE);
            ((SwitchButton) holder.getView(R.id.sb_status)).setCheckedImmediatelyNoEvent(item.isPlacedTop());
            ((SwitchButton) holder.getView(R.id.sb_status)).setOnCheckedChangeListener(checkedListener);
            ((SwitchButton) holder.getView(R.id.sb_status)).setTag(R.id.sb_status, pos);
        }
        holder.setText(R.id.tv_nickname, item.getTitle());
        holder.setClickListener(itemClickListener, pos);
    }

    @Override
    public int getDataCount() {
        // The count follows the presenter's list, which bindUser rebuilds before asking the view
        // to refresh.
        return presenter.getItemCount();
    }


}
