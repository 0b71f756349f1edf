/*
 * Binds nearby users from NearbyPresenter2 into list rows showing profile details, an optional
 * tag, a mount image and a noble icon, plus one text or audio intro chosen by priority. A single
 * AudioPlayerView is shared by all rows. Tapping a row's audio area downloads the clip and plays
 * it in that row, and currentHolder and playingPosition record which row that is. resetAudioView
 * clears the animation in the previously playing row, and recycling the playing row stops the
 * player. Other clicks go to the data source as a ring or a link by position.
 */
package m.q.j.y.nearbyb;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import com.bravatro.kiwi.util.DurationUtil;

/**
 * 附近用户列表适配器
 */
public class NearbyUserAdapter extends BaseRecyclerAdapter {

    /**
     * The holder and position of the row that last started audio; -1 means no audio has been
     * started yet.
     */
    private BaseViewHolder currentHolder;
    private AudioPlayerView audioPlayer;
    private int playingPosition = -1;

    protected NearbyPresenter2 dataSource;

    protected ImageLoader imageLoader;

    public NearbyUserAdapter(NearbyPresenter2 dataSource) {
        this.dataSource = dataSource;
        imageLoader = new ImageLoader();
        // A single player serves every row, so starting audio in one row takes over from any
        // other.
        audioPlayer = new AudioPlayerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_nearby_mqjy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // A null user returns early and leaves the holder's earlier content in place.
        User item = dataSource.getUser(position);
        if (item == null) {
            return;
        }
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.load(item.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(item.getSex()));
        holder.setText(R.id.tv_nickname, item.getNickname());
        if (!TextUtils.isEmpty(item.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(item.getNickname_color()));
        } else {
            // A fixed default color is set so a recycled row does not keep the previous user's
            // custom nickname color.
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#333333"));
        }
        holder.setVisibility(R.id.iv_auth, item.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_age, item.getAge() + "岁");
        // Each optional field is hidden when empty so recycled rows do not show stale values;
        // height and income get a "·" prefix and occupation gets "|".
        if (!TextUtils.isEmpty(item.getHeight_text())) {
            holder.setVisibility(R.id.tv_height, View.VISIBLE);
            holder.setText(R.id.tv_height, "·" + item.getHeight_text());
        } else {
            holder.setVisibility(R.id.tv_height, View.GONE);
        }
        if (!TextUtils.isEmpty(item.getOccupation())) {
            holder.setVisibility(R.id.tv_occupation, View.VISIBLE);
            holder.setText(R.id.tv_occupation, "|" + item.getOccupation());
        } else {
            holder.setVisibility(R.id.tv_occupation, View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIncome())) {
            holder.setVisibility(R.id.tv_income, View.VISIBLE);
            holder.setText(R.id.tv_income, "·" + item.getIncome());
        } else {
            holder.setVisibility(R.id.tv_income, View.GONE);
        }
        holder.setText(R.id.tv_location, item.getLocation_text());
        // The selected state of the container reflects whether this user has already been rung.
        holder.setSelected(R.id.iv_svga_container, item.isIs_ringed());
        Mount mount = item.getMount_info();
        if (mount != null) {
            holder.setVisibility(R.id.iv_mount, View.VISIBLE);
            holder.setImageUrl(R.id.iv_mount, mount.getImage_url());
        } else
            holder.setVisibility(R.id.iv_mount, View.GONE);


        // Only one intro is shown: the monologue first, then the audio clip, then the description,
        // and otherwise neither.
        if (!TextUtils.isEmpty(item.getMonologue())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
            holder.setText(R.id.tv_monologue, item.getMonologue());
        } else if (!TextUtils.isEmpty(item.getAudio_url())) {
            holder.setVisibility(R.id.tv_monologue, View.GONE);
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setCharSequence(R.id.tv_audio, (CharSequence) DurationUtil.format(item.getAudio_duration()));
        } else if (!TextUtils.isEmpty(item.getDescription())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
            holder.setText(R.id.tv_monologue, item.getDescription());
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.GONE);
        }
        // Every bind resets the play animation to the placeholder, so a recycled row never shows
        // another row's playing state.
        SVGAImageView iv = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        iv.setImageResource(R.mipmap.audio_play_placeholder);;

