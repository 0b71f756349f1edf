/*
 * Chooses the row layout for each chat message by asking the shared presenter for the message at
 * the given index and testing its kind in a fixed order. For most kinds that have two sides, it
 * picks a right-side layout when the current user sent the message and a left-side one otherwise.
 * Adapter positions equal presenter indices because no header rows are counted. msgSource must be
 * set before the list asks for any layout, since getItemLayout uses it without a null check.
 */
package m.q.j.y.m.ellatec;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;

public abstract class ChatMsgLayoutAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Holds the messages. The integer passed to getItemLayout is used directly as an index into
     * it.
     */
    protected EllaTecPresenter msgSource;

    @Override
    public int getItemLayout(int annotationType) {
        // The argument is treated as a message index, not a view type. Tips are tested first, so a
        // tip message that also matches a later check still gets the tip layout.
        ChatMsgDM msgDM = msgSource.getMessage(annotationType);
        if (msgDM.isTip()) {
            return R.layout.item_msg_tip_mqjy;
        } else if (msgDM.isText() || msgDM.isTextGift() || msgDM.isTextGiftcupid()) {
            //文字消息，左右
            return msgDM.isSelfSend() ? R.layout.item_msg_text_right_mqjy : R.layout.item_msg_text_left_mqjy;
        } else if (msgDM.isImage()) {
            //图片消息，左右
            return msgDM.isSelfSend() ? R.layout.item_msg_img_right_mqjy : R.layout.item_msg_img_left_mqjy;
        } else if (msgDM.isAudio()) {
            //音频消息，左右
            return msgDM.isSelfSend() ? R.layout.item_msg_audio_right_mqjy : R.layout.item_msg_audio_left_mqjy;
        } else if (msgDM.isGift()) {
            //礼物消息，左右
            return msgDM.isSelfSend() ? R.layout.item_msg_gift_right_mqjy : R.layout.item_msg_gift_left_mqjy;
        } else if (msgDM.isGameFinger() || msgDM.isGameDice()) {
            //游戏消息，左右
            return msgDM.isSelfSend() ? R.layout.item_msg_game_right_mqjy : R.layout.item_msg_game_left_mqjy;
        } else if (msgDM.isDynamic()) {
            //动态
            return R.layout.item_msg_dynamic_mqjy;
        } else if (msgDM.isCall()) {
            // Call messages always use a single left-side banner, no matter who sent them.
            return R.layout.item_msg_dialog_banner_left_mqjy;
        } else if (msgDM.isDialogVideo() || msgDM.isDialogAudio()) {
            //视频通话，自己，对方
            return msgDM.isSelfSend() ? R.layout.item_msg_dialog_right_mqjy : R.layout.item_msg_dialog_left_mqjy;
        } else if (msgDM.isRedPacket()) {
            return msgDM.isSelfSend() ? R.layout.item_msg_red_packet_right_mqjy : R.layout.item_msg_red_packet_left_mqjy;
        } else if (msgDM.isInfoCard()) {
            return R.layout.item_msg_info_card_mqjy;
        } else {
            // Any kind not matched above falls back to the tip layout, so an unrecognised message
            // still gets a row.
            return R.layout.item_msg_tip_mqjy;
        }
    }


    @Override
    protected int toAdapterPosition(int position) {
        // Identity mapping. Together with a zero header count, it keeps adapter positions equal to
        // presenter message indices.
        return position;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }
}
