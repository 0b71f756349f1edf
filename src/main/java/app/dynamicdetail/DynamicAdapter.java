/*
 * Binds the presenter's list of dynamics into feed rows: the author header, like and comment
 * counts, and then either a sized video preview or an optional audio clip plus an image grid. Each
 * row gets one click listener that reads the row's current position when tapped and forwards
 * likes, greetings, profile, comment, video and delete actions to the presenter or its router.
 * Audio goes through one shared `AudioPlayerView`. `playingHolder` and `playingPosition` record
 * which row it is animating, so a new clip first resets the old row's visuals. Recycling the
 * playing row stops playback.
 */
package app.dynamicdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.callback.DownloadCallback;
import com.app.calldialog.CallDialogManager;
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
import com.bravatro.kiwi.util.DurationUtil;

import java.util.ArrayList;
import java.util.List;

import app.dynamic.AlbumAdapter;
import app.dynamiclist.R;

public class DynamicAdapter extends BaseRecyclerAdapter {
    private Context context;
    private DetailPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * -1 means no row has started audio; otherwise it is the adapter position the playing row had
     * when playback began.
     */
    private int playingPosition = -1;
    private BaseViewHolder playingHolder;
    /**
     * A single player shared by every row, so only one clip's playback is driven at a time.
     */
    private AudioPlayerView svgaPlayer;

    public DynamicAdapter(Context context, DetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        svgaPlayer = new AudioPlayerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_all_mqjy;
    }

    @Override
    protected void onBindData(BaseViewHolder holder, final int position) {
        final Dynamic dynamic = presenter.getDynamicAt(position);
        // Rows without a dynamic or without a user return early and keep whatever they showed when
        // last bound.
        if (dynamic == null) {
            return;
        }
        final User user = presenter.getDynamicAt(position).getUser();
        if (user == null) {
            return;
        }
        // On the current user's own post the greeting button is hidden and the delete button
        // shown; on others' posts it is the reverse.
        holder.setVisibility(R.id.rl_accost, dynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.tv_delete, dynamic.getUser().getId() == presenter.getCurrentUser().getId() ? View.VISIBLE : View.GONE);
        holder.displayImageWithDefault(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, (CharSequence) dynamic.getUser().getNickname());
        ((AnsenTextView) holder.getView(R.id.tv_age)).eB0(dynamic.getUser().isMan(), true);
        holder.setTextOrGone(R.id.tv_age, dynamic.getUser().getAge());
        // Appending "" turns the comment count into text whatever its type.
        holder.setText(R.id.tv_watch, (CharSequence) (dynamic.getComment_num() + ""));
        holder.setText(R.id.tv_time, (CharSequence) dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, (CharSequence) dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // 位置或时间只要一个不显示就不显示 时间线
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name())
                && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        holder.setTextOrGone(R.id.tv_content, dynamic.getContent());

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.displayImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        // Video is bound first; for a video post `bindVideo` hides the audio and image views and
        // `bindImages` returns at once, so the two never both show.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
        holder.dataPosition = position;
        holder.itemView.setTag(holder);
    }

