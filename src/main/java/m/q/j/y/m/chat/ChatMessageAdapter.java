/*
 * Binds chat messages, which the listener supplies by position, into RecyclerView rows, using a
 * different layout for each kind of message. Each row gets the shared parts (time, avatar, resend
 * and read markers, gold text) and then content for its own layout. One shared ItemClickListener
 * reads the row position that bindMessage stores in the item view's tag and passes each click to
 * the listener. Long presses build a recall/copy/report menu. Audio is downloaded and then played
 * with an SVGA animation, and the playing* fields track the current row so the previous one can be
 * reset and its animation restarted on rebind. After release(), context and audioPlayer are null,
 * so binding or playing again would use null references.
 */
package m.q.j.y.m.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.controller.ServiceHub;
import com.app.download.DownloadTask;
import com.app.listener.ViewClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InfoCard;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.TipMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.ViewAnimator;
import com.bravatro.kiwi.view.ChatContentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * bindMessage, getMessageCount and the single-argument onBindViewHolder override members of
 * BaseChatAdapter, and the listener field that the constructor assigns is inherited from it.
 */
public class ChatMessageAdapter extends BaseChatAdapter {
    private Context context;
    /**
     * Loaded once in the constructor and handed to the tip HtmlTextView and to ChatContentView for
     * every row.
     */
    private Map<String, Emoticon> emoticonMap;
    private AudioPlayerView audioPlayer;
    /**
     * The row that last started audio; setAudioPlaying stops its animation, and release() clears
     * it.
     */
    private BaseViewHolder playingHolder;
    /**
     * -1 until playback first starts; resumeAnimation compares it with a row's bind position to
     * decide whether to restart the animation.
     */
    private int playingPosition = -1;
    /**
     * The side of the playing row, kept so the row can be reset to its own idle image when another
     * clip starts.
     */
    private boolean playingSelf;
    private int playingNobleLevel;
    /**
     * Replaced with a new PopupTipList on every long press.
     */
    private PopupTipList popupList;
    /**
     * Held weakly, so the card row binds nothing once the User is no longer referenced elsewhere.
     */
    private WeakReference<User> businessCardUser;//名片
    /**
     * 要显示的操作菜单
     */
    private List<TipMenuItem> menuItems;
    /**
     * One instance serves every row; each clickable view carries its holder as a tag keyed by the
     * view's own id.
     */
    ItemClickListener clickListener = new ItemClickListener();

    /**
     * Resolves the row from the clicked view's tag and sends the click to the listener according
     * to the view id.
     */
    public class ItemClickListener extends ViewClickListener {
        @Override
        public void onViewClick(View v) {
            BaseViewHolder holder = (BaseViewHolder) v.getTag(v.getId());
            // The Integer comes from bindMessage, which stores the position under R.id.iv_avatar;
            // without it the click is ignored.
            if (!(holder.itemView.getTag(R.id.iv_avatar) instanceof Integer)) {
                return;
            }
            int position = (Integer) holder.itemView.getTag(R.id.iv_avatar);
            if (v.getId() == R.id.layout_audio_msg) {
                ChatMsgDM message = listener.getMessage(position);
                if (message == null) {
                    return;
                }
                // Audio plays only when the other party of the message equals
                // listener.getUserId(), which is the receiver for sent messages and the sender
                // otherwise. A null party passes. Example: a sent message to user 5 while
                // getUserId() is 7 returns here.
                if (message.isSelfSend()) {
                    if (message.getReceiver() != null && message.getReceiver().getId() != listener.getUserId()) {
                        return;
                    }
                } else {
                    if (message.getSender() != null && message.getSender().getId() != listener.getUserId()) {
                        return;
                    }
                }
                // The noble level cached on the row by bindMessage's audio branch; it stays 0 if
                // the tag is missing.
                int nobleLevel = 0;
                if (holder.itemView.getTag(R.id.layout_audio_msg) instanceof Integer) {
                    nobleLevel = (Integer) holder.itemView.getTag(R.id.layout_audio_msg);
                }

                // playAudio only starts a download, so the played state below is set at once,
                // before the sound begins.
                playAudio(message.getAudio().getAudio_url(), audioPlayer, holder, message.isSelfSend(), nobleLevel);
                // 设置语音消息已播放状态, 隐藏气泡小红点
                if (message.getStatus() != 10) {
                    message.setStatus(10);
                    listener.updateMessage(position);
                    // View 没有立即刷新, 手动隐藏
                    holder.setVisibility(R.id.tv_read, View.GONE);
                }
            } else if (v.getId() == R.id.iv_resend) {
                listener.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                listener.openUserProfile(position);
            } else if (v.getId() == R.id.fl_image) {
                listener.onContentClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                listener.onContentClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_dynamic) {
                // Opens the click URL of the dynamic attached to this message.
                ChatMsgDM dm = listener.getMessage(position);
                UserDynamic dynamic = dm.getDynamic();
                listener.openUrl(dynamic.getClick_url());
            } else if (v.getId() == R.id.rl_banner_dialog) {
                // Banner and red-packet clicks pass the clicked view, while image and text clicks
                // pass the whole row.
                listener.onContentClick(v, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                listener.onContentClick(v, position);
            }
        }
    }

