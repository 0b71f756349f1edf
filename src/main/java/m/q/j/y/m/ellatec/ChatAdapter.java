/*
 * Binds each chat message to the row layout that the parent adapter's getItemLayout picks for its
 * position, reading messages, users and time rules from the presenter held in msgSource. Every row
 * first gets the shared parts (time header, avatar, resend button, description line), then a
 * branch keyed on the layout id fills the content views and wires the clicks. Content, avatar and
 * resend clicks go to the presenter by position. Voice clips are played here through one
 * AudioPlayerView shared by all rows. release drops the player and the context, so no row should
 * be bound and no clip played after it.
 */
package m.q.j.y.m.ellatec;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;

/**
 * 单聊（Au）和系统消息的消息列表。行布局由 ChatMsgLayoutAdapter 按消息选出；点内容、头像、
 * 重发交给 presenter，语音消息在这里播放。
 */
public class ChatAdapter extends ChatMsgLayoutAdapter {

    /**
     * Used for time formatting and to start audio playback; release sets it to null.
     */
    private Context context;
    private ImageLoader imageLoader;
    /**
     * One player serves the whole list, so a tap on any clip while another is playing only stops
     * the current one (see playAudio).
     */
    private AudioPlayerView audioPlayer;

    /**
     * msgSource is inherited from ChatMsgLayoutAdapter and must be set here, because both the item
     * count and every bind read from it. The avatar loader falls back to the default avatar image.
     */
    public ChatAdapter(Context context, EllaTecPresenter presenter) {
        this.context = context;
        this.msgSource = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        audioPlayer = new AudioPlayerView();
    }

    @Override
    public int getDataCount() {
        // Counts the presenter's live list, so after the presenter changes that list the adapter
        // has to be told through refreshData, refreshItem or refreshRange.
        return msgSource.getMessages().size();
    }

