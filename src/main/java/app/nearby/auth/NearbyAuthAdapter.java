/*
 * Binds the presenter's users to list rows and plays a user's voice clip when that row's audio
 * area is tapped. The adapter keeps no list of its own: each bind reads the User at its position
 * from the presenter, and the item count is the size of the presenter's list. Each holder gets one
 * ItemClickHandler, which sends greet and open actions to the presenter by adapter position. Audio
 * is downloaded first and then played on the UI thread through one shared AudioPlayerView.
 * currentHolder and selectedPosition record the row that last started playing, so its animation
 * can be reset before the next clip starts.
 */
package app.nearby.auth;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.calldialog.CallDialogManager;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.callback.DownloadCallback;
import com.bravatro.kiwi.util.AudioTimeUtil;

/**
 * 附近 - 实人认证adapter
 */
public class NearbyAuthAdapter extends BaseRecyclerAdapter {
    /**
     * Source of every row's data and target of the greet and open actions; the fragment passes in
     * its own presenter at construction.
     */
    protected NearbyAuthPresenter presenter;
    protected ImageLoader avatarLoader;
    /**
     * One player shared by all rows, so starting, stopping and checking playback all go through
     * the same instance.
     */
    private AudioPlayerView audioPlayer;
    /**
     * Holder whose row last started playback; resetPlayingAudio reads it to restore that row's
     * play icon. It stays null until the first clip plays.
     */
    private BaseViewHolder currentHolder;
    /**
     * Adapter position of the row that last started playback, or -1 before any; recycleViewHolder
     * compares against it when deciding whether to stop audio.
     */
    private int selectedPosition = -1;