    private HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String link) {
            if (!TextUtils.isEmpty(link) && link.startsWith("app://gifts")) {
                listener.openGiftPage();
            } else {
                ServiceHub.getChatService().handleLink(link);
            }
        }
    };

    /**
     * resumeAnimation runs the base bind first and then restarts the audio animation when this row
     * is the one playing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        resumeAnimation((BaseViewHolder) holder);
    }

    /**
     * The single AudioPlayerView made here is shared by all audio rows, so starting one clip goes
     * through the same player as the last.
     */
    public ChatMessageAdapter(Context context, ChatListener listener) {
        this.listener = listener;
        this.context = context;
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        this.audioPlayer = new AudioPlayerView();
    }

    /**
     * Fills the shared parts of the row, then the branch for the row's layout, then the long-click
     * and click listeners. A null message returns before anything is set, so the row keeps
     * whatever it showed before.
     */
    @Override
    protected void bindMessage(BaseViewHolder holder, int position) {
        ChatMsgDM message = listener.getMessage(position);
        if (message == null) {
            return;
        }
        // ItemClickListener reads this tag to find the position of any clicked view in the row.
        holder.itemView.setTag(R.id.iv_avatar, position);
        if (listener.shouldShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(message.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        // These defaults stay only for a peer message with neither a chat user nor a sender, so
        // loadImage gets an empty URL and falls back to the default avatar for gender 1.
        int gender = 1;
        String avatarUrl = "";
        if (message.isSelfSend()) {
            avatarUrl = listener.getSelfUser().getAvatar_url();
            gender = listener.getSelfUser().getSex();
        } else {
            if (listener.getChatUser() != null) {
                avatarUrl = listener.getChatUser().getAvatar_url();
                gender = listener.getChatUser().getSex();
            } else if (message.getSender() != null) {
                avatarUrl = message.getSender().getAvatar_url();
                gender = message.getSender().getSex();
            }
        }

        holder.loadImage(R.id.iv_avatar, avatarUrl, BaseUtil.getDefaultAvatar(gender));

        // 发送失败
        if (message.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        // 10分钟仍处于状态0的消息，显示重发按钮
        long expireTime = System.currentTimeMillis() - 10 * 60 * 1000;
        if (message.getStatus() == 0 && message.getCreated_at() < expireTime) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        }
        // 已读信息
        if (message.isSelfSend() && position == listener.getLastSentPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }
        if (TextUtils.isEmpty(message.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setText(R.id.tv_gold_text, message.getDescription());
        }

        // Layouts not matched below get only the shared parts and the listeners at the end.
        int itemLayout = getItemLayout(position);
        // A recalled tip shows the recall text. Otherwise the text is rendered as HTML, with an
        // image size taken from a URL inside it when getImageSizeByUrl finds one.
        if (itemLayout == R.layout.item_msg_tip_mqjy) {
            HtmlTextView tipMqj = (HtmlTextView) holder.findView(R.id.tv_tip);
            tipMqj.setCallback(linkCallback);
            tipMqj.setEmoticonMap(emoticonMap);
            if (message.isRecall()) {
                tipMqj.setText(message.getRecall().getContent());
            } else {
                String content = message.getTextContent();
                Size size = BaseUtil.getImageSizeByUrl(message.getTextContent());
                if (size != null) {
                    tipMqj.setImageSize(size.getWidth(), size.getHeight());
                }
                tipMqj.setHtmlText(content);
                // The redraw is posted so it runs after the HTML text has been applied in this
                // pass.
                tipMqj.post(new Runnable() {
                    @Override
                    public void run() {
                        tipMqj.invalidate();
                    }
                });
            }
        } else if (itemLayout == R.layout.item_msg_img_right_mqjy
                || itemLayout == R.layout.item_msg_img_left_mqjy) {
            // The frame is sized from the image's dimensions, scaled by getPicFixWidtAndHeight,
            // before loading starts, so the row has its final size before the bitmap arrives.
            Image image = message.getImage();
            int[] size = BaseUtil.getSize(image);
            View fl = holder.findView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = fl.getLayoutParams();
            int[] w_h = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            layoutParams.width = w_h[0];
            layoutParams.height = w_h[1];
            fl.setLayoutParams(layoutParams);
            // The local file is tried first. If it fails, the preview URL is loaded on the main
            // thread. The progress bar is hidden only after a successful load, so it
            // stays up if both fail.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().displayImage(image.getLocal_url(), holder.findImageView(R.id.imageview),
                        new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean result) {
                                if (result != null && result) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                } else {
                                    holder.itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.getImageLoader().displayImage(image.getPreview_url(),
                                                    holder.findImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                                                        @Override
                                                        public void dataCallback(Boolean result) {
                                                            if (result != null && result) {
                                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                                            }
                                                        }
                                                    });
                                        }
                                    });

                                }
                            }
                        });
            } else {
                holder.getImageLoader().displayImage(image.getPreview_url(),
                        holder.findImageView(R.id.imageview),
                        new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean result) {
                                if (result != null && result) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                }
                            }
                        });
            }
        } else if (itemLayout == R.layout.item_msg_text_right_mqjy
                || itemLayout == R.layout.item_msg_text_left_mqjy) {
            // Gift-style text messages show a ring icon, which is selected once the status is 10.
            if (message.isTextGift() || message.isTextGiftcupid()) {
                holder.setSelected(R.id.iv_ring_gift, message.getStatus() == 10);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            // The text is trimmed before display. Sent messages use the self user's noble level
            // and chat icon. Peer messages use the chat user's ExtInfo plus the input state, or
            // else the sender, or else the current user. If none is found, the content is left
            // untouched.
            ChatContentView chatContentView = (ChatContentView) holder.findView(R.id.ccv_content);
            ImageView nobleIv = holder.findImageView(R.id.iv_noble);
            if (chatContentView != null) {
                if (message.isSelfSend()) {
                    User user = listener.getSelfUser();
                    chatContentView.setContent(message.getTextContent().trim(), emoticonMap, user.getNoble_level(), nobleIv,
                            user.getChat_noble_icon_url(), message.isSelfSend());
                } else {
                    if (listener.getChatUser() != null) {
                        User sender = listener.getChatUser();
                        ExtInfo extInfo = sender.getExtInfo();
                        chatContentView.setContentWithInputState(message.getTextContent().trim(), emoticonMap, extInfo.getNobleLevel(), nobleIv,
                                extInfo.getChatNobleIconUrl(), message.isSelfSend(), message.getInputState());
                    } else {
                        User sender = message.getSender();
                        if (sender == null) {
                            sender = listener.getCurrentUser();
                        }
                        if (sender != null) {
                            chatContentView.setContentWithInputState(message.getTextContent().trim(), emoticonMap,
                                    sender.getNoble_level(), nobleIv, sender.getChat_noble_icon_url(), message.isSelfSend(), message.getInputState());
                        }
                    }
                }
            }
        } else if (itemLayout == R.layout.item_msg_audio_right_mqjy
                || itemLayout == R.layout.item_msg_audio_left_mqjy) {
            // Sent audio uses the self user's noble level and noble icon, and peer audio uses the
            // chat user's ExtInfo; note this icon differs from the chat icon used for text.
            Audio audio = message.getAudio();
            ImageView nobleView = holder.findImageView(R.id.iv_noble);
            View audio_layout = holder.findView(R.id.layout_audio_msg);
            User selfUser = listener.getSelfUser();
            // This defaults to 0 for peer messages with no chat user, where the noble styling is
            // not applied. The value is still stored in the item tag for the click handler.
            int nobleLevel = 0;
            if (message.isSelfSend()) {
                nobleLevel = selfUser.getNoble_level();
                ViewAnimator.applyAudioNoble(audio_layout, audio.getDuration(), nobleView, selfUser.getNoble_level(),
                        selfUser.getNoble_icon_url(), message.isSelfSend());
            } else {
                if (listener.getChatUser() != null) {
                    ExtInfo extInfo = listener.getChatUser().getExtInfo();
                    nobleLevel = extInfo.getNobleLevel();
                    ViewAnimator.applyAudioNoble(audio_layout, audio.getDuration(), nobleView, extInfo.getNobleLevel(),
                            extInfo.getNobleIconUrl(), message.isSelfSend());
                }
            }

            // INVISIBLE rather than GONE keeps the unread dot's space, so the bubble does not
            // shift once the clip is played.
            holder.setVisibility(R.id.tv_read, message.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // Example: a duration of 12 displays as 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            // Read back by ItemClickListener to choose the playback animation and placeholder.
            holder.itemView.setTag(R.id.layout_audio_msg, nobleLevel);
            // The audio click listener is attached only in this branch; the other clickable views
            // are wired in the block at the end.
            holder.setClickListener(R.id.layout_audio_msg, clickListener, holder);

        } else if (itemLayout == R.layout.item_msg_gift_right_mqjy
                || itemLayout == R.layout.item_msg_gift_left_mqjy) {
            // R.mipmap.icon_gift_default is shown while the gift image loads or if it has none.
            Gift gift = message.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());

        } else if (itemLayout == R.layout.item_msg_red_packet_right_mqjy
                || itemLayout == R.layout.item_msg_red_packet_left_mqjy) {
            RedPacket redPacket = message.getRedPacket();
            // An empty title falls back to a fixed greeting text.
            holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setText(R.id.tv_red_packet_from, redPacket.getName());
            // The status text appears only when the packet is no longer available; the selected
            // state of the icon and frame follows availability.
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            AnsenImageView imageView = (AnsenImageView) holder.findImageView(R.id.iv_red_packet);
            imageView.setSelected(redPacket.isAvailable());
            AnsenRelativeLayout rl_red_packet = (AnsenRelativeLayout) holder.findView(R.id.rl_red_packet);
            rl_red_packet.setSelected(redPacket.isAvailable());
        } else if (itemLayout == R.layout.item_msg_game_right_mqjy || itemLayout == R.layout.item_msg_game_left_mqjy) {
            // Game rows are handled by bindGameMessage.
            bindGameMessage(message, holder);
        } else if (itemLayout == R.layout.item_msg_dynamic_mqjy) {
            // The image view is hidden when the dynamic has no image URL, and the video marker
            // shows only for video dynamics.
            UserDynamic dynamic = message.getDynamic();

            holder.setText(R.id.tv_content, dynamic.getContent());
            holder.loadImage(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);

        } else if (itemLayout == R.layout.item_msg_dialog_banner_left_mqjy) {
            holder.setText(R.id.tv_content, message.getTextContent());
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, message.isDialogAudio());
            holder.setImageResource(R.id.rl_banner_dialog, message.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner_mqjy : R.mipmap.bg_chat_audio_left_banner_mqjy);
        } else if (itemLayout == R.layout.item_msg_dialog_left_mqjy
                || itemLayout == R.layout.item_msg_dialog_right_mqjy) {
            ChatSimpleDialog dialog = message.getSimpleDialog();
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setText(R.id.tv_content, dialog.getContent());
            // Ball dialogs show an origin label, and all others hide it.
            if (dialog.isBall()) {
                holder.setText(R.id.tv_dialog_from, "来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }
        } else if (itemLayout == R.layout.item_msg_info_card_mqjy) {//名片
            // Nothing is bound when the weak reference is empty or was never set; the card fields
            // are bound only when the user has business card info.
            User user = businessCardUser != null ? businessCardUser.get() : null;
            if (user != null) {
                InfoCard infoCard = user.getBusiness_card_info();
                holder.setImageUrl(R.id.iv_info_avatar, user.getAvatar_url());
                if (infoCard != null) {
                    holder.showText(R.id.tv_professional, infoCard.getOccupation_text());
                    holder.showText(R.id.tv_location, infoCard.getLocation_text());
                    holder.showText(R.id.tv_height, infoCard.getHeight_weight_text());
                    holder.showText(R.id.tv_compatibility, infoCard.getMatching_degree());
                }
                holder.setChecked(R.id.iv_auth, user.isRealAuthPerson());
                holder.setText(R.id.tv_name, user.getNickname());
                // tv_age is selected when sex equals 1.
                holder.setSelected(R.id.tv_age, user.getSex() == 1);
                holder.setText(R.id.tv_age,user.getAge() +"");
            }
        }
        // bindLongClick returns at once for a null view, so these calls are harmless for layouts
        // that lack one of these views.
        bindLongClick(holder.findView(R.id.tv_content), message);
        bindLongClick(holder.findView(R.id.layout_audio_msg), message);
        bindLongClick(holder.findView(R.id.fl_image), message);
        holder.setClickListener(R.id.fl_image, clickListener, holder);
        holder.setClickListener(R.id.iv_avatar, clickListener, holder);
        holder.setClickListener(R.id.rl_dynamic, clickListener, holder);
        holder.setClickListener(R.id.iv_resend, clickListener, holder);
        holder.setClickListener(R.id.rl_banner_dialog, clickListener, holder);
        holder.setClickListener(R.id.rl_red_packet, clickListener, holder);
    }

    /**
     * Keeps the user weakly and refreshes position 0, where the card row is expected to bind from
     * this reference. The caller must keep its own reference to the user, or the card may render
     * empty.
     */
    public void showBusinessCard(User user) {
        businessCardUser = new WeakReference<>(user);
        refreshItem(0);
    }

    /**
     * Downloads the clip through DownloadTask under the "chat" tag. On success it switches the
     * playing state on the audio view's thread and plays the local file. A failed download does
     * nothing, and the view keeps its idle image.
     */
    private void playAudio(String audioUrl, final AudioPlayerView player, final BaseViewHolder holder,
                           final boolean isSelf, final int nobleLevel) {
        final RequestDataCallback callback = new RequestDataCallback<DownloadTask>() {
            @Override
            public void dataCallback(final DownloadTask result) {
                if (result.isSuccess()) {
                    final SVGAImageView iv_audio_play = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    iv_audio_play.post(new Runnable() {
                        @Override
                        public void run() {
                            // This resets whichever holder played before. It uses that holder's
                            // own side and noble level for its idle image, and it must run
                            // before playingHolder is replaced.
                            setAudioPlaying(playingSelf, playingNobleLevel);
                            playingHolder = holder;
                            playingSelf = isSelf;
                            playingNobleLevel = nobleLevel;
                            // Recorded so resumeAnimation can find this row again after it is
                            // recycled and rebound.
                            playingPosition = holder.getBindPosition();
                            player.setPlaceholder(ViewAnimator.getAudioImageRes(nobleLevel, isSelf));
                            player.play(context, "file://" + result.getFilePath(), iv_audio_play,
                                    null, ViewAnimator.getAudioAnimationFile(nobleLevel, isSelf));
                        }
                    });
                }
            }
        };
        DownloadTask.getInstance().load(audioUrl).tag("chat").callback(callback).start(true);
    }

    /**
     * Stops the SVGA animation of playingHolder, not of any new row, and sets the idle image
     * chosen by the given side and level. It does nothing when no row has played yet or the view
     * is missing.
     */
    public void setAudioPlaying(boolean isSelf, int nobleLevel) {
        if (playingHolder != null) {
            SVGAImageView iv_audio_play = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            if (iv_audio_play != null) {
                iv_audio_play.stopAnimation(true);
                iv_audio_play.setImageResource(ViewAnimator.getAudioImageRes(nobleLevel, isSelf));
            }
        }
    }

    // 绑定长按操作监听器
    public void bindLongClick(View view, final ChatMsgDM message) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.getReceiver() == null) {
                    return false;
                }
                showPopupMenu(v, message);
                return true;
            }
        });
    }

    /**
     * A failed message (status -1) shows a static first face, even when game is null. Otherwise a
     * null game returns before any visibility changes, so the row keeps its previous state.
     */
    private void bindGameMessage(final ChatMsgDM message, final BaseViewHolder holder) {
        final Game game = message.getGame();
        if (MLog.debug) {
            MLog.d("game", "" + game);
        }
        final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svg_game);
        // 默认显示骰子结果 (网络异常时,发送失败的,骰子/猜拳)
        int iconDiceResultRes = R.mipmap.icon_game_msg_dice_1;
        int iconFingerGuessingRes = R.mipmap.icon_game_msg_finger_1;
        if (message.getStatus() == -1) {
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImage(R.id.iv_game_result, message.isGameDice() ? iconDiceResultRes : iconFingerGuessingRes);
        } else {
            if (game == null) {
                return;
            }
            // Results one to three set both the dice and the finger icons, while four to six
            // change only the dice. For example, isFiveResult gives dice_5 and leaves finger_1. An
            // unmatched result keeps face 1.
            if (game.isOenResult()) {
                iconDiceResultRes = R.mipmap.icon_game_msg_dice_1;
                iconFingerGuessingRes = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                iconDiceResultRes = R.mipmap.icon_game_msg_dice_2;
                iconFingerGuessingRes = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                iconDiceResultRes = R.mipmap.icon_game_msg_dice_3;
                iconFingerGuessingRes = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                iconDiceResultRes = R.mipmap.icon_game_msg_dice_4;
            } else if (game.isFiveResult()) {
                iconDiceResultRes = R.mipmap.icon_game_msg_dice_5;
            } else if (game.isSixResult()) {
                iconDiceResultRes = R.mipmap.icon_game_msg_dice_6;
            }
            holder.setImageResourceIfNeeded(R.id.iv_game_result, message.isGameDice() ? iconDiceResultRes : iconFingerGuessingRes);
            // Status 1 is what onFinished stores, so a game whose animation already ran shows the
            // static result on every later bind.
            if (game.getStatus() == 1) {
                svgaImageView.setVisibility(View.GONE);
                svgaImageView.stopAnimation(true);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);//默认到时是个动画
                svgaImageView.setVisibility(View.VISIBLE);
                // The animation plays twice before onFinished swaps in the result icon.
                svgaImageView.setLoops(2);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        //动画结束了，
                        game.setStatus(1);
                        // The game, now with status 1, is written back into the message content as
                        // JSON and saved, so the finished state survives a reload from the
                        // database.
                        message.setContent(JSON.toJSONString(game));
                        message.update(false);//修改数据库
                        //应该显示骰子或者猜拳的结果
                        svgaImageView.stopAnimation(true);
                        svgaImageView.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                        View view = holder.findView(R.id.iv_game_result);
                        if (view != null) {
                            // The redraw is posted so it runs after the visibility change has been
                            // applied.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.invalidate();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int i, double v) {
                    }
                });
                // The animation file is chosen by game type: dice or finger guessing.
                svgaImageView.play(message.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }
    }

    // 显示操作菜单
    public void showPopupMenu(View view, final ChatMsgDM message) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupList = new PopupTipList(context);

        buildMenuItems(message);
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }

        popupList.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1],
                new PopupTipList.PopupListListener() {

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition,
                                                 int position, String action) {
                        // The action string of the chosen TipMenuItem ("recall", "copy" or
                        // "report") goes to the listener together with the message.
                        listener.onMenuAction(action, message);
                    }

                    @Override
                    public List<TipMenuItem> getTipMenuList() {
                        // Returns the shared list at show time, so a later buildMenuItems call
                        // changes what this popup lists.
                        return menuItems;
                    }

                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }
                });
    }

    // 构建操作菜单
    public void buildMenuItems(ChatMsgDM message) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.clear();

        if (message.getStatus() != -1
                && message.getSender_id() == listener.getSelfUser().getId()) {//如果是自己发的消息 ，可以撤回
            if (message.canRecall()) {
                menuItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
            }
        }
        if (message.isText()) {
            menuItems.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        if (!message.isSelfSend() && !listener.isBlacklisted() && !listener.isLimited()
                && (message.isText() || message.isImage() || message.isAudio())) {
            menuItems.add(new TipMenuItem("report", context.getResources().getString(R.string.report)));
        }
    }

    @Override
    public int getMessageCount() {
        return listener.getMessageList().size();
    }

    /**
     * Stops playback but keeps the player for later clips, unlike release().
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * When this row is the one that last played and the player is still playing, replays the
     * String stored as the SVGA view's tag. Rows without such a tag are left as bound.
     */
    public void resumeAnimation(BaseViewHolder holder) {
        super.onBindViewHolder(holder);

        if (holder.getBindPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView iv_audio_play = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                if (iv_audio_play != null && iv_audio_play.getTag() instanceof String) {
                    iv_audio_play.play((String) iv_audio_play.getTag());
                }
            }
        }
    }

    /**
     * Clears the context, player, popup and menu. setAudioPlaying(true, 0) then resets the last
     * playing row to the self-side level-0 image whatever its own side, before the holder
     * reference is dropped.
     */
    public void release() {
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        setAudioPlaying(true, 0);
        playingHolder = null;
    }
}
