/*
 * Shows conversations as quick-reply avatars with an unread badge. A tap goes to the reply
 * listener if one is set, or otherwise straight to the chat service to open that user's chat. The
 * list is held by reference and can be swapped with setItems. The click handler reads the row
 * position back from the view tag and looks it up in whatever list is current.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceHub;
import com.app.controller.impl.ChatServiceImpl;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

public class FastReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<ChatListDM> items = new ArrayList<>();
    private FastReplyListView.OnReplyClickListener listener;

    public FastReplyAdapter(List<ChatListDM> items) {
        this.items = items;
    }

    public void setListener(FastReplyListView.OnReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the reference; no refresh is triggered here.
     */
    public void setItems(List<ChatListDM> items) {
        this.items = items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fast_reply;
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        ChatListDM dm = items.get(position);
        // A null entry leaves the recycled row as it was bound before.
        if (dm == null) {
            return;
        }

        holder.setAvatar(R.id.iv_avatar,
                dm.getAvatar_url(), BaseUtil.getDefaultAvatar(dm.getSex()));
        // Counts above 9 are capped as text: 5 shows "5", 12 shows "9+", and 0 still shows "0".
        String count = String.valueOf(dm.getUnReadCount());
        if (dm.getUnReadCount() > 9){
            count = "9+";
        }
        holder.setText(R.id.tv_unread_count, (CharSequence) count);

        holder.setOnClickListener(clickListener, position);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The position comes from the tag that setOnClickListener stored under the view's
                // own id; any exception in this block, such as an out-of-range index, is caught
                // and only printed.
                int position = (int) v.getTag(v.getId());
                ChatListDM dm = items.get(position);
                if (dm != null) {
                        if (listener != null) {
                            listener.onReplyClick(dm);
                        } else {
                            // The cast expects the router's chat implementation to be a
                            // ChatServiceImpl; any other type throws, and the catch swallows it.
                            ChatServiceImpl chatService = (ChatServiceImpl) ServiceHub.getRouter().getChatImpl();
                            chatService.openChat(dm.getUserId());
                        }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    public int getDataCount() {
        return items.size();
    }
}