    /**
     * Rows are recycled, so each view whose state depends on the message is set on both branches
     * (shown and hidden), or it would keep the previous row's value. A null message, as returned
     * for a position outside the list, leaves the row untouched.
     */
    @Override
    protected void onBindItem(final BaseViewHolder holder, final int position) {
        final ChatMsgDM message = msgSource.getMessage(position);
        if (message == null) {
            return;
        }
        // The presenter shows the time on the first row and wherever more than five minutes passed
        // since the previous message.
        if (msgSource.shouldShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(message.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        // Own messages use the logged-in user. For received ones the loaded profile of the other
        // side wins, and the sender stored in the message is used only while that profile is still
        // null.
        User sender = message.isSelfSend() ? msgSource.getCurrentUser()
                : (msgSource.getOtherUser() != null ? msgSource.getOtherUser() : message.getSender());
        ImageView avatarView = (ImageView) holder.findView(R.id.iv_avatar);
        if (avatarView != null) {
            // With no sender the avatar view keeps its current image, but the click listener is
            // still attached.
            if (sender != null) {
                imageLoader.displayImage(sender.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(sender.getSex()));
            }
            // The position is captured when the row is bound, and the presenter looks the message
            // up again by that index.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgSource.clickAvatar(position);
                }
            });
        }
        // The resend icon shows only for status -1, which the presenter sets when an upload or a
        // send fails; a click asks the presenter to resend the message at this position.
        holder.setVisibility(R.id.iv_resend, message.getStatus() == -1 ? View.VISIBLE : View.GONE);
        setClick(holder.findView(R.id.iv_resend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgSource.resendMessage(position);
            }
        });
        // The read receipt is always hidden in this list.
        holder.setVisibility(R.id.tv_already_read, View.GONE);
        // The description line can appear under any message type, and only when the description is
        // not empty.
        holder.setVisibility(R.id.tv_gold_text, TextUtils.isEmpty(message.getDescription()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_gold_text, message.getDescription());

        // Shared listener for the content area of most layouts; it passes the clicked view and the
        // position to the presenter.
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgSource.clickMessage(v, position);
            }
        };
        // Left and right variants of a layout share one branch. Views that a layout lacks come
        // back null and are skipped by setClick and the null checks.
        int layout = getItemLayout(position);
        if (layout == R.layout.item_msg_tip_mqjy) {
            // A recalled message shows its recall notice in place of the original text. The tip is
            // parsed as HTML, and a null tip is shown as an empty string.
            String tip = message.isRecall() && message.getRecall() != null ? message.getRecall().getContent()
                    : message.getTextContent();
            TextView tipView = (TextView) holder.findView(R.id.tv_tip);
            if (tipView != null) {
                tipView.setText(Html.fromHtml(tip == null ? "" : tip));
            }
        } else if (layout == R.layout.item_msg_text_left_mqjy || layout == R.layout.item_msg_text_right_mqjy) {
            // The ring-gift icon is always hidden on plain text rows.
            holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            holder.setText(R.id.tv_content, message.getTextContent());
            setClick(holder.findView(R.id.tv_content), contentClick);
        } else if (layout == R.layout.item_msg_img_left_mqjy || layout == R.layout.item_msg_img_right_mqjy) {
            Image image = message.getImage();
            ImageView imageView = (ImageView) holder.findView(R.id.imageview);
            if (image != null && imageView != null) {
                // The local file is preferred, so a picture being sent shows from disk at once;
                // the preview URL is used when no local path is stored.
                String url = !TextUtils.isEmpty(image.getLocal_url()) ? image.getLocal_url() : image.getPreview_url();
                imageLoader.displayImage(url, imageView);
            }
            // The progress spinner is visible while the status is 0, which covers uploading and
            // sending. INVISIBLE rather than GONE keeps the space it takes in the layout.
            holder.setVisibility(R.id.pb_image_load_state, message.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
            setClick(holder.findView(R.id.fl_image), contentClick);
        } else if (layout == R.layout.item_msg_audio_left_mqjy || layout == R.layout.item_msg_audio_right_mqjy) {
            final Audio audio = message.getAudio();
            // Shows whole seconds followed by a double quote, for example 12 becomes 12"; a
            // missing clip shows 0.
            holder.setText(R.id.tv_audio_time, (audio == null ? 0 : audio.getDuration()) + "\"");
            // The unplayed marker shows only on received clips whose status is not 10. playAudio
            // sets status 10 when such a clip is played for the first time.
            holder.setVisibility(R.id.tv_read, message.isSelfSend() || message.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            setClick(holder.findView(R.id.layout_audio_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is toggled first, then the same click is also passed to the
                    // presenter.
                    playAudio(holder, message, position);
                    msgSource.clickMessage(v, position);
                }
            });
        } else if (layout == R.layout.item_msg_gift_left_mqjy || layout == R.layout.item_msg_gift_right_mqjy) {
            Gift gift = message.getGift();
            if (gift != null) {
                ImageView giftView = (ImageView) holder.findView(R.id.iv_gift_image);
                if (giftView != null) {
                    imageLoader.displayImage(gift.getImage_url(), giftView);
                }
                holder.setText(R.id.tv_title, gift.getTitle());
                holder.setText(R.id.tv_content, gift.getContent());
            }
        } else if (layout == R.layout.item_msg_red_packet_left_mqjy || layout == R.layout.item_msg_red_packet_right_mqjy) {
            RedPacket redPacket = message.getRedPacket();
            if (redPacket != null) {
                // An empty title falls back to the fixed greeting text.
                holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
                holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
                holder.setText(R.id.tv_red_packet_from, redPacket.getName());
                // The status text shows only once the packet is no longer available, and the
                // selected state of the packet view follows availability.
                holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                View packetView = holder.findView(R.id.rl_red_packet);
                if (packetView != null) {
                    packetView.setSelected(redPacket.isAvailable());
                }
            }
            setClick(holder.findView(R.id.rl_red_packet), contentClick);
        } else if (layout == R.layout.item_msg_game_left_mqjy || layout == R.layout.item_msg_game_right_mqjy) {
            // Game rows show a result image instead of text; see bindGame.
            bindGame(holder, message);
        } else if (layout == R.layout.item_msg_dynamic_mqjy) {
            final UserDynamic dynamic = message.getDynamic();
            if (dynamic != null) {
                holder.setText(R.id.tv_content, dynamic.getContent());
                holder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());
                // The picture view is hidden when the feed has no image URL, and the loader is
                // called only when a URL exists.
                holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
                ImageView imageView = (ImageView) holder.findView(R.id.iv_image);
                if (imageView != null && !TextUtils.isEmpty(dynamic.getImage_url())) {
                    imageLoader.displayImage(dynamic.getImage_url(), imageView);
                }
                holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);
                // A click opens the feed's click URL through the presenter, which ignores empty
                // URLs.
                setClick(holder.findView(R.id.rl_dynamic), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgSource.openUrl(dynamic.getClick_url());
                    }
                });
            }
        } else if (layout == R.layout.item_msg_dialog_banner_left_mqjy) {
            holder.setText(R.id.tv_content, message.getTextContent());
            setClick(holder.findView(R.id.rl_banner_dialog), contentClick);
        } else if (layout == R.layout.item_msg_dialog_left_mqjy || layout == R.layout.item_msg_dialog_right_mqjy) {
            ChatSimpleDialog dialog = message.getSimpleDialog();
            // Without a parsed dialog the plain text content is shown.
            holder.setText(R.id.tv_content, dialog == null ? message.getTextContent() : dialog.getContent());
            // Dialogs for which isBall is true get a fixed source label. All others hide the
            // label, which also clears one left by a recycled row.
            if (dialog != null && dialog.isBall()) {
                holder.setText(R.id.tv_dialog_from, "来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }
            setClick(holder.findView(R.id.tv_content), contentClick);
        } else if (layout == R.layout.item_msg_info_card_mqjy) {
            // The info card always describes the other side of the chat, not the message sender,
            // and nothing is filled in until that profile has loaded.
            User user = msgSource.getOtherUser();
            if (user != null) {
                ImageView cardAvatar = (ImageView) holder.findView(R.id.iv_info_avatar);
                if (cardAvatar != null) {
                    imageLoader.displayImage(user.getAvatar_url(), cardAvatar);
                }
                holder.setText(R.id.tv_name, user.getNickname());
                holder.setText(R.id.tv_age, String.valueOf(user.getAge()));
            }
        }
    }

    /**
     * Binds a click only when the view exists, since not every layout contains every id looked up
     * here.
     */
    private void setClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Hides the animated view, shows the static result image and picks that image from a fixed
     * table for dice or finger games.
     */
    private void bindGame(BaseViewHolder holder, ChatMsgDM message) {
        Game game = message.getGame();
        holder.setVisibility(R.id.svg_game, View.GONE);
        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        ImageView resultView = (ImageView) holder.findView(R.id.iv_game_result);
        if (resultView == null) {
            return;
        }
        // The result is raised to at least 1 here and capped at the table size below, so any value
        // gives a valid index. A missing game or result 0 shows picture 1, dice result 9 shows
        // picture 6, and finger result 4 shows picture 3.
        int result = game == null ? 1 : Math.max(1, game.getResult());
        if (message.isGameDice()) {
            int[] dice = {R.mipmap.icon_game_msg_dice_1, R.mipmap.icon_game_msg_dice_2, R.mipmap.icon_game_msg_dice_3,
                    R.mipmap.icon_game_msg_dice_4, R.mipmap.icon_game_msg_dice_5, R.mipmap.icon_game_msg_dice_6};
            resultView.setImageResource(dice[Math.min(result, dice.length) - 1]);
        } else {
            int[] finger = {R.mipmap.icon_game_msg_finger_1, R.mipmap.icon_game_msg_finger_2, R.mipmap.icon_game_msg_finger_3};
            resultView.setImageResource(finger[Math.min(result, finger.length) - 1]);
        }
    }

    /** 点语音：正在播放就停下，否则播放这一条 */
    private void playAudio(BaseViewHolder holder, ChatMsgDM message, int position) {
        // A clip with no URL does nothing.
        Audio audio = message.getAudio();
        if (audio == null || TextUtils.isEmpty(audio.getAudio_url())) {
            return;
        }
        // While any clip is playing, a tap on any audio row only stops it and does not start the
        // tapped clip; a second tap is needed for that.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            return;
        }
        ImageView playView = (ImageView) holder.findView(R.id.svga_audio_play);
        audioPlayer.play(context, audio.getAudio_url(), playView, message.isSelfSend());
        // A received clip played for the first time gets status 10. It is saved only when it
        // already has a database id, and this row's marker is hidden at once without a rebind.
        if (!message.isSelfSend() && message.getStatus() != 10) {
            message.setStatus(10);
            if (message.getId() > 0) {
                message.update(false);
            }
            holder.setVisibility(R.id.tv_read, View.INVISIBLE);
        }
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Positions outside the current count are ignored.
     */
    public void refreshItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void refreshRange(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    /**
     * Stops the current clip while the player still exists.
     */
    public void stopPlaying() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Frees the player and drops the context. After this, stopPlaying does nothing, and no rows
     * should be bound and no clips played.
     */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        context = null;
    }
}
