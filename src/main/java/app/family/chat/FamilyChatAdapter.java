/*
 * Binds family group-chat messages into a RecyclerView, reading every chat from the shared
 * ChatDataSource and picking each row's content by the layout id that getLayoutId returns for its
 * position. bindChatItem first fills the common header (time, avatar, nickname, noble icons, tag).
 * It then fills a type-specific section for tips, images, text, audio, gifts, red packets or
 * dice/finger games, and finally wires the click and long-click listeners. The two listener
 * classes recover the row's Chat from a tag on the item view and look its position up again in the
 * data source. Audio playback downloads the file first, then records the playing holder, position,
 * side and noble level, so the previous row's icon can be reset and a rebound row can resume its
 * animation. Long-press menus load the sender's member info before building recall, copy and
 * report entries, and release frees the player and drops the context.
 */
package app.family.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.controller.ServiceHub;
import com.app.download.DownloadTask;
import com.app.listener.ViewClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import m.q.j.y.family.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 家族消息适配器
 */
public class FamilyChatAdapter extends ChatMsgAdapter {

    /**
     * Reused User that is filled from a gift's receiver fields when the receiver avatar is tapped;
     * it is created lazily on first use and overwritten on each later tap.
     */
    private User receiverUser;
    /**
     * Holder of the row whose audio is playing; refreshAudioIcon resets that row's play icon
     * before another clip starts and on release.
     */
    private BaseViewHolder playingHolder;
    /**
     * Bind position of the playing audio row, or -1 before any clip has played; resumeAudio
     * compares each rebound holder against it.
     */
    private int playingPosition = -1;
    /**
     * Side and noble level of the clip now playing, kept so the icon restored on that row later
     * matches its own style rather than the style of the next clip.
     */
    private boolean playingIsMySend;
    private int playingNobleLevel;
    /**
     * One listener shared by every row; it works out which row was hit from view tags, so no
     * per-row instances are needed.
     */
    private ItemClickListener clickListener = new ItemClickListener();
    /**
     * Emoticon lookup loaded once in the constructor and handed to tip and text views on each
     * bind.
     */
    private Map<String, Emoticon> emoticonMap;
    private Context context;
    private ItemLongClickListener longClickListener = new ItemLongClickListener();

    /**
     * Long-press popup; showPopupMenu replaces it each time, and the field keeps the latest so
     * dismissPopup can hide it.
     */
    private PopupTipList popupList;
    /**
     * Menu entries reused across popups; buildMenu clears and refills this one list, and the popup
     * listener reads it on demand, so a later build changes what an already open popup returns.
     */
    private List<TipMenuItem> menuItems;
    private ImageLoader tagLoader;
    /**
     * A single player shared by all audio rows, so starting one clip replaces whatever was
     * playing.
     */
    private AudioPlayerView audioPlayer;
    private HtmlTextView.Callback htmlCallback = new HtmlTextView.Callback() {
        @Override
        public void onClickUrl(View textView, String url) {
            MLog.i("devlin", "HtmlTextViewCallback onClickUrl url:" + url);
            if (url.startsWith("api://api/families/join_welcome")) {
                dataSource.sendJoinWelcome();
            } else if (url.startsWith("api://api/families/join")) {
                EventBus.getDefault().post(41);
            }
            ServiceHub.getChatService().handleUrl(url);
        }
    };

    /**
     * Each bind goes through resumeAudio, which also runs the parent's binding, so a recycled view
     * bound to the playing row gets its animation back.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        resumeAudio((BaseViewHolder) holder);
    }

    /**
     * The data source goes into the inherited field used by every bind and listener; the player
     * and tag loader are created once and live until release.
     */
    public FamilyChatAdapter(Context context, ChatDataSource dataSource) {
        this.dataSource = dataSource;
        this.context = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        audioPlayer = new AudioPlayerView();
        tagLoader = new ImageLoader();
    }

