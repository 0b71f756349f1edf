/*
 * Feeds the chat list header, whose rows are the presenter's menus followed by its banners in one
 * shared row layout. The row count and each row's kind are read from the presenter's two lists at
 * bind time, so refreshBanners must run after either list changes to keep the count and positions
 * in step.
 */
package app.chatlist;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Menu;

/**
 * 会话列表的头部(热门): the hot menus first, then the banners. A menu opens its link through the
 * page, a banner through the presenter.
 */
public class ChatListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ChatListPresenter presenter;

    public ChatListAdapter(ChatListPresenter presenter) {
        this.presenter = presenter;
    }

    /** The menus or banners changed. */
    public void refreshBanners() {
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_chat_list_mqjy_au;
    }

    @Override
    public int getItemCount() {
        // Menus take positions 0 to menus-1 and banners follow; with 3 menus and 2 banners there
        // are 5 rows.
        return presenter.getMenus().size() + presenter.getBanners().size();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        // The layout is shared with conversation rows, so time, unread count, resend and tag views
        // are hidden on every header row.
        holder.setVisibility(R.id.tv_time, View.GONE);
        holder.setVisibility(R.id.tv_unread_count, View.GONE);
        holder.setVisibility(R.id.iv_resend, View.GONE);
        holder.setVisibility(R.id.iv_tag, View.GONE);
        int menuCount = presenter.getMenus().size();
        if (position < menuCount) {
            Menu menu = presenter.getMenus().get(position);
            holder.setImageUrl(R.id.iv_avatar, menu.getUrl(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_nickname, menu.getTitle());
            holder.setText(R.id.tv_content, menu.getSub_head());
            holder.itemView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    ((ChatListView) presenter.getView()).setTotalUnread(position);
                }
            });
        } else {
            // The banner index is position minus the menu count: with 3 menus, position 4 binds
            // banner 1.
            final Banner banner = presenter.getBanners().get(position - menuCount);
            holder.setImageUrl(R.id.iv_avatar, banner.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_nickname, banner.getDescription());
            // Cleared so that a recycled holder does not keep a menu's subtitle.
            holder.setText(R.id.tv_content, "");
            holder.itemView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    presenter.openBanner(banner);
                }
            });
        }
    }
}
