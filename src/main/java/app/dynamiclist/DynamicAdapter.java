/*
 * Binds a feed of dynamics held by the presenter to RecyclerView rows, filling each row with the
 * author's profile details, counters, text and either a video preview or an optional audio clip
 * plus an image grid. The presenter supplies items by position and handles likes, accosts, menus
 * and navigation, while the adapter only updates views. Clicks pass through one listener per
 * holder that reads the row's current position when tapped. Audio is downloaded before playback
 * and every row shares one player; the row that last started a clip is remembered so its animation
 * can be reset, and playback stops when that row is recycled.
 */
package app.dynamiclist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.calldialog.CallDialogManager;
import com.app.callback.DownloadCallback;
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
import com.bravatro.kiwi.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import app.dynamic.AlbumAdapter;

public class DynamicAdapter extends BaseRecyclerAdapter {

    private Context context;
    private DynamicPresenter presenter;

    private ImageLoader imageLoader;

    /**
     * One player instance serves every row, so starting a clip in one row uses the same object
     * that may still be playing another row's clip.
     */
    private AudioPlayerView audioPlayer;

    /**
     * Adapter position of the row that last started a clip, -1 until any clip starts;
     * stopIfPlaying compares recycled holders against it.
     */
    private int playingPosition = -1;
    /**
     * Row whose play animation stopPlaying resets; stopPlaying does not clear it, so it keeps
     * pointing at the last row that started a clip.
     */
    private BaseViewHolder playingHolder;


