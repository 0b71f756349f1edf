/*
 * Binds each user row from LorraRaPresenter: avatar, name, friend badge, voice length, intimacy
 * text, last chat preview with unread count and time, and either age or fortune level with a noble
 * icon, chosen by sex. Users come from the presenter's list and chat data from a ChatListDM lookup
 * by user id, so the adapter keeps no list of its own. The bound position is stored as a tag on
 * the item view. The per-holder click listener reads that tag back and passes it to the presenter.
 */
package app.lorrara;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;

import m.q.j.y.fans.R;

public class LorraRaAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    private LorraRaPresenter presenter;
    private ImageLoader avatarOptions;

    public LorraRaAdapter(LorraRaPresenter presenter) {
        // The loader is created with a default avatar drawable.
        this.avatarOptions = new ImageLoader(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dear_friend_mqjy;
    }

    @Override
    public void bindViewHolder(BaseViewHolder helper, int position) {
        User user = presenter.getUser(position);

        // An out-of-range position returns early and leaves the holder as it was.
        if (user == null) {
            return;
        }

        // The position is stored under the R.id.iv_avatar key; ItemClickListener casts this tag
        // back to int on click.
        helper.itemView.setTag(R.id.iv_avatar,position);
        avatarOptions.load(user.getAvatar_url(), helper.getImageView(R.id.iv_avatar));
        helper.setString(R.id.tv_nickname, user.getShowName());
        helper.setVisibility(R.id.tv_follow,View.GONE);

        // The friend badge is both selected and shown only for friends.
        helper.setSelected(R.id.tv_friend, user.isFriends());
        helper.setVisible(R.id.tv_friend, user.isFriends());
        // A positive duration is shown as a bare number, e.g. 15 becomes "15"; otherwise the audio
        // block is removed.
        if (user.getAudio_duration() > 0) {
            helper.setVisibility(R.id.ll_audio, View.VISIBLE);
            helper.setText(R.id.tv_audio_time, user.getAudio_duration() + "");
        } else {
            helper.setVisibility(R.id.ll_audio, View.GONE);
        }

        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        helper.setVisible(R.id.iv_intimacy, intimacyInfo.isShow_intimacy_icon());
        helper.setString(R.id.tv_intimacy, intimacyInfo.getIntimacy_text());


        // Looked up per bind from ChatListDM by user id; null means no chat with this user yet.
        ChatListDM chatInfo = presenter.findChatByUserId(user.getId());
        HtmlTextView tv_msg = (HtmlTextView) helper.getView(R.id.tv_last_content);

        if (chatInfo != null) {
            // Zero unread keeps the badge's space with INVISIBLE, while having no chat at all
            // removes it with GONE.
            if (chatInfo.getUnReadCount() > 0) {
                helper.setVisibility(R.id.tv_unread_count,View.VISIBLE);
                helper.setText(R.id.tv_unread_count, chatInfo.getShowCount());
            } else {
                helper.setVisibility(R.id.tv_unread_count,View.INVISIBLE);
            }
            String content = chatInfo.getContent();
            // Two message colors in the stored HTML are rewritten to a single color before
            // display. replaceAll treats them as regular expressions, and neither contains special
            // characters.
            tv_msg.setHtmlText(content
                    .replaceAll("#9C50FE", "#FF792E")
                    .replaceAll("#5473D6", "#FF792E"));

            helper.setVisibility(R.id.tv_last_time,View.VISIBLE);
            // BaseUtil formats the chat's updatedAt value into the displayed last-chat time.
            String time = BaseUtil.getLastChatTime(chatInfo.getUpdatedAt());
            helper.setText(R.id.tv_last_time, time);

        } else {
            tv_msg.setHtmlText("");
            helper.setVisibility(R.id.tv_unread_count,View.GONE);
            helper.setVisibility(R.id.tv_last_time,View.GONE);
        }

        helper.setSelected(R.id.tv_age, user.getSex() == 1);
        helper.setText(R.id.tv_age, user.getAge());
        // Sex 0 shows the age text and hides the fortune level and noble icon. Sex 1 hides the
        // age, shows the fortune level from getLiveInfo, and shows the noble icon only when its
        // URL is non-empty.
        if (user.getSex() == 0) {   // 年龄展示
            helper.setVisibility(R.id.lv_fortune, View.GONE);
            helper.setVisibility(R.id.iv_noble, View.GONE);
            helper.setVisibility(R.id.tv_age, View.VISIBLE);
        } else if (user.getSex() == 1) {
            helper.setVisibility(R.id.lv_fortune, View.VISIBLE);
            helper.setVisibility(R.id.tv_age, View.GONE);
            ((LevelView) helper.findView(R.id.lv_fortune)).setLevel(user.getLiveInfo());
            if (TextUtils.isEmpty(user.getNoble_icon_url())) {
                helper.setVisibility(R.id.iv_noble, View.GONE);
            } else {
                helper.setVisibility(R.id.iv_noble, View.VISIBLE);
                helper.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            }

        }

    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        // Only the whole row is clickable in this list.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    class ItemClickListener extends ViewClickListener{

        private BaseViewHolder holder;
        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onViewClick(View v) {
            // The position comes from the tag written in bindViewHolder, not from the holder's
            // adapter position.
            int pos = (int)holder.itemView.getTag(R.id.iv_avatar);
            presenter.onUserClick(pos);
        }
    }
}
