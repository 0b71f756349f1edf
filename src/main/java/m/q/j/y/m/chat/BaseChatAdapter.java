/*
 * Chooses a row layout for each message read from the listener. The layout resource id doubles as
 * the view type, so onCreateViewHolder inflates the type directly into a BaseViewHolder.
 * Subclasses supply the message count and the binding, and the one-argument onBindViewHolder hook
 * runs after each binding. The refresh helpers wrap RecyclerView notifications, and refreshItem
 * ignores positions outside the list.
 */
package m.q.j.y.m.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseViewHolder;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

/**
 * 单聊消息列表的基类：按消息的种类和收发方向选行布局（布局 id 即 view type），
 * 子类绑定每一行。数据全部从 listener 读取。
 */
public abstract class BaseChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not assigned in this class, yet getItemLayout dereferences it, so a subclass sets it before
     * the list asks for view types.
     */
    protected ChatListener listener;

    /** 绑定第 position 条消息 */
    protected abstract void bindMessage(BaseViewHolder holder, int position);

    /** 消息条数 */
    public abstract int getMessageCount();

    /**
     * 第 position 条消息的行布局
     */
    public int getItemLayout(int position) {
        ChatMsgDM msgDM = listener.getMessage(position);
        // Checks run top to bottom, so a message matching several predicates takes the first
        // matching layout. A null message, for example from an out-of-range position, gets the tip
        // row, as does any unmatched kind at the end.
        if (msgDM == null || msgDM.isTip() || msgDM.isRecall()) {
            return R.layout.item_msg_tip_mqjy;
        } else if (msgDM.isText() || msgDM.isTextGift() || msgDM.isTextGiftcupid()) {
            // Text, text-gift and cupid text-gift messages share one layout pair. Messages the
            // user sent use the right-hand layout and received ones the left.
            return msgDM.isSelfSend() ? R.layout.item_msg_text_right_mqjy : R.layout.item_msg_text_left_mqjy;
        } else if (msgDM.isImage()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_img_right_mqjy : R.layout.item_msg_img_left_mqjy;
        } else if (msgDM.isAudio()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_audio_right_mqjy : R.layout.item_msg_audio_left_mqjy;
        } else if (msgDM.isGift()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_gift_right_mqjy : R.layout.item_msg_gift_left_mqjy;
        } else if (msgDM.isGameFinger() || msgDM.isGameDice()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_game_right_mqjy : R.layout.item_msg_game_left_mqjy;
        } else if (msgDM.isDynamic()) {
            // Dynamic cards, call banners and info cards each use one layout whatever the sender.
            // Calls always take the left banner.
            return R.layout.item_msg_dynamic_mqjy;
        } else if (msgDM.isCall()) {
            return R.layout.item_msg_dialog_banner_left_mqjy;
        } else if (msgDM.isDialogVideo() || msgDM.isDialogAudio()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_dialog_right_mqjy : R.layout.item_msg_dialog_left_mqjy;
        } else if (msgDM.isRedPacket()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_red_packet_right_mqjy : R.layout.item_msg_red_packet_left_mqjy;
        } else if (msgDM.isInfoCard()) {
            return R.layout.item_msg_info_card_mqjy;
        }
        return R.layout.item_msg_tip_mqjy;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the layout id is the type, holders are only reused among rows that inflate the
        // same layout.
        return getItemLayout(position);
    }

    @Override
    public int getItemCount() {
        return getMessageCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Valid only because every view type is a layout id returned by getItemLayout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMessage((BaseViewHolder) holder, position);
        // Runs after the subclass binding. It is empty here and meant for overriding.
        onBindViewHolder(holder);
    }

    /** 每一行绑定之后调用 */
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Positions are checked against the current count. With 10 messages, positions -1 and 10
        // are ignored.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void notifyItemChangedAt(int position) {
        refreshItem(position);
    }

    public void notifyRangeChanged(int position, int count) {
        // Passes straight to notifyItemRangeChanged.
        notifyItemRangeChanged(position, count);
    }

    /** 聊天对象的资料有变化（头像、贵族标识） */
    public void updateUser(User user) {
        // The argument is not read. Every visible row is rebound, so each row redraws the chat
        // user's details.
        notifyDataSetChanged();
    }
}