    /**
     * Nothing is bound when the data source has no chat at this position.
     */
    @Override
    protected void bindChatItem(final BaseViewHolder holder, int position) {
        final Chat chat = dataSource.getChat(position);
        if (chat == null) {
            return;
        }

        // A recycled view may still run the audio or game animation of the row it showed before,
        // so both are stopped before rebinding.
        stopAnimations(holder);
        boolean isShowChatTime = dataSource.isShowTime(position);
        if (isShowChatTime) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        // The Chat is tagged on the item view under the avatar id on every bind; both listener
        // classes read this tag and find the position with indexOf, so it must point at the
        // current chat.
        holder.itemView.setTag(R.id.iv_avatar, chat);
        User user = chat.getSender();
        // With a null sender the header views are not touched and keep whatever the recycled view
        // last showed.
        if (user != null) {
            holder.displayImage(R.id.iv_avatar, user.getAvatar_url(),
                    BaseUtil.getDefaultAvatar(user.getSex()));
            holder.setText(R.id.tv_nickname, user.getNickname());

            AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
            if (tvAge != null) {
                tvAge.setText(user.getAge());
                tvAge.eB0(user.isMan(), true);
            }
            // Noble icons are loaded whatever the level, and visibility alone decides whether they
            // appear.
            holder.loadImage(R.id.iv_noble, user.getFull_noble_icon_url());
            holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);
            holder.loadImage(R.id.iv_bubble_noble, user.getChat_noble_icon_url());
            holder.setVisibility(R.id.iv_bubble_noble, user.isNoble() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_tourist, user.isIs_visitor() ? View.VISIBLE : View.GONE);
        }