    /**
     * Recycling goes through recycleViewHolder, which runs the base recycle and then stops
     * playback if the recycled row matches the recorded position.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    public NearbyAuthAdapter(NearbyAuthPresenter presenter) {
        this.presenter = presenter;
        avatarLoader = new ImageLoader();
        audioPlayer = new AudioPlayerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_nearby_mqjy;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A position outside the presenter's list yields null, and the row is then left exactly as
        // it was last bound.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        // The position is stored under the avatar id key; the plain tag is set to the holder at
        // the end of binding, so both lookups stay available.
        holder.itemView.setTag(R.id.iv_avatar, position);
        avatarLoader.load(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.
                getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        //设置昵称颜色
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        } else {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#333333"));
        }


        // Every optional field below is set to visible or gone in both branches, because holders
        // are reused and a skipped branch would leave the previous user's value on screen.
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_age, user.getAge() + "岁");
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            holder.setVisibility(R.id.tv_height, View.VISIBLE);
            holder.setText(R.id.tv_height, "·" + user.getHeight_text());
        } else {
            holder.setVisibility(R.id.tv_height, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            holder.setVisibility(R.id.tv_occupation, View.VISIBLE);
            holder.setText(R.id.tv_occupation, "|" + user.getOccupation());
        } else {
            holder.setVisibility(R.id.tv_occupation, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            holder.setVisibility(R.id.tv_income, View.VISIBLE);
            holder.setText(R.id.tv_income, "·" + user.getIncome());
        } else {
            holder.setVisibility(R.id.tv_income, View.GONE);
        }
        holder.setText(R.id.tv_location, user.getLocation_text());
        holder.setSelected(R.id.iv_svga_container, user.isIs_ringed());
        Mount mountInfo = user.getMount_info();
        if (mountInfo != null) {
            holder.setVisibility(R.id.iv_mount, View.VISIBLE);
            holder.loadImage(R.id.iv_mount, mountInfo.getImage_url());
        } else {
            holder.setVisibility(R.id.iv_mount, View.GONE);
        }

        // At most one of the text line and the audio chip is shown, in priority order: monologue,
        // then audio clip, then description, else neither. For example, a user with no monologue
        // but an audio URL shows the audio chip; the duration string is parsed to an integer and
        // then formatted by AudioTimeUtil.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
            holder.setText(R.id.tv_monologue, user.getMonologue());
        } else {
            if (!TextUtils.isEmpty(user.getAudio_url())) {
                holder.setVisibility(R.id.tv_monologue, View.GONE);
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                holder.setText(R.id.tv_audio,
                        (CharSequence) AudioTimeUtil.formatDuration(Integer.valueOf(user.getAudio_duration())));

            } else {
                if (!TextUtils.isEmpty(user.getDescription())) {
                    holder.setVisibility(R.id.tv_audio_container, View.GONE);
                    holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
                    holder.setText(R.id.tv_monologue, user.getDescription());
                } else {
                    holder.setVisibility(R.id.tv_audio_container, View.GONE);
                    holder.setVisibility(R.id.tv_monologue, View.GONE);
                }

            }
        }
        // The play animation is reset to its static placeholder on every bind, so a row reused
        // from a playing one does not keep showing playback.
        SVGAImageView svgaAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        svgaAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);
        //设置svga标签
        SVGAImageView svgaTag = (SVGAImageView) holder.getView(R.id.svga_tag);
        AnsenTextView tvNickname = (AnsenTextView) holder.getView(R.id.tv_nickname);
        TagInfo tagInfo = user.getTag();
        // With a tag, the nickname is narrowed to 3 ems to leave room for the tag view; without
        // one it may take 6 ems. isSvga decides whether the tag URL goes to the view as an
        // animation or is loaded as a plain image.
        if (tagInfo != null) {
            svgaTag.setVisibility(View.VISIBLE);
            if (tagInfo.isSvga()) {
                svgaTag.eB0(tagInfo.getTag_url());
            } else {
                //图片
                avatarLoader.load(tagInfo.getTag_url(), svgaTag);
            }
            tvNickname.setMaxEms(3);
        } else {
            // The tag view is hidden and its drawable cleared, so a reused row does not show the
            // previous user's tag.
            svgaTag.setVisibility(View.GONE);
            svgaTag.dw6();
            svgaTag.setImageDrawable(null);
            tvNickname.setMaxEms(6);
        }

        // Whichever width was chosen above, the nickname stays on one line and ends with an
        // ellipsis when it overflows.
        tvNickname.setEllipsize(TextUtils.TruncateAt.END);
        tvNickname.setMaxLines(1);
        tvNickname.setSingleLine();
        // 处理贵族图标显示
        String nobleIconUrl = user.getNoble_icon_url();
        if (TextUtils.isEmpty(nobleIconUrl)) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            // 加载贵族图标
            holder.loadImage(R.id.iv_noble, nobleIconUrl);
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }
        // Replaces any plain tag on the row with its holder; the keyed position tag set earlier is
        // kept.
        holder.itemView.setTag(holder);
    }

    @Override
    public void initViewHolder(BaseViewHolder holder) {
        super.initViewHolder(holder);
        ItemClickHandler itemClickHandler = new ItemClickHandler(holder);
        holder.setClickListener(R.id.rl_accost, itemClickHandler);
        holder.setClickListener(R.id.tv_audio_container, itemClickHandler);
        holder.itemView.setOnClickListener(itemClickHandler);
    }

    /**
     * 下载并播放音频
     */
    private void downloadAndPlayAudio(String url, AudioPlayerView audioPlayer, BaseViewHolder holder) {
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void weexCallback(String path, JSONObject response) {
                if (!TextUtils.isEmpty(path)) {
                    SVGAImageView svgAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    AnsenImageView audio = (AnsenImageView) holder.getView(R.id.iv_audio);
                    // View and playback work is posted to the animation view's queue, so it runs
                    // on the UI thread whatever thread the download callback arrives on.
                    svgAudioPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reset has to run before currentHolder is reassigned; otherwise
                            // the previous row's animation would never be restored.
                            resetPlayingAudio();
                            currentHolder = holder;
                            selectedPosition = holder.getAdapterPosition();
                            audioPlayer.play(svgAudioPlay.getContext(), "file://" + path, svgAudioPlay, audio, "dynamic_audio_play.svga");
                        }
                    });

                }
            }
        });
    }

    /**
     * Puts the last playing row's animation back to its placeholder and deselects its audio icon.
     * It does nothing before any clip has played, and it only changes views, not the player.
     */
    public void resetPlayingAudio() {
        if (currentHolder != null) {
            //重置音频状态
            SVGAImageView svgAudioPlay = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
            AnsenImageView audio = (AnsenImageView) currentHolder.getView(R.id.iv_audio);
            if (svgAudioPlay != null) {
                svgAudioPlay.Il1(true);
                svgAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audio != null) {
                audio.setSelected(false);
            }
        }
    }

    /**
     * 暂停所有音频播放
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * 释放所有音频资源
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * 检查是否有音频正在播放
     */
    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Stops playback only when the recycled holder's adapter position equals selectedPosition and
     * the player reports that it is playing.
     */
    public void recycleViewHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getAdapterPosition() == selectedPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
    }

    /**
     * Dispatches on the clicked view's id: the greet button, the audio area, or any other click on
     * the row, which opens the user's link.
     */
    private class ItemClickHandler extends ViewClickListener {
        private BaseViewHolder holder;

        ItemClickHandler(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read at click time; if it falls outside the presenter's list,
            // getUser returns null and the click is ignored.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.rl_accost) { // 打招呼按钮
                presenter.sendRingToUser(position);
            } else {
                if (v.getId() == R.id.tv_audio_container) { // 音频播放区域
                    // No clip starts while CallDialogManager reports busy.
                    if (CallDialogManager.getInstance().checkBusy()) {
                        return;
                    }
                    // 播放音频
                    downloadAndPlayAudio(user.getAudio_url(), audioPlayer, holder);
                } else {
                    presenter.openUserLink(position);
                }
            }
        }
    }

    /**
     * Reads the presenter's list directly, so the count changes as soon as that list changes, even
     * before any notify call.
     */
    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
