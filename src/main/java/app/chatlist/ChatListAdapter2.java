/*
 * Binds each conversation row by reading it from the presenter, which reads the shared ChatListDM
 * store, and routes the three gestures back to presenter methods with the bound position. The
 * draft line comes from the presenter's preferences lookup, so a draft saved by the chat page
 * shows here on the next bind.
 */
package app.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.HtmlTextView;

/**
 * 会话列表: one row per conversation of the local store. A tap opens it, the avatar opens the
 * partner's profile, a long press asks to delete it.
 */
public class ChatListAdapter2 extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private ChatListPresenter presenter;

    public ChatListAdapter2(Context context, ChatListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_chat_list_mqjy_au;
    }

    @Override
    public int getItemCount() {
        // The count and the rows both come from the ChatListDM store through the presenter, so
        // they agree at bind time.
        return presenter.getCount();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        ChatListDM dm = presenter.getChat(position);
        // A position with no row hides the whole item instead of showing stale data; the next line
        // makes it visible again because holders are recycled.
        if (dm == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // 置顶的会话用灰底
        holder.itemView.setBackgroundColor(Color.parseColor(dm.getStatus() == 1 ? "#F3F4F7" : "#ffffff"));
        holder.setImageUrl(R.id.iv_avatar, dm.getAvatar_url(), BaseUtil.getDefaultAvatar(dm.getSex()));
        holder.setText(R.id.tv_nickname, dm.getShowName());
        holder.setText(R.id.tv_time, BaseUtil.getRecentChatTime(dm.getUpdatedAt(), context));
        if (dm.getUnReadCount() > 0) {
            holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            holder.setText(R.id.tv_unread_count, dm.getShowCount());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // when the count drops to zero.
            holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        }
        // 只显示最新一条: 草稿 > @消息 > 文本
        HtmlTextView contentView = (HtmlTextView) holder.getView(R.id.tv_content);
        contentView.setEmoticonMap(EmoticonUtil.getEmoticonMap(context));
        String draft = presenter.getLastContent(dm.getUserId());
        ExtInfo extInfo = dm.getExtInfo();
        // The draft is checked before the content, so a draft shows even when the conversation has
        // no message text.
        if (!TextUtils.isEmpty(draft)) {
            contentView.setHtmlText("<font color='#ff0000'>[草稿]</font>" + draft);
        } else if (TextUtils.isEmpty(dm.getContent())) {
            contentView.setHtmlText("");
        } else if (dm.isFamily() && extInfo != null && extInfo.getAtCount() > 0) {
            contentView.setHtmlText("<font color='#ff0000'>[有人@我]</font>" + dm.getContent());
        } else {
            contentView.setHtmlText(dm.getContent());
        }
        // 发送失败
        holder.setVisibility(R.id.iv_resend, dm.getMsgStatus() == -1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_tag, View.GONE);

        // Each listener keeps the position of this bind and hands it to the presenter, which reads
        // the row again from the store.
        holder.setOnClickListener(R.id.iv_avatar, new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.openChatUser(position);
            }
        });
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.openChat(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.onChatLongClick(position);
                // Returning true consumes the long press, so it does not also fire the row's tap.
                return true;
            }
        });
    }
}
