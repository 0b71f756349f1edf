/*
 * Maps each chat row to a layout resource that serves as both its view type and its layout id, so
 * the base recycler adapter inflates the right bubble for each message kind and sender side.
 * Subclasses supply the data source and the binding, and positions pass through unchanged because
 * the list has no header rows.
 */
package app.family.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;

import m.q.j.y.family.R;

public abstract class ChatMsgAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected ChatDataSource dataSource;


    @Override
    public int getItemViewType(int position) {
        // A null chat at this position falls back to the tip layout instead of throwing.
        Chat chat = dataSource.getChat(position);
        if (chat == null) {
            return R.layout.item_family_msg_tip_mqjy;
        }
        if (chat.isTip()) {
            return R.layout.item_family_msg_tip_mqjy;
        } else if (chat.isText()) {
            // Messages sent by the current user get the right-hand layout, all others the
            // left-hand one; the same split applies to every kind below.
            return chat.isSelfSend() ? R.layout.item_family_msg_text_right_mqjy : R.layout.item_family_msg_text_left_mqjy;
        } else if (chat.isImage()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_img_right_mqjy : R.layout.item_family_msg_img_left_mqjy;
        } else if (chat.isAudio()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_audio_right_mqjy : R.layout.item_family_msg_audio_left_mqjy;
        } else if (chat.isGift()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_gift_right_mqjy : R.layout.item_family_msg_gift_left_mqjy;
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_game_right_mqjy : R.layout.item_family_msg_game_left_mqjy;
        } else if (chat.isRedPacket()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_red_packet_right_mqjy : R.layout.item_family_msg_red_packet_left_mqjy;
        }
        // Any kind not matched above gets a placeholder layout rather than failing.
        return R.layout.item_family_msg_undefined_mqjy;
    }

    /** The row's layout, which is also its view type. */
    @Override
    protected int getLayoutId(int position) {
        return getItemViewType(position);
    }

    @Override
    protected int convertPosition(int position) {
        // With no headers, adapter positions equal data-source positions.
        return position;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }
}
