/*
 * Renders ChatPresenter's message list row by row, reading it by position on every call, so
 * changes to the list must be followed by a notify such as refresh. Each row is bound with lookups
 * that tolerate missing views, so one bind method serves every layout. A time header separates
 * messages more than five minutes apart. One audio player is shared by all rows, so only one voice
 * message plays at a time, and release frees it when the screen ends.
 */
package m.q.j.y.groupchat.chat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.audio.AudioPlayerView;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;

import m.q.j.y.groupchat.R;

/**
 * 群聊的消息列表：按消息种类和收发方向选行布局（布局 id 即 view type）。点头像交给界面弹出
 * 用户菜单，点图片、红包交给界面处理，语音在这里播放。
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Five minutes in milliseconds; a larger gap from the previous message shows a time header.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private Context context;
    private ChatPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Shared by every audio row. release sets it to null, after which taps do nothing.
     */
    private AudioPlayerView audioPlayer;

    public MessageAdapter(Context context, ChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        audioPlayer = new AudioPlayerView();
    }

    /**
     * Tips and recalled messages share one layout whatever the sender. Other kinds use the right
     * layout for own messages and the left one for others. Unknown kinds and a null chat get the
     * undefined layout.
     */
    private int getItemLayout(Chat chat) {
        if (chat == null) {
            return R.layout.item_family_msg_undefined_mqjy;
        }
        boolean self = chat.isSelfSend();
        if (chat.isTip() || chat.isRecall()) {
            return R.layout.item_family_msg_tip_mqjy;
        } else if (chat.isText()) {
            return self ? R.layout.item_family_msg_text_right_mqjy : R.layout.item_family_msg_text_left_mqjy;
        } else if (chat.isImage()) {
            return self ? R.layout.item_family_msg_img_right_mqjy : R.layout.item_family_msg_img_left_mqjy;
        } else if (chat.isAudio()) {
            return self ? R.layout.item_family_msg_audio_right_mqjy : R.layout.item_family_msg_audio_left_mqjy;
        } else if (chat.isGift()) {
            return self ? R.layout.item_family_msg_gift_right_mqjy : R.layout.item_family_msg_gift_left_mqjy;
        } else if (chat.isRedPacket()) {
            return self ? R.layout.item_family_msg_red_packet_right_mqjy : R.layout.item_family_msg_red_packet_left_mqjy;
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            return self ? R.layout.item_family_msg_game_right_mqjy : R.layout.item_family_msg_game_left_mqjy;
        }
        return R.layout.item_family_msg_undefined_mqjy;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id itself is the view type, so onCreateViewHolder can inflate it directly.
        return getItemLayout(presenter.getMessage(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getMessages().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemLayout. The holder keeps no view references because
        // each bind looks its views up again.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Null when the list has shrunk below this position; the row is then left as it was.
        final Chat chat = presenter.getMessage(position);
        if (chat == null) {
            return;
        }
        final View itemView = holder.itemView;
        Chat previous = presenter.getMessage(position - 1);
        // Example: with the previous message at 10:00, a message at 10:06 shows the time and one
        // at 10:03 does not. The first row has no previous message and always shows it.
        boolean showTime = previous == null || chat.getCreated_at() - previous.getCreated_at() > TIME_GAP;
        setVisibility(itemView, R.id.tv_time, showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            setText(itemView, R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        }

        final User sender = chat.getSender();
        ImageView avatarView = itemView.findViewById(R.id.iv_avatar);
        // Layouts without an avatar view, and messages without a sender, skip the avatar.
        if (avatarView != null && sender != null) {
            imageLoader.displayImage(sender.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(sender.getSex()));
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatView) presenter.getView()).onUserClick(sender);
                }
            });
        }
        if (sender != null) {
            setText(itemView, R.id.tv_nickname, sender.getShowName());
            setText(itemView, R.id.tv_age, sender.getAge());
            ImageView nobleView = itemView.findViewById(R.id.iv_noble);
            if (nobleView != null) {
                if (TextUtils.isEmpty(sender.getNoble_icon_url())) {
                    nobleView.setVisibility(View.GONE);
                } else {
                    nobleView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(sender.getNoble_icon_url(), nobleView);
                }
            }
        }
        // These views are always hidden; rows here never show a sending, resend or tourist state.
        setVisibility(itemView, R.id.iv_resend, View.GONE);
        setVisibility(itemView, R.id.pb_sending, View.GONE);
        setVisibility(itemView, R.id.tv_tourist, View.GONE);

        // Carries the position bound here to the screen; image and red packet rows use it.
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatView) presenter.getView()).onChatItemClick(position, v);
            }
        };
        int layout = getItemLayout(chat);
        if (layout == R.layout.item_family_msg_tip_mqjy) {
            // Recalled messages show the recall's own text; other tips use the message text,
            // rendered as HTML.
            String tip = chat.isRecall() && chat.getRecall() != null ? chat.getRecall().getContent() : textOf(chat);
            TextView tipView = itemView.findViewById(R.id.tv_tip);
            if (tipView != null) {
                tipView.setText(Html.fromHtml(tip == null ? "" : tip));
            }
        } else if (chat.isText()) {
            setText(itemView, R.id.tv_content, textOf(chat));
        } else if (chat.isImage()) {
            Image image = chat.getImage();
            ImageView imageView = itemView.findViewById(R.id.imageview);
            if (image != null && imageView != null) {
                imageLoader.displayImage(image.getPreview_url(), imageView);
            }
            setVisibility(itemView, R.id.pb_image_load_state, View.GONE);
            setClick(itemView.findViewById(R.id.fl_image), contentClick);
        } else if (chat.isAudio()) {
            final Audio audio = chat.getAudio();
            // Duration in seconds with a trailing quote mark, e.g. 5"; missing audio shows 0".
            setText(itemView, R.id.tv_audio_time, (audio == null ? 0 : audio.getDuration()) + "\"");
            setClick(itemView.findViewById(R.id.layout_audio_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(itemView, chat);
                }
            });
        } else if (chat.isGift()) {
            Gift gift = chat.getGift();
            if (gift != null) {
                ImageView giftView = itemView.findViewById(R.id.iv_gift_image);
                if (giftView != null) {
                    imageLoader.displayImage(gift.getImage_url(), giftView);
                }
                setText(itemView, R.id.tv_title, gift.getTitle());
                setText(itemView, R.id.tv_content, gift.getContent());
            }
        } else if (chat.isRedPacket()) {
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                setText(itemView, R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
                setText(itemView, R.id.tv_red_packet_status, redPacket.getStatus_text());
                setText(itemView, R.id.tv_red_packet_from, redPacket.getName());
                // The status text appears only once the packet is no longer available, and the
                // card is drawn selected while it still is.
                setVisibility(itemView, R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                View packetView = itemView.findViewById(R.id.rl_red_packet);
                if (packetView != null) {
                    packetView.setSelected(redPacket.isAvailable());
                }
            }
            setClick(itemView.findViewById(R.id.rl_red_packet), contentClick);
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            bindGame(itemView, chat);
        }
    }

    /**
     * Hides the animation view and shows the static result picture. The result is clamped into the
     * picture range: a dice result of 0, or a missing game, shows face 1, and a result of 9 shows
     * face 6. Finger results clamp the same way to 1 through 3.
     */
    private void bindGame(View itemView, Chat chat) {
        setVisibility(itemView, R.id.svg_game, View.GONE);
        ImageView resultView = itemView.findViewById(R.id.iv_game_result);
        if (resultView == null) {
            return;
        }
        resultView.setVisibility(View.VISIBLE);
        Game game = chat.getGame();
        int result = game == null ? 1 : Math.max(1, game.getResult());
        if (chat.isGameDice()) {
            int[] dice = {R.mipmap.icon_game_msg_dice_1, R.mipmap.icon_game_msg_dice_2, R.mipmap.icon_game_msg_dice_3,
                    R.mipmap.icon_game_msg_dice_4, R.mipmap.icon_game_msg_dice_5, R.mipmap.icon_game_msg_dice_6};
            resultView.setImageResource(dice[Math.min(result, dice.length) - 1]);
        } else {
            int[] finger = {R.mipmap.icon_game_msg_finger_1, R.mipmap.icon_game_msg_finger_2, R.mipmap.icon_game_msg_finger_3};
            resultView.setImageResource(finger[Math.min(result, finger.length) - 1]);
        }
    }

    /** 点语音：正在播放就停下，否则播放这一条 */
    private void playAudio(View itemView, Chat chat) {
        Audio audio = chat.getAudio();
        if (audioPlayer == null || audio == null || TextUtils.isEmpty(audio.getAudio_url())) {
            return;
        }
        // A tap while anything plays only stops it; the tapped message starts on the next tap.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            return;
        }
        ImageView playView = itemView.findViewById(R.id.svga_audio_play);
        audioPlayer.play(context, audio.getAudio_url(), playView, chat.isSelfSend());
    }

    /** 文字类消息的文字；内容不是 JSON 时原样返回 */
    private String textOf(Chat chat) {
        // Uses the parsed content's text when there is one; otherwise falls back to the raw
        // content string, or to empty when that is null.
        Chat.Content content = chat.getContentObject();
        if (content != null && content.getContent() != null) {
            return content.getContent();
        }
        return chat.getContent() == null ? "" : chat.getContent();
    }

    private void setText(View itemView, int id, CharSequence text) {
        View view = itemView.findViewById(id);
        // The instanceof test also skips a missing view, so ids absent from a layout are ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void setVisibility(View itemView, int id, int visibility) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Rebinds every row from the current list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A second call does nothing, because the player is already null.
     */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