        //----给标签分配空间----
        SVGAImageView ivTag = (SVGAImageView) holder.findView(R.id.svga_tag);
        AnsenTextView tvNickname = (AnsenTextView) holder.findView(R.id.tv_nickname);
        TagInfo tagInfo = item.getTag();
        // A tag takes space next to the nickname, so the name is limited to 3 ems with a tag and 6
        // ems without one.
        if (tagInfo != null) {
            ivTag.setVisibility(View.VISIBLE);
            if (tagInfo.isSvga()) {
                ivTag.loadUrl(tagInfo.getTag_url());
            } else {
                imageLoader.load(tagInfo.getTag_url(), ivTag);
            }
            tvNickname.setMaxEms(3);
        } else {
            ivTag.setVisibility(View.GONE);
            // Clearing both the SVGA content and the drawable keeps a recycled row from showing
            // the previous user's tag.
            ivTag.clear();
            ivTag.setImageDrawable(null);
            tvNickname.setMaxEms(6);
        }
        tvNickname.setEllipsize(TextUtils.TruncateAt.END);
        tvNickname.setMaxLines(1);
        tvNickname.setSingleLine();

        if (TextUtils.isEmpty(item.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setImageUrl(R.id.iv_noble, item.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        holder.itemView.setTag(holder);
    }

    /**
     * One listener per holder covers the accost button, the audio area and the whole row; the
     * row's position is resolved only when a click happens.
     */
    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.rl_accost, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Downloads the clip, then plays the local file in the given row's views and records that row
     * as the current one.
     */
    private void downloadAndPlayAudio(String audioUrl, AudioPlayerView audioPlayer, BaseViewHolder holder) {
        //下载音频
        DownloadUtil.load(audioUrl, new DownloadCallback() {
            @Override
            public void weexCallback(String filename, com.alibaba.fastjson.JSONObject result) {
                // An empty filename means nothing was saved, so no playback starts.
                if (!TextUtils.isEmpty(filename)) {
                    SVGAImageView ivAudio = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    AnsenImageView ivScan = (AnsenImageView) holder.findView(R.id.iv_audio);
                    // Playback and view changes are posted to the view's message queue so they run
                    // on the UI thread, whatever thread the callback arrives on.
                    ivAudio.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's animation and scan state are cleared before the
                            // new row is recorded, so only one row looks active.
                            resetAudioView();
                            currentHolder = holder;
                            playingPosition = holder.getItemPosition();
                            String url = "file://" + filename;
                            audioPlayer.play(ivAudio.getContext(), url, ivAudio, ivScan, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Restores the last playing row's views to their idle look; it does not stop the player
     * itself.
     */
    public void resetAudioView() {
        if (currentHolder != null) {
            SVGAImageView iv = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivScan = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (iv != null) {
                iv.stopAnimation(true);
                iv.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivScan != null)
                ivScan.setSelected(false);
        }
    }

    /**
     * Stops the shared player; pauseAudio below does the same.
     */
    public void releaseAudio() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    public void pauseAudio() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    /**
     * Returns false when there is no player, and otherwise reports the player's state.
     */
    public boolean isAudioPlaying() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private class ItemClickListener extends ViewClickListener {

        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time; an out-of-range value makes getUser return null
            // and the click is ignored.
            int position = holder.getItemPosition();
            User user = dataSource.getUser(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.rl_accost) {
                dataSource.sendRing(position);
            } else if (v.getId() == R.id.tv_audio_container) {
                // When CallDialogManager reports busy, the audio tap is ignored and nothing is
                // downloaded.
                if (CallDialogManager.getInstance().checkBusy())
                    return;
                downloadAndPlayAudio(user.getAudio_url(), audioPlayer, holder);
            } else {
                // Any other wired click, such as on the whole row, opens the user's link by
                // position.
                dataSource.openUserLink(position);
            }
        }

    }

    @Override
    public void onItemRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((BaseViewHolder) holder);
    }

    /**
     * Stops playback only when the recycled holder is at the recorded playing position and the
     * player is running, so recycling other rows leaves the audio alone.
     */
    public void releaseHolder(BaseViewHolder holder) {
        super.onItemRecycled(holder);
        if (holder.getItemPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    public int getDataCount() {
        // The count comes from the same data source that bindItem reads.
        return dataSource.getUsers().size();
    }

}
