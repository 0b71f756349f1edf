/*
 * Feeds a list view of chat conversations, each row showing avatar, display name and last message.
 * A tap sends a UserForm for that user to the chat service, then drops the conversation from the
 * list and reports the new size to a non-null size listener. The list passed in is used by
 * reference, with null replaced by an empty list, so removals on tap also change the caller's
 * list. Rows are reused through a holder kept in the view's tag.
 */
package com.bravatro.kiwi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.controller.ServiceHub;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private List<ChatListDM> items;
    private ImageLoader imageLoader;

    /**
     * Returns the same ChatListDM as getConversation, so the index must be within getCount.
     */
    @Override
    public Object getItem(int i) {
        return getConversation(i);
    }

    private OnListSizeChangedListener listener;

    public ChatListAdapter(List<ChatListDM> items) {
        this.items = items;
        // A null list becomes an empty one so getCount and getView never dereference null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ChatListDM getConversation(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        // A new row is inflated only when there is no view to recycle; storing the holder in the
        // tag lets recycled rows skip the findViewById lookups.
        if ((convertView == null)) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_home_message, parent, false);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        final ChatListDM conversation = getConversation(position);
        // A default avatar chosen from the conversation's sex is passed to the loader along with
        // the URL.
        imageLoader.displayImage(conversation.getAvatar_url(),
                holder.avatarView, BaseUtil.getDefaultAvatar(conversation.getSex()));
        holder.nicknameView.setText(conversation.getShowName());
        // The last message is parsed as HTML; an empty or null one clears the text, so a recycled
        // row doesn't keep the previous conversation's message.
        if (!TextUtils.isEmpty(conversation.getLastContent())) {
            holder.contentView.setText(Html.fromHtml(conversation.getLastContent()));
        } else {
            holder.contentView.setText("");
        }
        // A new listener is set on every bind, capturing this row's conversation and the position
        // it was bound at.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form = new UserForm();
                form.setUserid(conversation.getUserId());
                form.setAvatar_url(conversation.getAvatar_url());
                ServiceHub.getChatService().sendForm(form);

                //从列表中移除该会话
                items.remove(position);
                // Refreshing makes the list rebind, so the remaining rows shift up and their new
                // listeners capture their new positions.
                notifyDataSetChanged();
                // The listener gets the size after removal, e.g. 3 conversations become 2.
                if (null != listener) {
                    listener.onSizeChanged(items.size());
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so each bind only sets values.
     */
    private static class ChatViewHolder {
        private View rootView;
        private AnsenImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;

        public ChatViewHolder(View root) {
            rootView = root;
            avatarView = root.findViewById(R.id.iv_avatar);
            nicknameView = root.findViewById(R.id.tv_nickname);
            contentView = root.findViewById(R.id.tv_content);
        }
    }

    /**
     * Callback for the list size after a tapped conversation is removed.
     */
    public interface OnListSizeChangedListener{
        void onSizeChanged(int size);
    }
}