        // The tag view is hidden first, so rows without a tag never show a stale one; an SVGA tag
        // loads as an animation, any other as a plain image into the same view.
        AutoSvgaImageView svgaTag = (AutoSvgaImageView) holder.getView(R.id.svga_tag);
        holder.setVisibility(R.id.svga_tag, View.GONE);
        TagInfo tag = chat.getTag();
        if (tag != null && svgaTag != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tag.isSvga()) {
                svgaTag.loadUrl(tag.getTag_url());
            } else {
                tagLoader.loadImage(tag.getTag_url(), svgaTag);
            }
        }

        // A status of -1 shows the resend icon, whose click makes the data source resend this
        // position.
        if (chat.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        if (chat.getStatus() == 0) {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        } else {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        }

        // Layouts not matched below get only the header and the listeners.
        int layoutId = getLayoutId(position);
        // Recalled tips show the recall notice as plain text, while others are rendered as HTML
        // with the link callback and emoticons.
        if (layoutId == R.layout.item_family_msg_tip_mqjy) {
            HtmlTextView tvTip = (HtmlTextView) holder.getView(R.id.tv_tip);
            // Returning here also skips the listener wiring at the end for this row.
            if (tvTip == null) {
                return;
            }
            tvTip.setCallback(htmlCallback);
            tvTip.setEmoticonMap(emoticonMap);
            if (chat.isRecall()) {
                tvTip.setText(chat.getRecall().getContent());
            } else {
                tvTip.setHtmlText(chat.getContentObject().getContent());
            }
        } else if (layoutId == R.layout.item_family_msg_img_right_mqjy
                || layoutId == R.layout.item_family_msg_img_left_mqjy) {
            // The frame is sized from the image's dimensions before any load starts, so the row
            // already has its final size while the picture arrives.
            final Image image = chat.getImage();
            int[] size = BaseUtil.getSize(image);
            View flImage = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = flImage.getLayoutParams();
            int[] wh = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            params.width = wh[0];
            params.height = wh[1];
            flImage.setLayoutParams(params);

            // A non-empty local path is tried first; if that load reports failure, the preview URL
            // is loaded next in a posted runnable.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().loadImage(image.getLocal_url(), holder.getImageView(R.id.imageview),
                        new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object object) {
                                // The loader reports a Boolean; null is treated as failure, and
                                // the progress view is hidden only on success.
                                Boolean isSuccess = (Boolean) object;
                                onLoaded(isSuccess);
                            }

                            public void onLoaded(final Boolean isSuccess) {
                                if (isSuccess != null && isSuccess) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                } else {
                                    // 本地图片加载失败时改为加载预览图
                                    holder.itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry targets the same ImageView; if it fails
                                            // too, the progress view stays visible.
                                            holder.getImageLoader().loadImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                                @Override
                                                public void dataCallback(Object object) {
                                                    Boolean isSuccess = (Boolean) object;
                                                    onLoaded(isSuccess);
                                                }

                                                public void onLoaded(Boolean isSuccess) {
                                                    if (isSuccess != null && isSuccess) {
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
                // Without a local path only the preview URL is loaded.
                holder.getImageLoader().loadImage(image.getPreview_url(), holder.getImageView(R.id.imageview),
                        new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object object) {
                                Boolean isSuccess = (Boolean) object;
                                onLoaded(isSuccess);
                            }

                            public void onLoaded(Boolean isSuccess) {
                                if (isSuccess != null && isSuccess) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                }

                            }
                        });
            }
        } else if (layoutId == R.layout.item_family_msg_text_right_mqjy
                || layoutId == R.layout.item_family_msg_text_left_mqjy) {
            // The noble level, bubble icon view and send side let ChatContentView style the bubble
            // for this sender and side.
            ChatContentView ccvContent = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView ivBubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            //抹平两侧左右空字符
            ccvContent.setContent(chat.getContentObject().getContent().trim(),
                    emoticonMap, user.getNoble_level(), ivBubbleNoble,
                    user.getChat_noble_icon_url(), chat.isSelfSend());
        } else if (layoutId == R.layout.item_family_msg_audio_right_mqjy
                || layoutId == R.layout.item_family_msg_audio_left_mqjy) {
            // The layout's width and style follow the duration, and the label is the duration
            // followed by a double-quote mark, so 12 shows as 12".
            Audio audio = chat.getAudio();
            View layoutAudio = holder.getView(R.id.layout_audio_msg);
            ImageView ivBubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            ViewAnimator.setAudioLayout(layoutAudio, audio.getDuration(), ivBubbleNoble,
                    user.getNoble_level(), user.getChat_noble_icon_url(), chat.isSelfSend());
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The sender's noble level is stored on the row; ItemClickListener casts it back to
            // Integer to choose the playback icon and animation.
            holder.itemView.setTag(R.id.layout_audio_msg, user.getNoble_level());
        } else if (layoutId == R.layout.item_family_msg_gift_right_mqjy
                || layoutId == R.layout.item_family_msg_gift_left_mqjy) {
            // The receiver avatar gets its own click handler, which opens the receiver's profile.
            Gift gift = chat.getGift();
            holder.displayImage(R.id.iv_gift_image, gift.getImage_url(),
                    R.mipmap.icon_gift_default);
            holder.displayImage(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(),
                    R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
            holder.setClickListener(R.id.iv_receiver_avatar, clickListener, holder);
        } else if (layoutId == R.layout.item_family_msg_red_packet_right_mqjy
                || layoutId == R.layout.item_family_msg_red_packet_left_mqjy) {
            // An empty title falls back to the default greeting. The status text shows only when
            // the packet is not available, and the image and container are selected only when it
            // is, so their selectors switch together.
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
                holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
                holder.setText(R.id.tv_red_packet_from, redPacket.getName());
                holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                ((AnsenImageView) holder.getImageView(R.id.iv_red_packet)).setSelected(redPacket.isAvailable());
                ((AnsenRelativeLayout) holder.getView(R.id.rl_red_packet)).setSelected(redPacket.isAvailable());
            }
        } else if (layoutId == R.layout.item_family_msg_game_right_mqjy
                || layoutId == R.layout.item_family_msg_game_left_mqjy) {
            bindGameResult(chat, holder);
        }

        // Listeners are wired for every layout after the type section; bindLongClick ignores ids
        // the layout lacks.
        holder.setClickListener(R.id.iv_avatar, clickListener, holder);
        // Long press on content, image or audio opens the message menu, while long press on the
        // avatar goes to ItemLongClickListener.
        bindLongClick(holder.getView(R.id.tv_content), chat, position);
        bindLongClick(holder.getView(R.id.fl_image), chat, position);
        bindLongClick(holder.getView(R.id.layout_audio_msg), chat, position);
        holder.setClickListener(R.id.layout_audio_msg, clickListener, holder);
        holder.setClickListener(R.id.fl_image, clickListener, holder);
        holder.setClickListener(R.id.iv_resend, clickListener, holder);
        holder.setClickListener(R.id.rl_red_packet, clickListener, holder);
        holder.setLongClickListener(R.id.iv_avatar, longClickListener, holder);
    }

    /**
     * Shows a dice or finger-guessing result, either as a still image or by first playing an SVGA
     * animation and then swapping in the image.
     */
    private void bindGameResult(Chat chat, BaseViewHolder holder) {
        Game game = chat.getGame();
        SVGAImageView svgaGame = (SVGAImageView) holder.getView(R.id.svg_game);

        // Both defaults are the first result, and they stay so when no result flag matches.
        int diceResultRes = R.mipmap.icon_game_msg_dice_1;
        int fingerResultRes = R.mipmap.icon_game_msg_finger_1;
        // A status of -1 gets the still first-result image without animation.
        if (chat.getStatus() == -1) {
            svgaGame.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.displayImage(R.id.iv_game_result,
                    chat.isGameDice() ? diceResultRes : fingerResultRes);
        } else if (game != null) {
            // Dice results map one-to-one onto six images, while finger results have three, so
            // results four to six reuse finger_3; for example, isFiveResult gives dice_5 or
            // finger_3.
            if (game.isOenResult()) {
                diceResultRes = R.mipmap.icon_game_msg_dice_1;
                fingerResultRes = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                diceResultRes = R.mipmap.icon_game_msg_dice_2;
                fingerResultRes = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                diceResultRes = R.mipmap.icon_game_msg_dice_3;
                fingerResultRes = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                diceResultRes = R.mipmap.icon_game_msg_dice_4;
                fingerResultRes = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {
                diceResultRes = R.mipmap.icon_game_msg_dice_5;
                fingerResultRes = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {
                diceResultRes = R.mipmap.icon_game_msg_dice_6;
                fingerResultRes = R.mipmap.icon_game_msg_finger_3;
            }
            holder.setImageResource(R.id.iv_game_result,
                    chat.isGameDice() ? diceResultRes : fingerResultRes);
            // Game status 1 marks an animation already shown, so the still image is displayed at
            // once; any other status plays the asset and hides the image.
            if (game.getStatus() == 1) {
                svgaGame.setVisibility(View.GONE);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svgaGame.setVisibility(View.VISIBLE);
                svgaGame.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // 动画播完后记录状态，避免重复播放
                        game.setStatus(1);
                        // The updated game is serialized with fastjson back into the chat's
                        // content, so the next bind of this chat reads status 1 and skips the
                        // animation.
                        chat.setContent(JSON.toJSONString(game));
                        svgaGame.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });
                svgaGame.playAsset(chat.isGameDice()
                        ? "svga_game_msg_dice.svga"
                        : "svga_game_msg_finger.svga");
            }
        }

    }

    /**
     * Downloads the clip into the "family" directory and plays it only when the task reports
     * success; a failed download leaves every view and the playing state unchanged.
     */
    private void playAudio(final String url, final AudioPlayerView audioPlayer,
                           final BaseViewHolder holder, final boolean isMySend, final int nobleLevel) {
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                DownloadTask result = (DownloadTask) object;
                onDownloaded(result);
            }

            public void onDownloaded(final DownloadTask result) {
                if (result != null && result.isSuccess()) {
                    final SVGAImageView ivPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    ivPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's icon is reset with the saved side and level
                            // before those fields are overwritten; reversing the order would
                            // restyle the old row with the new clip's icon.
                            refreshAudioIcon(playingIsMySend, playingNobleLevel);
                            playingHolder = holder;
                            playingIsMySend = isMySend;
                            playingNobleLevel = nobleLevel;
                            playingPosition = holder.getBindPosition();
                            audioPlayer.setPlaceholder(ViewAnimator.getAudioIcon(nobleLevel, isMySend));
                            audioPlayer.play(context, "file://" + result.getFilePath(),
                                    ivPlay, null,
                                    ViewAnimator.getAudioAnimation(nobleLevel, isMySend));
                        }
                    });
                }
            }
        };
        DownloadTask.create().setUrl(url).setDirName("family").setCallback(callback).start(true);
    }

    /**
     * The arguments describe the row being reset, so callers pass the saved playing state; this
     * does nothing before any clip has played.
     */
    public void refreshAudioIcon(boolean isMySend, int nobleLevel) {
        if (playingHolder != null) {
            SVGAImageView ivPlay = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            if (ivPlay != null) {
                ivPlay.stopAnimation(true);
                ivPlay.setImageResource(ViewAnimator.getAudioIcon(nobleLevel, isMySend));
            }
        }
    }

    /**
     * Null checks are needed because only audio and game layouts contain these views.
     */
    private void stopAnimations(BaseViewHolder holder) {
        SVGAImageView ivPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        if (ivPlay != null) {
            ivPlay.stopAnimation();
        }
        SVGAImageView svgGame = (SVGAImageView) holder.getView(R.id.svg_game);
        if (svgGame != null) {
            svgGame.stopAnimation();
        }
    }

    /**
     * Returning false for a chat without a sender leaves the long press unconsumed; otherwise the
     * menu opens and the press is consumed.
     */
    public void bindLongClick(View view, final Chat chat, final int position) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (chat.getSender() == null) {
                    return false;
                }
                showPopupMenu(view, chat, position);
                return true;
            }
        });
    }

    /**
     * The menu is built only after the sender's member info arrives asynchronously, and it is
     * shown only when at least one entry results.
     */
    public void showPopupMenu(final View anchor, final Chat chat, final int position) {
        loadSender(chat, new UserCallback() {
            @Override
            public void onUser(User user) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);

                FamilyChatAdapter.this.popupList = new PopupTipList(context);
                buildMenu(chat, user);
                if (menuItems != null && !menuItems.isEmpty()) {
                    // The popup points at the anchor's horizontal centre and top edge on screen;
                    // an anchor at x=100 that is 200 wide gives x=200.
                    popupList.showPopupListWindow(anchor, location[0] + anchor.getWidth() / 2,
                            location[1], new PopupTipList.PopupListListener() {

                                @Override
                                public void onPopupListClick(View contextView, int contextPosition, int itemPosition, String itemTitle) {
                                    // The clicked item's title and the position captured at
                                    // long-press time are forwarded to the data source.
                                    dataSource.onMenuItemClick(itemTitle, chat, position);
                                }

                                @Override
                                public List<TipMenuItem> getTipMenuList() {
                                    return menuItems;
                                }

                                @Override
                                public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                    return true;
                                }
                            });
                }
            }
        });
    }

    /**
     * When the member lookup fails (null or unsuccessful), recall is offered only on your own
     * recallable messages. Otherwise, for a status other than -1, a manager may recall a
     * non-manager's message, a patriarch may recall any message, and others may recall only their
     * own recallable ones. Copy is added for text, and report for others' text, image or audio. A
     * patriarch long-pressing another member's text gets recall, copy and report.
     */
    public void buildMenu(Chat chat, User sender) {
        if (menuItems == null) {
            menuItems = new ArrayList<TipMenuItem>();
        }
        menuItems.clear();
        if (sender == null || !sender.isSuccess()) {
            if (chat.getSender().getId() == dataSource.getCurrentUser().getId()
                    && chat.canRecall()) {
                menuItems.add(new TipMenuItem("recall",
                        context.getResources().getString(R.string.recall)));
            }
        } else {
            if (chat.getStatus() != -1) {
                // 管理员可撤回普通成员的消息，族长可撤回所有消息
                if ((!sender.isManager() && dataSource.getSelfMember() != null && dataSource.getSelfMember().isManager())
                        || (dataSource.getSelfMember() != null && dataSource.getSelfMember().isPatriarch())) {
                    menuItems.add(new TipMenuItem("recall",
                            context.getResources().getString(R.string.recall)));
                } else if (chat.getSender().getId() == dataSource.getCurrentUser().getId()
                        && chat.canRecall()) {
                    menuItems.add(new TipMenuItem("recall",
                            context.getResources().getString(R.string.recall)));
                }
            }

        }
        if (chat.isText()) {
            menuItems.add(new TipMenuItem("copy",
                    context.getResources().getString(R.string.copy)));
        }
        if (!chat.isSelfSend() && (chat.isText() || chat.isImage() || chat.isAudio())) {
            menuItems.add(new TipMenuItem("report",
                    context.getResources().getString(R.string.report)));
        }
    }


    /**
     * Hides only the most recently created popup.
     */
    public void dismissPopup() {
        if (popupList != null) {
            popupList.hidePopupListWindow();
        }
    }

    /**
     * Fetches the sender's member record by family id and the sender id as a string; the result,
     * possibly null, reaches the callback cast to User.
     */
    public void loadSender(final Chat chat, final UserCallback callback) {
        ServiceHub.getFamilyService().loadMemberInfo(dataSource.getFamilyId(),
                String.valueOf(chat.getSender().getId()),
                new RequestDataCallback(false, false, dataSource) {
                    @Override
                    public void dataCallback(Object object) {
                        onUserLoaded((User) object);
                    }

                    public void onUserLoaded(User user) {
                        if (callback != null) {
                            callback.onUser(user);
                        }
                    }
                });
    }


    /**
     * The row count is the data source's chat list size.
     */
    @Override
    public int getItemCount() {
        return dataSource.getChats().size();
    }

    /**
     * An animation resumes only when this holder's bind position equals the playing position and
     * the player still reports playing; the asset name comes from the play view's String tag, and
     * without such a tag nothing resumes.
     */
    public void resumeAudio(BaseViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder.getBindPosition() == playingPosition) {
            AudioPlayerView player = audioPlayer;
            if (player != null && player.isPlaying()) {
                SVGAImageView ivPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                if (ivPlay != null && ivPlay.getTag() instanceof String) {
                    ivPlay.playAsset((String) ivPlay.getTag());
                }
            }
        }
    }

    /**
     * refreshAudioIcon runs before playingHolder is cleared, so the last playing row is reset to
     * the send-side, level-0 icon.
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
        refreshAudioIcon(true, 0);
        playingHolder = null;
    }

    /**
     * Receives the member info loaded for a long-pressed message.
     */
    private interface UserCallback {
        void onUser(User user);
    }

    /**
     * Routes taps by view id; the holder is read from each view's tag under its own id, and the
     * position comes from indexOf on the current list, so it follows the list order at click time
     * (-1 when the chat is gone).
     */
    public class ItemClickListener extends ViewClickListener {

        @Override
        public void onViewClick(View v) {
            BaseViewHolder holder = (BaseViewHolder) v.getTag(v.getId());
            if (!(holder.itemView.getTag(R.id.iv_avatar) instanceof Chat)) {
                return;
            }
            int position = dataSource.getChats().indexOf(holder.itemView.getTag(R.id.iv_avatar));
            if (v.getId() == R.id.layout_audio_msg) {
                // The noble level saved by the audio branch of bindChatItem picks the playback
                // icon and animation.
                int nobleLevel = (Integer) holder.itemView.getTag(R.id.layout_audio_msg);
                Chat chat = dataSource.getChat(position);
                if (chat != null && chat.getAudio() != null) {
                    playAudio(chat.getAudio().getAudio_url(), audioPlayer,
                            holder, chat.isSelfSend(), nobleLevel);
                }
            } else if (v.getId() == R.id.iv_resend) {
                dataSource.resend(position);
            } else if (v.getId() == R.id.iv_avatar) {
                Chat chat = dataSource.getChat(position);
                if (chat != null && chat.getSender() != null) {
                    dataSource.openUserDetail(chat.getSender());
                }
            } else if (v.getId() == R.id.iv_receiver_avatar) {
                Chat chat = dataSource.getChat(position);
                Gift gift = chat != null ? chat.getGift() : null;
                if (chat != null && chat.isGift() && gift != null) {
                    // The reused User is filled only for a positive receiver id; otherwise the tap
                    // returns without opening anything.
                    if (receiverUser == null) {
                        receiverUser = new User();
                    }
                    if (gift.getReceiver_id() <= 0) {
                        return;
                    }
                    receiverUser.setId(gift.getReceiver_id());
                    receiverUser.setAvatar_url(gift.getReceiver_avatar_url());
                    receiverUser.setNickname(gift.getReceiver_nickname());
                    receiverUser.setNoble_level(gift.getNoble_level());
                    receiverUser.setNoble_frame_url(gift.getNoble_frame_url());
                    dataSource.openUserDetail(receiverUser);
                }
            } else if (v.getId() == R.id.fl_image) {
                // Image, content and red-packet taps all pass the row view and position to the
                // data source.
                dataSource.onItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                dataSource.onItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                dataSource.onItemClick(holder.itemView, position);
            }
        }
    }

    /**
     * Avatar long presses are always consumed, and only chats from other users reach
     * onAvatarLongClick.
     */
    public class ItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            BaseViewHolder holder = (BaseViewHolder) v.getTag(v.getId());
            if (!(holder.itemView.getTag(R.id.iv_avatar) instanceof Chat)) {
                return true;
            }
            int position = dataSource.getChats().indexOf(holder.itemView.getTag(R.id.iv_avatar));
            Chat chat = dataSource.getChat(position);
            if (chat != null && chat.getSender() != null) {
                if (!dataSource.isSelf(chat.getSender().getId())) {
                    dataSource.onAvatarLongClick(chat.getSender());
                }
            }
            return true;
        }
    }
}
