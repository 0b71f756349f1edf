/*
 * A horizontal strip of other one-to-one chats that still have unread messages, backed by one list
 * shared with FastReplyAdapter. Conversation data comes from ChatListDM's static lookups. refresh
 * rebuilds the list from them, addMessage moves a sender's chat to the front, and a click removes
 * the chat before passing it to FastReplyCallback. Each change ends with notifyDataSetChanged,
 * because the adapter reads this same list instance.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.kiwi.adapter.FastReplyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页上方的 "快速回复": 有未读消息的其他私聊, 横排显示头像和未读数. 点一项交给
 * FastReplyCallback (去回复那个人), 它随即从列表里移除.
 */
public class FastReplyListView extends RecyclerView {

    /**
     * Handed to the adapter by reference, so every change here must be followed by a notify call.
     */
    private final List<ChatListDM> items = new ArrayList<>();
    private final FastReplyAdapter adapter;
    private FastReplyCallback callback;

    public FastReplyListView(Context context) {
        this(context, null);
    }

    public FastReplyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FastReplyAdapter(items);
        adapter.setListener(new OnReplyClickListener() {
            @Override
            public void onReplyClick(ChatListDM chatListDM) {
                // Removed before the callback runs, so the strip no longer lists the chat the page
                // is switching to.
                items.remove(chatListDM);
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.onChatSelected(chatListDM);
                }
            }
        });
        setAdapter(adapter);
    }

    public void setIFastReplyCallback(FastReplyCallback callback) {
        this.callback = callback;
    }

    /**
     * 重新读取各会话的未读数, 没有未读的移除; 会话列表已读入的有未读私聊也加进来.
     */
    public void refresh() {
        // Built as a new list and swapped into items in one step at the end.
        List<ChatListDM> fresh = new ArrayList<>();
        // First pass keeps the existing order and re-reads each entry by user id, so unread counts
        // are current; entries with nothing unread drop out.
        for (ChatListDM item : items) {
            ChatListDM current = ChatListDM.findByUserId(item.getUserId());
            if (isUnreadUserChat(current)) {
                fresh.add(current);
            }
        }
        // Second pass appends the other unread user chats in ChatListDM order, skipping ids
        // already kept, so no user appears twice.
        for (int i = 0; i < ChatListDM.size(); i++) {
            ChatListDM dm = ChatListDM.get(i);
            if (isUnreadUserChat(dm) && indexOf(fresh, dm.getUserId()) < 0) {
                fresh.add(dm);
            }
        }
        items.clear();
        items.addAll(fresh);
        adapter.notifyDataSetChanged();
    }

    /**
     * 收到一条消息: 别人发来的, 其会话有未读时放到最前面.
     */
    public void addMessage(ChatMsgDM message) {
        if (message == null || message.isSelfSend()) {
            return;
        }
        // Looked up by sender id; nothing happens unless that chat exists, is a user chat and has
        // unread messages.
        ChatListDM dm = ChatListDM.findByUserId(message.getSender_id());
        if (!isUnreadUserChat(dm)) {
            return;
        }
        // Any existing entry is removed first so each user appears once; for example, [B, A, C]
        // plus a message from A gives [A, B, C].
        int index = indexOf(items, dm.getUserId());
        if (index >= 0) {
            items.remove(index);
        }
        items.add(0, dm);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null lookup result counts as not unread.
     */
    private static boolean isUnreadUserChat(ChatListDM dm) {
        return dm != null && dm.isUser() && dm.haveUnReadCount();
    }

    /**
     * Matches by user id rather than object identity, so a freshly looked-up entry is found among
     * older ones; returns -1 when the id is absent.
     */
    private static int indexOf(List<ChatListDM> list, int userId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    public interface OnReplyClickListener {
        void onReplyClick(ChatListDM chatListDM);
    }

    /**
     * 聊天页: 选中了一个快速回复的会话.
     */
    public interface FastReplyCallback {
        void onChatSelected(ChatListDM chatListDM);
    }

    /**
     * 聊天页 (Au): 要切换到的会话.
     */
    public interface FastReplyListener {
        void onChatListChanged(ChatListDM chatListDM);
    }
}
