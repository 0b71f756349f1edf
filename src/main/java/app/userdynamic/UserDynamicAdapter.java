/*
 * Renders one user's feed posts as list rows from the list the presenter holds, and sends every
 * tap back to that presenter. bindData fills the shared header fields, then bindVideo and
 * bindAudioAndImages choose one media layout: a fixed-size video player, or an optional audio chip
 * plus an image grid. A single AudioPlayerView is shared by all rows. playingHolder and
 * nowPlayPosition record which row last started audio, so the next start can reset that row's
 * animation first.
 */
package app.userdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.AlbumAdapter;
import app.dynamiclist.R;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.callback.DownloadCallback;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.presenter.ImageLoader;
import com.app.preview.ImagePreviewRequest;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private UserDynamicPresenter presenter;
    private ImageLoader imageLoader;
    private Context context;
    private AudioPlayerView audioPlayer;
    /**
     * Set only on the main thread inside playAudio's posted task; resetPlayingAudioView reads it
     * and never clears it.
     */
    private BaseViewHolder playingHolder;
    /**
     * Adapter position of the row whose audio was last started; -1 until the first playback.
     */
    int nowPlayPosition = -1;


    public UserDynamicAdapter(Context applicationContext, UserDynamicPresenter presenter) {
        this.context = applicationContext;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_all_mqjy;
    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position) {
        // Both the post and its author are read at the same position; getDynamic returns null
        // outside the list, so this bind assumes a valid position.
        Dynamic dynamic = presenter.getDynamic(position);
        final User user = presenter.getDynamic(position).getUser();
        ((AnsenTextView) holder.getView(R.id.tv_age)).
                eB0(dynamic.getUser().getSex() == 1, true);
        imageLoader.displayImageWithPlaceholder(dynamic.getUser().getAvatar_url(),
                holder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, dynamic.getUser().getShowName());
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The badge shows only when real_person_status is exactly 1; any other value hides it.
        holder.setVisibility(R.id.iv_auth,
                dynamic.getUser().getReal_person_status() == 1 ?
                        View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        // 列表是邦邦的状态
        holder.setSelected(R.id.iv_svga_container, user.isIs_ringed());
        // 两个条件都存在，则时间和位置之间有个point
        holder.setVisible(R.id.v_time_line_location,
                !TextUtils.isEmpty(dynamic.getCity_name()) &&
                        !TextUtils.isEmpty(dynamic.getShow_at_text()));

        // Order matters: bindVideo hides the audio and image containers for video posts, and
        // bindAudioAndImages then returns early for them, so those containers stay hidden on
        // recycled rows.
        bindVideo(holder, position, dynamic);
        bindAudioAndImages(holder, position, dynamic);

    }

    private void bindVideo(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            RelativeLayout player_container = (RelativeLayout) holder.getView(R.id.player_container);
            ViewGroup.LayoutParams layoutParams = player_container.getLayoutParams();
            // The player box is 2/5 of screen width, and its height is width × 2 × 207 / 790 in
            // integer math; on a 1080 px screen that gives 432 × 565. The same sizes go to the
            // prepare view and the cover so the cover overlays the player exactly.
            layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            player_container.setLayoutParams(layoutParams);
            PrepareView prepare_view = (PrepareView) holder.getView(R.id.prepare_view);
            layoutParams = prepare_view.getLayoutParams();
            layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepare_view.setLayoutParams(layoutParams);

            View view_video_cover = holder.getView(R.id.view_video_cover);
            layoutParams = view_video_cover.getLayoutParams();
            layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            view_video_cover.setLayoutParams(layoutParams);
            if (prepare_view != null) {
                imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepare_view.getThumbView());
            }

        } else {
            // Non-video rows hide the player and its cover here; the audio chip and the grid are
            // decided afterwards in bindAudioAndImages.
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        }
    }

    private void bindAudioAndImages(final BaseViewHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }

        final User user = dynamic.getUser();
        // The audio chip needs both a URL and a duration; the duration must be a decimal integer
        // string, because it is parsed with Integer.parseInt before formatting.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            //音频
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio,
                    com.bravatro.kiwi.util.DurationUtil.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
        String[] preview_urls = dynamic.getPreview_urls();
        // A null array hides the grid; an empty array still shows it, with no cells.
        if (preview_urls == null) {
            //图片文件
            holder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            //图片文件
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView rvImage = (RecyclerView) holder.getView(R.id.rv_image);
            List<Album> albums = new ArrayList<>();
            for (String url : preview_urls) {
                albums.add(new Album(url));
            }
            int count = albums.size();
            // Six spans per row, so a span size of 3 gives two images per row and a span size of 2
            // gives three. With 2 or 4 images the grid lays out as 1×2 or 2×2; with 5 it gives a
            // row of 3, then a row of 2.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL
                    , false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (count == 4 || count == 2)
                        return 3;
                    return 2;
                }
            });
            ViewGroup.LayoutParams layoutParams = rvImage.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // One or two images are confined to half the screen width minus 5 dp; larger counts
            // wrap their content.
            if (count == 1 || count == 2) {
                layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            rvImage.setLayoutParams(layoutParams);
            // The grid sits inside a scrolling list, so its own nested scrolling is disabled and
            // the outer list takes the gestures.
            rvImage.setNestedScrollingEnabled(false);
            rvImage.setLayoutManager(layoutManager);
            AlbumAdapter albumAdapter = new AlbumAdapter(albums);
            rvImage.setAdapter(albumAdapter);
            albumAdapter.setItemClickListener(new AlbumAdapter.AlbumItemClickListener
                    () {
                @Override
                public void itemClick(final int clickPosition) {
                    // The full-size URLs are read again at click time from the position captured
                    // at bind time; a click index beyond that array is ignored.
                    String[] file_urls = presenter.getDynamic(position).getFile_urls();
                    if (file_urls == null || clickPosition > file_urls.length - 1) {
                        return;
                    }
                    //预览全部图片
                    presenter.cacheDynamic(dynamic);
                    presenter.getAppController().previewImages(new ImagePreviewRequest(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(),
                            position, dynamic.getLike_num(), clickPosition, file_urls));
                }
            });
        }
    }


    /**
     * Listeners are attached once per holder, not once per bind; ItemClickListener looks up the
     * holder's current position on each click, so a recycled row acts on the post it currently
     * shows.
     */
    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.rl_like, itemClickListener);
        holder.setOnClickListener(R.id.view_video_cover, itemClickListener);
        holder.setOnClickListener(R.id.rl_accost, itemClickListener);
        holder.setOnClickListener(R.id.iv_avatar, itemClickListener);
        holder.setOnClickListener(R.id.tv_audio_container, itemClickListener);
        holder.setOnClickListener(R.id.tv_delete, itemClickListener);
        holder.setOnClickListener(R.id.tv_watch, itemClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Downloads the audio first and plays the local file. The download callback may run off the
     * main thread, so the view work is posted to the SVGA view.
     */
    private void playAudio(String audioUrl, final AudioPlayerView audioPlayer, final BaseViewHolder holder) {
        // 播放音频
        DownloadUtil.load(audioUrl, new DownloadCallback() {
            @Override
            public void weexCallback(String path, JSONObject info) {
                if (!TextUtils.isEmpty(path)) {
                    final SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    final AnsenImageView imAudio = (AnsenImageView) holder.getView(R.id.iv_audio);
                    //回调不是主线程
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previously playing row is reset before playingHolder is
                            // replaced; the other order would leave the old row's animation
                            // running.
                            resetPlayingAudioView();
                            playingHolder = holder;
                            //记录当前播放的音频位置
                            nowPlayPosition = holder.getItemPosition();
                            // 播放音频并播放svga动画
                            MLog.i("AudioPlay", "playAudioAndSvga:nowPlayPosition-->" + nowPlayPosition);
                            audioPlayer.play(context, "file://" + path, svgaImageView, imAudio, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Pausing is done with stop(); resumeAudio asks the same shared player to resume.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void resumeAudio() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Stops the last playing row's animation, puts back the placeholder image and deselects its
     * audio icon; null checks cover rows whose layout lacks these views.
     */
    public void resetPlayingAudioView() {
        // 恢复之前播放的view
        if (playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            AnsenImageView imAudio = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imAudio != null) {
                imAudio.setSelected(false);
            }
        }
    }

    /**
     * One instance per holder; it keeps the holder rather than a position, so each click resolves
     * the current adapter position.
     */
    private class ItemClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int viewId = v.getId();
            int position = holder.getItemPosition();
            Dynamic dynamic = presenter.getDynamic(position);
            // Clicks on a row whose position falls outside the presenter's list are dropped.
            if (dynamic == null)
                return;
            if (viewId == R.id.rl_like) {
                presenter.toggleLike(position);
            } else if (viewId == R.id.view_video_cover) {
                presenter.getAppController().playVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.rl_accost) {
                presenter.ringDynamicAuthor(position);
            } else if (viewId == R.id.iv_avatar) {
            } else if (viewId == R.id.tv_audio_container) {
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.tv_watch) {//发消息
                presenter.openUserForm(position, true);

            } else {//item点击
                presenter.openUserForm(position, false);
            }
        }
    }

    @Override
    public int getDataCount() {
        // The row count comes straight from the presenter's live list, so the adapter holds no
        // copy.
        return presenter.getDynamics().size();
    }


}