    /**
     * Delegates to stopIfPlaying, which also runs the base class's onViewRecycled, so a clip stops
     * once its row is recycled.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        stopIfPlaying((BaseViewHolder) holder);
    }


    public DynamicAdapter(Context context, DynamicPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_all_mqjy;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position) {

        // Binding stops early when there is no item or no author at this position, which leaves
        // the row showing whatever an earlier binding put there.
        final Dynamic dynamic = presenter.getDynamic(position);
        if (null == dynamic) {
            return;
        }
        User user = presenter.getDynamic(position).getUser();
        if (null == user) {
            return;
        }
        AnsenTextView textView = (AnsenTextView) holder.findView(R.id.tv_age);
        textView.setText(dynamic.getUser().getAge());
        textView.eB0(dynamic.getUser().isMan(), true);
        holder.loadImage(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_dynamic_more, View.VISIBLE);
        // The verification badge shows only when real_person_status equals 1; any other value
        // hides it.
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.showText(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The dot between time and location appears only when both texts are non-empty; one
        // missing text hides it.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        // Empty content hides the text view, so rows without text take no space for it.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.showText(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }

        // the click listener reads the bound position back from the holder
        holder.position = position;
        // Tagging the row view with its holder lets code that only has the view get back to the
        // holder and its stored position.
        holder.itemView.setTag(holder);

        // Video binding runs first; for a video it hides the audio and image views, and
        // bindAudioAndImages then returns at once, so video never shows together with audio or
        // images.
        bindVideo(holder, position, dynamic);
        bindAudioAndImages(holder, position, dynamic);
    }


    /**
     * Sizes the container, preview and cover the same way and loads the preview thumbnail, using
     * the default home image while loading or on failure.
     */
    private void bindVideo(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            // container, preview and cover all share the same size derived from the screen width
            RelativeLayout layout1 = (RelativeLayout) holder.findView(R.id.player_container);
            ViewGroup.LayoutParams lp = layout1.getLayoutParams();
            // With a 1080 px wide screen the width is 1080*2/5 = 432 and the height is
            // 1080*2*207/790 = 447120/790, truncated by integer division to 565.
            lp.width = DisplayHelper.getWidthPixels() * 2 / 5;
            lp.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            layout1.setLayoutParams(lp);

            final PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
            ViewGroup.LayoutParams lp1 = prepareView.getLayoutParams();
            lp1.width = DisplayHelper.getWidthPixels() * 2 / 5;
            lp1.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepareView.setLayoutParams(lp1);
            View coverView = holder.findView(R.id.view_video_cover);
            ViewGroup.LayoutParams lp2 = coverView.getLayoutParams();
            lp2.width = DisplayHelper.getWidthPixels() * 2 / 5;
            lp2.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            coverView.setLayoutParams(lp2);

            if (prepareView != null) {
                imageLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
            }
        }
    }


    /**
     * Runs fully only for non-video items, showing the audio chip when there is a clip and
     * rebuilding the nested image grid.
     */
    private void bindAudioAndImages(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The chip needs both a URL and a duration; the duration must be a decimal integer string,
        // because Integer.parseInt throws NumberFormatException on anything else.
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeUtil.formatDuration(Integer.parseInt(dynamic.getDuration())));
        }


        String[] imageUrls = dynamic.getPreview_urls();
        // A null array hides the grid; an empty array still shows it, with no cells.
        if (null == imageUrls) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_image);
        // A new album list and adapter are built on every bind, so a recycled row never shows the
        // previous item's images.
        final List<Album> list = new ArrayList();
        for (int i = 0; i < imageUrls.length; i++) {
            list.add(new Album(imageUrls[i]));
        }

        int count = list.size();
        // Six spans let one grid hold both two cells per row (span 3) and three per row (span 2).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        // two or four images are laid out two per row, otherwise three per row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int po) {
                if (count == 4 || count == 2) {
                    return 3;
                }
                return 2;
            }
        });

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the grid's height follows its rows.
        lp.height = -2;
        // One or two images use a fixed half-screen width; on a 1080 px screen where dp2px(5)
        // returns 15 that is (1080-15)/2 = 532. Three or more images wrap their content instead.
        if (count == 1 || count == 2) {
            lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            lp.width = -2;
        }

        recyclerView.setLayoutParams(lp);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        AlbumAdapter albumAdapter = new AlbumAdapter(list);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter
                .setItemClickListener(new AlbumAdapter.AlbumItemClickListener() {
                    @Override
                    public void itemClick(int cP) {
                        // The preview uses getFile_urls, read from the presenter at tap time,
                        // while the thumbnails come from getPreview_urls; a tapped index cP
                        // outside the file array, or a null array, ignores the tap.
                        String[] imgs = presenter.getDynamic(position).getFile_urls();
                        if (null == imgs || cP > (imgs.length - 1)) {
                            return;
                        }
                        // The item is marked as selected in the presenter before the preview
                        // opens, along with its like state, like count, follow state and the
                        // tapped index.
                        presenter.selectDynamic(dynamic);
                        presenter.getRouter().openPicturePreview(new ImagePreviewRequest(user.getId(),
                                dynamic.getId(),
                                "from_dynamic",
                                dynamic.isIs_like(),
                                position,
                                dynamic.getLike_num(),
                                cP,
                                user.isFollowing(),
                                imgs));
                    }
                });
    }


    /**
     * Called once per holder; one listener is shared by all these views and by the whole row, and
     * it tells them apart by view id.
     */
    @Override
    public void setListeners(BaseViewHolder holder) {
        super.setListeners(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.rl_like, listener);
        holder.setOnClickListener(R.id.view_video_cover, listener);
        holder.setOnClickListener(R.id.rl_accost, listener);
        holder.setOnClickListener(R.id.iv_avatar, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.setOnClickListener(R.id.iv_dynamic_more, listener);
        holder.setOnClickListener(R.id.tv_watch, listener);
        holder.setOnClickListener(R.id.tv_content, listener);
        holder.itemView.setOnClickListener(listener);
    }

    private class ItemClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            int viewId = view.getId();
            // The position is read from the holder at click time, so after the holder is rebound
            // the same listener acts on the new item.
            final int position = holder.position;
            final Dynamic dynamic = presenter.getDynamic(position);
            if (null == dynamic) {
                return;
            }
            final User user = dynamic.getUser();

            MLog.d("jdoe", "viewHolder.getAdapterPosition(): " + position);
            if (viewId == R.id.rl_like) {
                presenter.toggleLike(position);
            } else if (viewId == R.id.view_video_cover) {
                presenter.getRouter().openFullScreenPlay(dynamic.getVideoForm());
            } else if (viewId == R.id.rl_accost) {
                presenter.accost(position);
            } else if (viewId == R.id.iv_avatar) {
                presenter.getRouter().openUserDetailById(user.getId());
            } else if (viewId == R.id.iv_dynamic_more) {
                presenter.showMoreMenu(position);
            } else if (viewId == R.id.tv_audio_container) {
                // Tapping the audio chip does nothing while CallDialogManager reports busy.
                if (CallDialogManager.getInstance().checkBusy()) {
                    return;
                }
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.tv_watch) {
                presenter.openDynamic(position, true);
            } else {
                presenter.openDynamic(position, false);
            }
        }
    }

    /**
     * Downloads the clip and plays the local copy; an empty path from the download callback means
     * nothing plays and no visuals change.
     */
    private void playAudio(String filePath, final AudioPlayerView audioPlayerView, final BaseViewHolder holder) {
        DownloadUtil.load(filePath, new DownloadCallback() {
            @Override
            public void weexCallback(String s, JSONObject weexResult) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                final SVGAImageView imageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                final AnsenImageView trigger = (AnsenImageView) holder.findView(R.id.iv_audio);
                // Posting to the image view runs the swap on the main thread, whichever thread
                // delivers the download callback.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The previous row's animation is reset before this holder becomes the
                        // remembered one, so only one row shows the playing state.
                        stopPlaying();
                        playingHolder = holder;
                        playingPosition = holder.getPosition();
                        audioPlayerView.play(context, "file://" + s, imageView, trigger, "dynamic_audio_play.svga");
                    }
                });
            }
        });
    }

    /**
     * Resets only the remembered row's animation and trigger; it does not stop the player, so
     * callers that need silence call audioPlayer.stop as well.
     */
    public void stopPlaying() {
        if (null != playingHolder) {
            SVGAImageView imageView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView trigger = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (null != imageView) {
                imageView.reset(true);
                imageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (null != trigger) {
                trigger.setSelected(false);
            }
        }
    }

    /**
     * Stops the shared player but leaves the row's animation untouched.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Reports false when there is no player as well as when it is idle.
     */
    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }


    /**
     * Playback stops only when the recycled holder is at the remembered position and the player is
     * actually playing; then both the sound and the row's animation are stopped.
     */
    public void stopIfPlaying(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getPosition() == playingPosition) {
            if (null != audioPlayer && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                stopPlaying();
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so convert must cope with positions
        // whose item or author is null.
        return presenter.getDynamics().size();
    }
}