    /**
     * 渲染视频播放预览
     */
    private void bindVideo(BaseViewHolder holder, final int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            //动态视频播放宽高
            RelativeLayout playerContainer = (RelativeLayout) holder.getView(R.id.player_container);
            ViewGroup.LayoutParams rlParams = playerContainer.getLayoutParams();
            // Width is two fifths of the screen and height is screen width × 2 × 207 / 790 in
            // integer math, e.g. 1080 px gives 432 × 565. The same size is applied to the
            // container, preview and cover below.
            rlParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
            rlParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            playerContainer.setLayoutParams(rlParams);

            PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
            ViewGroup.LayoutParams params2 = prepareView.getLayoutParams();
            params2.width = DisplayHelper.getWidthPixels() * 2 / 5;
            params2.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepareView.setLayoutParams(params2);

            View view_video_cover = holder.getView(R.id.view_video_cover);
            ViewGroup.LayoutParams params3 = view_video_cover.getLayoutParams();
            params3.width = DisplayHelper.getWidthPixels() * 2 / 5;
            params3.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            view_video_cover.setLayoutParams(params3);

            imageLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());

        } else {
            // For non-video posts only the player and cover are hidden here; `bindImages` decides
            // the audio and image views.
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        }
    }

    private void bindImages(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        //语音
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, (CharSequence) DurationUtil.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] preview_urls = dynamic.getPreview_urls();
        // A null array hides the grid; an empty array still shows it, just with no items.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for (String preview_url : preview_urls) {
            albums.add(new Album(preview_url));
        }
        final int count = albums.size();
        // Six spans per row: exactly 4 images take 3 spans each (2 × 2), and any other count takes
        // 2 each (3 per row), e.g. 5 images fill a row of 3 and a row of 2.
        GridLayoutManager manager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return count == 4 ? 3 : 2;
            }
        });
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(manager);
        AlbumAdapter adapter = new AlbumAdapter(albums);
        rv.setAdapter(adapter);
        // The tapped image's index is forwarded together with the row's bound position, dynamic
        // and user.
        adapter.setItemClickListener(index -> onPreviewClick(position, dynamic, user, index));
    }

    private void onPreviewClick(int position, Dynamic dynamic, User user, int img) {
        String[] file_urls = presenter.getDynamicAt(position).getFile_urls();
        // The index is checked against the full-size `file_urls` of the dynamic now at this
        // position, because the grid was built from `preview_urls` and the two arrays can differ
        // in length.
        if (file_urls == null || img > file_urls.length - 1) {
            return;
        }
        // The clicked dynamic is stored on the presenter before the preview opens, so it is known
        // when the preview returns.
        presenter.setClickedDynamic(dynamic);
        presenter.getRouter().openPicturePreview(new ImagePreviewRequest(user.getId(),
                dynamic.getId(), "from_dynamic",
                dynamic.isIs_like(), position,
                dynamic.getLike_num(), img,
                user.isFollowing(),
                file_urls
        ));
    }

    @Override
    public void bindListeners(BaseViewHolder holder) {
        super.bindListeners(holder);
        // One listener per holder, which reads the position at click time, so it follows
        // insertions and removals made after binding.
        DynamicClickListener listener = new DynamicClickListener(holder);
        holder.setOnClickListener(R.id.rl_like, listener);//喜欢
        holder.setOnClickListener(R.id.view_video_cover, listener);//视频封面
        holder.setOnClickListener(R.id.rl_accost, listener);//搭讪
        holder.setOnClickListener(R.id.iv_avatar, listener);//用户头像
        holder.setOnClickListener(R.id.tv_audio_container, listener);//语音播放
        holder.setOnClickListener(R.id.iv_dynamic_more, listener);//更多
        holder.setOnClickListener(R.id.tv_delete, listener);//删除
        holder.setOnClickListener(R.id.tv_watch, listener);
        holder.setOnLongClickListener(R.id.tv_content, longClickListener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling goes through `releaseAudioIfPlaying`, which also calls the base
        // `onViewRecycled`.
        releaseAudioIfPlaying((BaseViewHolder) holder);
    }

    private class DynamicClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        DynamicClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            final int position = holder.getAdapterPosition();
            final Dynamic dynamic = presenter.getDynamicAt(position);
            if (dynamic == null) {
                return;
            }
            final User user = dynamic.getUser();
            if (id == R.id.rl_like) {
                presenter.likeDynamic(position);
            } else if (id == R.id.view_video_cover) {
                presenter.getRouter().openFullScreenPlay(dynamic.getVideoForm());//视频播放
            } else if (id == R.id.rl_accost) {//搭讪
                presenter.accost(position);
            } else if (id == R.id.iv_avatar) {//查看资料
                presenter.getRouter().openUserDetailById(user.getId());
            } else if (id == R.id.tv_watch) {
                presenter.clickComment(-1);
            } else if (id == R.id.tv_delete) {
                // Deletion waits for confirmation in a dialog; cancelling does nothing.
                ConfirmDialog dialog = new ConfirmDialog(DynamicAdapter.this.mContext, "确定删除此条动态吗？", "delete_dynamic", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(String value) {

                    }

                    @Override
                    public void onConfirm(String eventCode, String value) {
                        presenter.deleteDynamic(dynamic.getId());
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            final int position = holder.getAdapterPosition();
            final Dynamic dynamic = presenter.getDynamicAt(position);
            if (dynamic == null) {
                return;
            }
            if (id == R.id.tv_audio_container) { //音频
                // Playback is skipped while `CallDialogManager` reports a call in progress.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), svgaPlayer, holder);
            }
        }

    }

    private void playAudio(String url, final AudioPlayerView player, final BaseViewHolder holder) {
        // The clip is downloaded first; the callback plays it only when a non-empty local path
        // comes back.
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void weexCallback(final String filePath, final com.alibaba.fastjson.JSONObject data) {
                if (!TextUtils.isEmpty(filePath)) {
                    final SVGAImageView mSvgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    final AnsenImageView audioIconView = (AnsenImageView) holder.getView(R.id.iv_audio);
                    // Posted to the animation view so the steps run on its UI thread, in order:
                    // reset the previous row's visuals, record this row, then start the clip from
                    // the local file.
                    mSvgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAudio();
                            playingHolder = holder;
                            // The position is read at play time and is what
                            // `releaseAudioIfPlaying` compares against later.
                            playingPosition = holder.getAdapterPosition();
                            player.play(context, "file://" + filePath, mSvgaImageView, audioIconView, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * 停止语音播放
     */
    public void stopAudio() {
        // Resets only the recorded row's visuals: its animation view goes back to the placeholder
        // image and its icon is deselected. It neither stops the player nor clears
        // `playingHolder`.
        if (playingHolder != null) {
            SVGAImageView mSvgaImageView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            AnsenImageView audioIconView = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (mSvgaImageView != null) {
                mSvgaImageView.Il1(true);
                mSvgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioIconView != null) {
                audioIconView.setSelected(false);
            }
        }
    }

    public void releaseAudioIfPlaying(BaseViewHolder holder) {
        // The base `onViewRecycled` is called here, since the override above delegates straight to
        // this method.
        super.onViewRecycled(holder);
        // Compares the recycled row's position with the one saved when playback started; on a
        // match with the player still running, it stops the player and resets that row's visuals.
        if (holder.getAdapterPosition() == playingPosition) {//item 刷新了，应该停止播放语音
            if (svgaPlayer != null && svgaPlayer.isPlaying()) {
                svgaPlayer.stop();
                stopAudio();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so the list must be changed through
        // the presenter before notifying.
        return presenter.getDynamicList().size();
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Copies the content of the presenter's current dynamic rather than looking up the
            // pressed row, and returns true to consume the long press.
            presenter.copyContent(presenter.getDynamic().getContent());
            return true;
        }
    };
}
