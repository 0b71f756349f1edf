/*
 * Renders the chat-settings rows held by ChatSettingPresenter in a RecyclerView and turns row taps
 * and switch flips into presenter calls. The presenter supplies the row data and count on every
 * bind, so the adapter keeps no list of its own. Each bound position is stored on a view as a tag
 * and read back by the shared listeners to find the row again.
 */
package ellatec.chatsetting;

import android.view.View;
import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.ItemBean;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.kiwi.dialog.RemarkDialog;

import m.q.j.y.m.ellatec.R;

public class ChatSettingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ChatSettingPresenter presenter;
    private RemarkDialog remarkDialog;

    /**
     * One listener serves every pin-to-top switch. It reads the row index from the tag stored
     * under the switch's own id, which is R.id.sb_status, the same key bindItem uses.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SwitchButton sbButton = (SwitchButton) buttonView;
            // Reapplies the new state without raising another event, then lets the presenter flip
            // the chat record's top flag.
            sbButton.setCheckedImmediatelyNoEvent(isChecked);

            int index = (int) sbButton.getTag(sbButton.getId());
            presenter.toggleTop(index);
        }
    };

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The position is read from the tag stored under the clicked view's own id. A stale
            // index gets null from getItem, so the tap is ignored.
            int index = (Integer) v.getTag(v.getId());
            ItemBean entity = presenter.getItem(index);
            if (entity == null) {
                return;
            }

            // Flags are tested in this order, so a row matching several flags takes the first
            // branch that matches.
            if (entity.isReport()) {
                //举报
                presenter.getRouter().reportUserById(presenter.getUser().getId());
            } else if (entity.isShielding()) {
                //拉黑
                presenter.toggleBlacklist();
            } else if (entity.isInfo()) {
                presenter.getRouter().openUserDetailById(presenter.getUser().getId());
            } else if (entity.isSetRemarkName()) {
                //设置备注
                if (presenter.getUser() == null) {
                    return;
                }

                // A new dialog is made on each tap and kept in the field so the confirm callback
                // can close it.
                remarkDialog=new RemarkDialog(context,presenter.getUser());
                remarkDialog.setListener(remarkDialogCallback);
                remarkDialog.show();

            }
            else if(entity.isInvitationRealAuth()) {
                //邀请认证
                presenter.report();
            }
        }
    };

    private RemarkDialog.RemarkListener remarkDialogCallback=new RemarkDialog.RemarkListener() {
        @Override
        public void onConfirm(String remark) {
            // setRemark does nothing when the text equals the current remark, so confirming
            // unchanged text only closes the dialog.
            presenter.setRemark(remark);
            remarkDialog.cancel();
        }

        @Override
        public void onCancel() {

        }
    };

    public ChatSettingAdapter(ChatSettingPresenter p) {
        presenter = p;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_setting_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        ItemBean entity = presenter.getItem(position);
        if (entity == null) {
            return;
        }
        //隐藏所有状态
        holder.setVisibility(R.id.iv_avatar, View.GONE);
        holder.setVisibility(R.id.sb_status, View.GONE);
        // Recycled rows keep the previous row's visibility, so the arrow is turned back on here
        // and only the top-switch row hides it again.
        holder.setVisibility(R.id.iv_right, View.VISIBLE);
        if (entity.isInfo()){
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            holder.setImageUrl(R.id.iv_avatar,entity.getAvatarUrl());
        }else if (entity.isMessagePlaceTop()) {
            // The checked state is set without an event before the listener is attached, so
            // binding never calls toggleTop. The position tag lets the shared listener find this
            // row.
            holder.setVisibility(R.id.sb_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_right, View.GONE);
            ((SwitchButton) holder.getView(R.id.sb_status)).setCheckedImmediatelyNoEvent(entity.isPlacedTop());
            ((SwitchButton) holder.getView(R.id.sb_status)).setOnCheckedChangeListener(switchListener);
            ((SwitchButton) holder.getView(R.id.sb_status)).setTag(R.id.sb_status, position);
        }

        holder.setText(R.id.tv_nickname, entity.getTitle());
        //点击事件
        holder.setClickListener(itemClickListener, position);
    }

    @Override
    public int getDataCount() {
        // The count comes straight from the presenter's list, which bindUser rebuilds.
        return presenter.getItemCount();
    }
}
