/*
 * Binds the recommendation list: each row shows profile fields from RecommendPresenter, one slot
 * holding a monologue, a voice clip or a description, plus noble and tag icons. Tapping the audio
 * area downloads the clip with DownloadUtil. On the main thread it then stops the previous row's
 * animation, records the new holder and position, and plays through one AudioPlayerView shared by
 * all rows. When a recycled holder's position matches the playing position while audio plays,
 * playback and the animation stop. Hosts use pauseAudio, stopAudio and isAudioPlaying to control
 * the shared player from outside.
 */
package app.recommend;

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
import com.app.callback.DownloadCallback;
import com.app.calldialog.CallDialogManager;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.bravatro.kiwi.util.DurationFormatter;

/**
 * 推荐界面适配器
 */
public class RecommendAdapter extends BaseRecyclerAdapter {
    /**
     * A single player for the whole list, so starting a clip on one row uses the same player that
     * any earlier row used.
     */
    private AudioPlayerView audioPlayer;
    protected ImageLoader imageLoader;
    protected RecommendPresenter presenter;
    /**
     * The last holder that started a clip. stopPlayingAnimation resets its views.
     */
    private BaseViewHolder playingHolder;
    /**
     * Stays -1 until the first clip starts, so no row matches in recycleAudioItem before then.
     */
    private int playingPosition = -1;

