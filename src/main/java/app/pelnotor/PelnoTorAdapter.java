/*
 * Binds each dynamic post from the presenter into a row that shows either a video preview or an
 * image grid with an optional audio clip, and turns taps on a row into presenter or router calls.
 * The presenter owns the data: getItemCount, bindItem and every click look up the post by position
 * through it. Each row's holder is stored as its item view's tag, so the widget can find the
 * holder when it moves its video player. One audio player is shared by all rows; playingHolder and
 * playingPosition track which row's animation is active, so a new clip resets the previous row
 * first.
 */
package app.pelnotor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.callback.DownloadCallback;
import com.app.dialog.ConfirmDialog;
import com.app.preview.ImagePreviewRequest;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.bravatro.kiwi.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

import app.dynamic.AlbumAdapter;
import app.dynamiclist.R;

public class PelnoTorAdapter extends BaseRecyclerAdapter {

    private Context context;
    private DynamicListPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Position of the row whose audio last started. It stays -1 until audio first starts and is
     * compared in onHolderAttached.
     */
    int playingPosition = -1;
    private BaseViewHolder playingHolder;
    /**
     * A single player shared by every row.
     */
    private AudioPlayerView audioPlayer;

    public PelnoTorAdapter(
            Context context,
            DynamicListPresenter presenter
    ) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mine_dynamic_all_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // A null post is skipped, which leaves whatever the recycled holder showed before.
        Dynamic dynamic = presenter.getDynamic(position);
        if (null == dynamic) {
            return;
        }
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        tvAge.eB0(dynamic.getUser().isMan(), true);

        holder.setImage(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        holder.setContentText(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The auth badge shows only when real_person_status is 1.
        holder.setVisibility(R.id.iv_auth ,dynamic.getUser().getReal_person_status()==1?View.VISIBLE:View.GONE);
        holder.setContentText(R.id.tv_location,dynamic.getCity_name());
        // The separator between time and city shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location,!TextUtils.isEmpty(dynamic.getCity_name())&&!TextUtils.isEmpty(dynamic.getShow_at_text()));

        // bindVideo and bindImages each return early for the other kind of post, so together they
        // set up exactly one media layout per row.
        bindVideo(holder, position, dynamic);

        bindImages(holder, position, dynamic);

        holder.position = position;
        // The widget reads this tag in playVideoAt to get the holder from a laid-out view.
        holder.itemView.setTag(holder);
    }

    private void bindVideo(BaseViewHolder holder, int position, Dynamic dynamic) {
        // Non-video posts hide the player and the tappable cover. bindImages then decides the
        // audio and image parts.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);

        RelativeLayout rlPlayerContainer = (RelativeLayout) holder.getView(R.id.player_container);
        ViewGroup.LayoutParams params = rlPlayerContainer.getLayoutParams();
        // The container, the prepare view and the cover all get the same size. Width is two fifths
        // of the screen width, and height is widthPixels * 2 * 207 / 790. On a 1080 px screen that
        // gives 432 by 565 px, because integer division truncates 565.97.
        params.width = DisplayHelper.getWidthPixels() * 2 / 5;
        params.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        rlPlayerContainer.setLayoutParams(params);
        PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
        ViewGroup.LayoutParams prepareViewParams = prepareView.getLayoutParams();
        prepareViewParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        prepareViewParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        prepareView.setLayoutParams(prepareViewParams);

        View videoCover = holder.getView(R.id.view_video_cover);
        ViewGroup.LayoutParams videoCoverparams = videoCover.getLayoutParams();
        videoCoverparams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        videoCoverparams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        videoCover.setLayoutParams(videoCoverparams);
        // The preview image is loaded into the prepare view's thumbnail.
        imageLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }

    private void bindImages(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();

        // The audio chip shows only when both the url and the duration are non-empty. The duration
        // must then be an integer string, because parseInt throws a NumberFormatException for any
        // other text; for example, "75" is parsed and passed to formatDuration.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            int second = Integer.parseInt(dynamic.getDuration());
            holder.setText(R.id.tv_audio, TimeFormatUtil.formatDuration(second));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] preview_urls = dynamic.getPreview_urls();
        // A null preview list hides the grid. An empty array still shows it, with no cells.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rvImages = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for (String prf : preview_urls) {
            albums.add(new Album(prf));
        }
        final int count = albums.size();

