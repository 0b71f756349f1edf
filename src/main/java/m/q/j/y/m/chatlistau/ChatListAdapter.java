package m.q.j.y.m.chatlistau;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.app.views.popup.EasyPopupWindow;
import com.app.views.popup.PopupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private int itemCount = 0;
    private ChatListPresenter presenter;
    private Point popupPosition;
    private List<PopupItem> menuItems;
    private Map<String, Emoticon> emoticonMap;

    public ChatListAdapter(Context context, ChatListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        popupPosition = new Point();
        menuItems = new ArrayList<>();
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_chat_list_mqjy_au;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        ChatListDM dm = ChatListDM.get(position);
        MLog.d("chatlist", "convert " + holder.getItemPosition() + "; position " + position + "; count " + itemCount);
        if (dm == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else if (dm.isFamily()) {
            dm = ChatListDM.getFamilyChatList();
        }
        if (dm == null) return;
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (dm.isAssistant() || dm.isService()) {
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundColor(Color.parseColor(dm.getStatus() == 1 ? "#F3F4F7" : "#ffffff"));
        holder.setImageUrl(R.id.iv_avatar, dm.getAvatar_url(), BaseUtil.getDefaultAvatar(dm.getSex()));
        holder.setText(R.id.tv_nickname, dm.getShowName());
        holder.setText(R.id.tv_time, BaseUtil.getRecentChatTime(dm.getUpdatedAt(), context));
        ExtInfo extInfo = dm.getExtInfo();
        if (dm.getUnReadCount() > 0) {
            holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            holder.setText(R.id.tv_unread_count, dm.getShowCount());
        } else {
            holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        }
        // 只显示最新一条 草稿 > @消息 > 文本
        String draft = presenter.getLastContent(dm.getUserId());//草稿
        HtmlTextView contentView = (HtmlTextView) holder.getView(R.id.tv_content);
        contentView.setEmoticonMap(emoticonMap);
        if (!TextUtils.isEmpty(draft)) {
            setContentHtml(contentView, "<font color='#ff0000'>[草稿]</font>" + draft);
        } else if (!TextUtils.isEmpty(dm.getContent())) {
            if (dm.isFamily()) {
                String atProfix = "";
                if (extInfo.getAtCount() > 0) {
                    atProfix = "" + "<font color='#ff0000'>[有人@我]</font>";
                }
                if (dm.canAddNickName()) {
                    String sendNickname = dm.getExtInfo().getSendNickname();
                    setContentHtml(contentView, atProfix + (sendNickname == null ? "null" : TextUtils.htmlEncode(sendNickname)) + ":" + dm.getContent());
                } else {
                    setContentHtml(contentView, atProfix + dm.getContent());
                }
            } else {
                setContentHtml(contentView, dm.getContent());
            }
        } else {
            setContentHtml(contentView, "");
        }

        final int finalPosition = position;
        contentView.setCallback(new HtmlTextView.Callback() {
            @Override
            public void onLinkClick(View view, String s) {
                presenter.openChat(finalPosition);
            }
        });
        holder.setOnClickListener(R.id.tv_content, new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.openChat(position);
            }
        });
        // 长按显示菜单
        holder.setOnLongClickListener(R.id.tv_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, position);
                return true;
            }
        });
        // 设置内容字色
        if ((dm.isMissCall() || dm.isTypePrivate() || dm.isGift() || dm.isRedPacket() || dm.isTextGiftCupid()) && dm.getUnReadCount() > 0 && !dm.isFamily()) {
            holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.chatlist_content_unread));
        } else if (!dm.isFamily() && dm.isAudio() && dm.getMsgStatus() != 10) {
            holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.main_button_bg_end));
        } else if (dm.isFamily() && dm.isRedPacket() && dm.getUnReadCount() > 0) { // 家族未读红包的时候
            holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.chatlist_content_unread));
        } else if (dm.isTextGift() && (!presenter.getCurrentUser().isMan() || dm.getUnReadCount() > 0)) {
            holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.chatlist_content_unread));
        } else {
            holder.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.other_color));
        }
        // 发送失败
        if (dm.getMsgStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        holder.setVisibility(R.id.iv_tag, View.GONE);
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.openChat(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, position);
                return true;
            }
        });
    }

    private void setContentHtml(HtmlTextView contentView, String content) {
        contentView.setHtmlText(content);
    }

    @Override
    public int getItemCount() {

        return presenter.getCount();

    }

    public void showPopupMenu(View view, int position) {
        ChatListDM data = presenter.getChat(position);
        if (data == null) {
            return;
        }
        EasyPopupWindow popup = new EasyPopupWindow(context, view);

        popup.setOnItemClickListener2(new EasyPopupWindow.PopupItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= menuItems.size()) return;
                presenter.handleMenuAction(menuItems.get(position) == null ? "" : menuItems.get(position).getValue(), data);
            }
        });
        popup.setItems(buildMenuItems(data));
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int viewCenterX = viewLocation[0] + view.getWidth() / 2;
        int viewCenterY = viewLocation[1] + view.getHeight() / 2;
        int popupWidth = DisplayHelper.dp2px(70);// 弹窗左半边应该不超过这个值
        popupPosition.x = viewCenterX - popupWidth;
        popupPosition.y = viewCenterY;
        popup.showAt(popupPosition);
    }

    public List<PopupItem> buildMenuItems(ChatListDM currentChatListDM) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }
        if (isTopped(currentChatListDM)) {
            menuItems.add(new PopupItem(getString(R.string.cancel_top), "cancel_top"));
        } else {
            menuItems.add(new PopupItem(getString(R.string.set_top), "set_top"));
        }

        menuItems.add(new PopupItem(getString(R.string.delete_chat), "delete_chat"));
        return menuItems;
    }

    public boolean isTopped(ChatListDM currentChatListDM) {
        return currentChatListDM != null && currentChatListDM.getStatus() == 1;
    }
}