    @Override
    public void onHolderRecycled(RecyclerView.ViewHolder holder) {
        // The recycled-holder work is in recycleAudioItem, which also calls the base class's
        // onHolderRecycled.
        recycleAudioItem((BaseViewHolder) holder);
    }

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
        audioPlayer = new AudioPlayerView();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_recommend_mqjy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        } else {
            // The default color is set on every bind without a custom color, so a recycled row
            // does not keep an earlier user's color.
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#333333"));
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_age, user.getAge() + "岁");
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            holder.setVisibility(R.id.tv_height, View.VISIBLE);
            // The "·" prefix separates height from the age text. Occupation uses "|" and income
            // "·" in the same way.
            holder.setText(R.id.tv_height, "·" + user.getHeight_text());
        } else {
            holder.setVisibility(R.id.tv_height, View.GONE);
        }
        Mount mount_info = user.getMount_info();
        if (mount_info != null) {
            holder.setVisibility(R.id.iv_mount, View.VISIBLE);
            holder.setImageUrl(R.id.iv_mount, mount_info.getImage_url());
        } else {
            holder.setVisibility(R.id.iv_mount, View.GONE);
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

        holder.setText(R.id.tv_location, user.getCity_name());

        SVGAImageView svgImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        if (svgImageView != null) {
            // Puts the static placeholder back on every bind, so a recycled row does not show
            // another row's playback animation.
            svgImageView.setImageResource(R.mipmap.audio_play_placeholder);
        }
        // The container's selected state follows the user's ringed flag.
        holder.setSelected(R.id.iv_svga_container, user.isIs_ringed());

        //独白信息显示
        if (!TextUtils.isEmpty(user.getMonologue())) {
            // The order is monologue first, then voice clip, then description. Each branch sets
            // both the text and audio views, so neither slot carries over from a recycled row.
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
            holder.setText(R.id.tv_monologue, user.getMonologue());
        } else if (!TextUtils.isEmpty(user.getAudio_url())) {
            holder.setVisibility(R.id.tv_monologue, View.GONE);
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setTextContent(R.id.tv_audio, (CharSequence) DurationFormatter.format(user.getAudio_duration()));
        } else if (!TextUtils.isEmpty(user.getDescription())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
            holder.setText(R.id.tv_monologue, user.getDescription());
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.GONE);
        }

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setImageUrl(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        SVGAImageView tagSVGA = (SVGAImageView) holder.getView(R.id.svga_tag);
        AnsenTextView tvNickName = (AnsenTextView) holder.getView(R.id.tv_nickname);
        TagInfo tagInfo = user.getTag();
        // If the layout has no tag view, the nickname width is left unchanged. With a tag, the
        // nickname is limited to 3 ems to make room, and without one it is allowed 6 ems.
        if (tagSVGA != null) {
            if (tagInfo != null) {
                tagSVGA.setVisibility(View.VISIBLE);
                if (tagInfo.isSvga()) {
                    // The tag URL is loaded as an SVGA animation or as a plain image, depending on
                    // the isSvga flag.
                    tagSVGA.loadUrl(tagInfo.getTag_url());
                } else {
                    imageLoader.loadImage(tagInfo.getTag_url(), tagSVGA);
                }
                tvNickName.setMaxEms(3);
            } else {
                tagSVGA.setVisibility(View.GONE);
                // Stops the animation and clears the drawable, so a hidden tag view from a
                // recycled row keeps nothing running or cached.
                tagSVGA.stopAnimation();
                tagSVGA.setImageDrawable(null);
                tvNickName.setMaxEms(6);
            }
        }

        // One line with an end ellipsis makes long names cut off inside the em limit set above.
        tvNickName.setEllipsize(TextUtils.TruncateAt.END);
        tvNickName.setMaxLines(1);
        tvNickName.setSingleLine();
        holder.itemView.setTag(holder);
    }

    @Override
    public void setClickListeners(final BaseViewHolder holder) {
        super.setClickListeners(holder);
        // One listener per holder, covering greeting, audio and row clicks. The position is looked
        // up when the click happens.
        ItemClickListener mListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.rl_accost, mListener);
        holder.setOnClickListener(R.id.tv_audio_container, mListener);
        holder.itemView.setOnClickListener(mListener);
    }

    private void loadAudio(final String url, final AudioPlayerView player, final BaseViewHolder holder) {
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void weexCallback(final String filePath, JSONObject result) {
                // An empty file path leaves the row as it is, with no playback and no animation
                // change.
                if (!TextUtils.isEmpty(filePath)) {
                    SVGAImageView svgImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    AnsenImageView imageView = (AnsenImageView) holder.getView(R.id.iv_audio);
                    if (svgImageView == null) {
                        return;
                    }
                    // View.post runs the block on the main thread, where the views and the shared
                    // player are changed.
                    svgImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Must run before playingHolder is replaced, or the earlier row's
                            // animation would keep going with no reference left to stop it.
                            stopPlayingAnimation();
                            playingHolder = holder;
                            // The position is taken when the download finishes, not when the row
                            // was tapped.
                            playingPosition = holder.getItemPosition();
                            player.play(svgImageView.getContext(), "file://" + filePath, svgImageView, imageView, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets only the views of the last playing holder. Stopping the audio itself is left to the
     * callers.
     */
    public void stopPlayingAnimation() {
        if (playingHolder != null) {
            SVGAImageView svgImageView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (svgImageView != null) {
                svgImageView.stopPlaying(true);
                svgImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Stops the shared player in the same way as stopAudio.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Playback stops only if this holder is at the recorded playing position and the player
     * reports it is playing.
     */
    public void recycleAudioItem(BaseViewHolder holder) {
        super.onHolderRecycled(holder);
        if (holder.getItemPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                stopPlayingAnimation();
            }
        }
    }

    @Override
    public int getDataCount() {
        return presenter.getUsers().size();
    }

    private class ItemClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(final View v) {
            int position = holder.getItemPosition();
            final User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.rl_accost) {
                presenter.sendRingRequest(position);
            } else if (v.getId() == R.id.tv_audio_container) {
                // When CallDialogManager reports busy, the tap is dropped and nothing is
                // downloaded.
                if (CallDialogManager.getInstance().checkBusy()) {
                    return;
                }
                // Each accepted tap downloads and plays the user's clip through the shared player.
                loadAudio(user.getAudio_url(), audioPlayer, holder);
            } else {
                presenter.openUserDetail(position);
            }
        }
    }

}