        // The grid has six spans per row. Two or four images use span 3, giving two per row, so 4
        // images make a 2x2 grid. Any other count uses span 2, giving three per row, so 5 images
        // make rows of 3 and 2.
        GridLayoutManager manager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return count == 4 || count == 2 ? 3 : 2;
            }
        });

        ViewGroup.LayoutParams params = rvImages.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // One or two images get a fixed width of half the screen minus 5 dp. For example, if
        // dp2px(5) is 15 on a 1080 px screen, the width is (1080 - 15) / 2 = 532 px. Other counts
        // wrap their content.
        if (count == 1 || count == 2) {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rvImages.setLayoutParams(params);

        // Nested scrolling is off, so the inner grid does not take scroll gestures from the outer
        // list.
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setLayoutManager(manager);
        // A new grid adapter and layout manager are created on every bind.
        AlbumAdapter adapter1 = new AlbumAdapter(albums);
        rvImages.setAdapter(adapter1);
        adapter1.setItemClickListener(new AlbumAdapter.AlbumItemClickListener() {
            @Override
            public void itemClick(int i) {
                // Full-size urls are read again at tap time, using the position captured when the
                // row was bound. A tap index past their end does nothing.
                String[] file_urls = presenter.getDynamic(position).getFile_urls();
                if (file_urls == null || i > file_urls.length - 1) {
                    return;
                }
                // The click is recorded before the picture preview opens.
                presenter.recordClick(dynamic);
                ImagePreviewRequest request = new ImagePreviewRequest(user.getId(),
                        dynamic.getId(), "from_dynamic", dynamic.isIs_like(),
                        position, dynamic.getLike_num(),
                        i, user.isFollowing(), file_urls);
                presenter.getRouter().openPicturePreview(request);
            }
        });
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is created per holder. It reads the holder's position at click time, so it
        // still works after the holder is rebound to another post.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.rl_like, listener);
        holder.setOnClickListener(R.id.view_video_cover, listener);
        holder.setOnClickListener(R.id.svga_accost, listener);
        holder.setOnClickListener(R.id.iv_avatar, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.setOnClickListener(R.id.tv_delete, listener);
        holder.setOnClickListener(R.id.tv_watch, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Delegates to onHolderAttached, which calls the superclass attach handler.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        onHolderAttached(baseViewHolder);
    }

    /**
     * 点击事件处理
     */
    private class ItemClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // The post is resolved at click time from the holder's current position; a null post
            // ignores the tap.
            int position = holder.getPosition();
            Dynamic dynamic = presenter.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            if (id == R.id.rl_like) { // 点赞
                presenter.onLikeClicked(position);

            } else if (id == R.id.view_video_cover) { // 播放视频
                presenter.getRouter().openFullScreenPlay(dynamic.getVideoForm());

            } else if (id == R.id.svga_accost) { // 打招呼
                presenter.onAccostClicked(position);
            } else if (id == R.id.iv_avatar) { // 用户头像
                if (user == null) {
                    return;
                }
                presenter.getRouter().openUserDetailById(user.getId());
            } else if (id == R.id.tv_audio_container) {
                // The shared player and this row's holder are passed in, so the row's own
                // animation views are used.
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {
                confirmDelete(position);
            } else if(id == R.id.tv_watch){
                // Taps on the comment count open the item with true. The row itself falls through
                // to false.
                presenter.onItemClicked(position,true);
            } else {
                presenter.onItemClicked(position,false);
            }
        }
    }

    /**
     * Downloads the clip through DownloadUtil and plays the local file; an empty path means
     * nothing plays. The UI work is posted through the row's animation view, so it runs on that
     * view's thread.
     */
    private void playAudio(String url, final AudioPlayerView player, BaseViewHolder holder) {
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void weexCallback(String path, JSONObject object) {
                if (!TextUtils.isEmpty(path)) {
                    SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    final AnsenImageView imageView = (AnsenImageView) holder.getView(R.id.iv_audio);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous row's animation and icon are reset before this row
                            // becomes the playing one.
                            stopAudio();
                            playingHolder = holder;
                            playingPosition = holder.getPosition();
                            MLog.d("xmt","playAudioAndSvga:nowPlayPosition-->"+playingPosition);
                            player.play(context, "file://" + path, svgaImageView, imageView,"dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets only the visuals of the last playing row: it stops that row's animation, restores the
     * placeholder and deselects its icon. The audio player itself is not called here.
     */
    public void stopAudio() {
        if (playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            ImageView imageView = (ImageView) playingHolder.getView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Stops the shared player rather than pausing it. The widget's onPause calls this while audio
     * is playing.
     */
    public void pausePlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Called from the widget's onDestroy to free the shared player.
     */
    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void onHolderAttached(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row that started the current audio is reattached while audio plays, the shared
        // player is stopped and then resumed.
        if (holder.getPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.resume();
            }
        }
        MLog.d("xmt","onViewAttachedToWindow:adapterPosition-->"+holder.getPosition());
    }

    /**
     * 删除动态
     */
    private void confirmDelete(final int position) {
        // The post is looked up by position when the user confirms; a null result cancels the
        // delete.
        new ConfirmDialog(context, "确定删除此条动态吗？", "delete_dynamic", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(String text, String hint) {
                Dynamic dynamic = presenter.getDynamic(position);
                if (dynamic == null) {
                    return;
                }
                presenter.deleteDynamic(dynamic.getId(), position);
            }

            @Override
            public void onCancel(String hint) {
            }
        }).show();
    }

    @Override
    public int getItemCount() {
        // The presenter's list is the only data source, and its size sets the row count.
        return presenter.getDynamics().size();
    }
}
