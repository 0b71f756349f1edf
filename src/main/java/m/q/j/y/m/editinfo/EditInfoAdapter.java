/*
 * Fills a settings-style list of profile fields, picking each row's layout and binding from the
 * type of the presenter's item at that position. Types 1 to 7 each get their own layout and bind
 * branch (subtitle, voice clip, plain field, tags, avatar, album, cover video), and any other type
 * falls back to the plain-field layout. Row data comes from the presenter's item list, while the
 * voice, avatar-verification and cover rows read the presenter's current User. One AudioPlayerView
 * is shared across binds: it is created when a voice clip is first played and cleared by
 * releaseAudio. Row taps go back to the presenter through setStep.
 */
package m.q.j.y.m.editinfo;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.audio.AudioPlayerView;
import com.app.calldialog.CallDialogManager;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.callback.DownloadCallback;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {

    /**
     * Source of both the row items and the current User; every bind and click reads it live, so
     * the rows show whatever the presenter holds at bind time.
     */
    private EditInfoPresenter presenter;
    private ImageLoader avatarLoader;

    /**
     * Created lazily by playAudio and reused afterwards, so a second tap on the voice row finds it
     * playing and stops it; releaseAudio stops it and drops it.
     */
    private AudioPlayerView audioPlayer;

    public EditInfoAdapter(EditInfoPresenter presenter) {
        super();
        this.presenter = presenter;
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    protected void onBindItem(final BaseViewHolder holder, final int position) {
        // The branch chosen here must match the layout that getItemLayout returned for the same
        // type, because each branch looks up view ids that only exist in that layout.
        final EditInfoB item = presenter.getItem(position);
        if (2 == item.getType()) {
            holder.setText(R.id.tv_duration, formatAudioDuration());
            // Status 0 and 1 both show the recorded-clip block and differ only in the label and
            // its selected state; any other status shows the empty block asking for a recording.
            if (presenter.getUser().getAudio_status() == 0) { //审核中
                holder.setViewVisibility(R.id.ll_no_audio, View.GONE);
                holder.setViewVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setText(R.id.tv_state, "审核中");
                holder.setSelected(R.id.tv_state, true);
            } else if (presenter.getUser().getAudio_status() == 1) {
                holder.setViewVisibility(R.id.ll_no_audio, View.GONE);
                holder.setViewVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setText(R.id.tv_state, "重新录制");
                holder.setSelected(R.id.tv_state, false);
            } else { //需要立即录制语音标签
                holder.setViewVisibility(R.id.ll_no_audio, View.VISIBLE);
                holder.setViewVisibility(R.id.rl_has_audio, View.GONE);
                holder.setText(R.id.tv_state, "立即录制");
                holder.setSelected(R.id.tv_state, false);
            }

            holder.setOnClickListener(R.id.rl_has_audio, new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // A tap is ignored while CallDialogManager reports busy, so the clip never
                    // plays over an active call.
                    if (CallDialogManager.getInstance().checkBusy()) return;
                    playAudio(holder);
                }
            });
        } else if (6 == item.getType()) {
            RecyclerView recyclerView = holder.getView(R.id.recyclerview);
            // A new horizontal layout manager and album adapter are attached on every bind of this
            // row, so the nested list is rebuilt each time the row is rebound.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new EditInfoAlbumAdapter(presenter));
        } else if (1 == item.getType()) {
            holder.setText(R.id.tv_title, item.getTitle());
            if (!TextUtils.isEmpty(item.getContent())) {
                HtmlTextView richView = holder.getView(R.id.tv_task_des);
                if (!TextUtils.isEmpty(item.getContent())) {
                    // The content is read as a URL to get a size for the rich text; when no size
                    // comes back, a fixed 9 by 12 is used instead.
                    Size size = BaseUtil.getImageSizeByUrl(item.getContent());
                    if (size != null) {
                        richView.setSize(size.getWidth(), size.getHeight());
                    } else {
                        richView.setSize(9, 12);
                    }
                }
                richView.setHtmlText(item.getContent());
                richView.setVisibility(View.VISIBLE);
            } else {
                holder.setViewVisibility(R.id.tv_task_des, View.GONE);
            }
        } else if (5 == item.getType()) {
            avatarLoader.load(item.getContent(), holder.getImageView(R.id.iv_avatar));
            User user = presenter.getUser();
            // Status 1 plays the verified SVGA and hides the static icon and text; 0 and every
            // other value hide the SVGA and show an icon and HTML text for their state.
            if (user.getReal_person_status() == 1) {//通过 展示 认证svga
                holder.setViewVisibility(R.id.svga_real_status, View.VISIBLE);
                holder.setViewVisibility(R.id.iv_real_status, View.GONE);
                holder.setViewVisibility(R.id.tv_status_text, View.GONE);
                SVGAImageView svgaImageView = holder.getView(R.id.svga_real_status);
                if (svgaImageView != null) {
                    svgaImageView.loadSvga("svga_user_detail_auth.svga");
                }
            } else if (user.getReal_person_status() == 0) {//审核
                holder.setViewVisibility(R.id.svga_real_status, View.GONE);
                holder.setViewVisibility(R.id.iv_real_status, View.VISIBLE);
                holder.setViewVisibility(R.id.tv_status_text, View.VISIBLE);
                holder.setText(R.id.tv_status_text, Html.fromHtml(getString(R.string.editinfo_realname_authing)));
                holder.setImageResource(R.id.iv_real_status, R.mipmap.icon_edit_realperson_authing_mqjy);
            } else {//未认证
                holder.setViewVisibility(R.id.svga_real_status, View.GONE);
                holder.setViewVisibility(R.id.iv_real_status, View.VISIBLE);
                holder.setViewVisibility(R.id.tv_status_text, View.VISIBLE);
                holder.setText(R.id.tv_status_text, Html.fromHtml(getString(R.string.editinfo_realname_no_auth)));
                holder.setImageResource(R.id.iv_real_status, R.mipmap.icon_edit_realperson_no_mqjy);
            }

            holder.setOnClickListener(R.id.rl_real_status, new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    User user = presenter.getUser();
                    // Only -1 and 2 open the verification screen; 0 shows the under-review toast,
                    // and every other value, including 1, shows the already-verified toast.
                    if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                        ((EditInfoView) presenter.getView()).openRealPersonAuth();
                    } else if (user.getReal_person_status() == 0) {
                        presenter.getView().showToast("真人认证审核中请稍后再试");
                    } else {
                        presenter.getView().showToast("你已经通过认证");
                    }
                }
            });
        } else if (3 == item.getType()) {
            holder.setText(R.id.tv_title, item.getTitle());
            // Content that is empty or exactly one space counts as unset and shows the placeholder
            // string; a longer run of spaces is shown as is.
            if (TextUtils.isEmpty(item.getContent()) || TextUtils.equals(" ", item.getContent())) {
                holder.setText(R.id.tv_content, getString(R.string.has_not_setted));
            } else {
                holder.setText(R.id.tv_content, item.getContent());
            }
            holder.setSelected(R.id.tv_content, item.isHasValue());
            holder.setViewEnabled(R.id.iv_arrow, item.isEnableEdit());
            holder.setViewVisibility(R.id.view_top_gap, item.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setViewVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE : View.GONE);
            AnsenRelativeLayout view_item_root = holder.getView(R.id.view_item_root);
            // Editable rows get the pressed highlight colour, and others get white so that
            // pressing gives no visible feedback; eB0 is called after the colour is set.
            if (item.isEnableEdit()) {
                view_item_root.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                view_item_root.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            view_item_root.eB0();
        } else if (4 == item.getType()) {
            // The icon falls back to the item's local resource when there is no tag data or its
            // URL is empty; otherwise the URL is loaded with the avatar loader.
            if (item.getTagData() == null || TextUtils.isEmpty(item.getTagData().getTag_url())) {
                holder.setImageResource(R.id.iv_tag_icon, item.getResId());
            } else {
                avatarLoader.load(item.getTagData().getTag_url(), holder.getImageView(R.id.iv_tag_icon));
            }

            TagGroup tagGroup = (TagGroup) holder.itemView.findViewById(R.id.tag_grop);
            // Colours are applied before the tags are set, and setTagColors returns early when the
            // tag data is null.
            setTagColors(tagGroup, item.getTagData());
            if (item.isTagDataEmpty()) {
                holder.setText(R.id.tv_content, item.getContent());
                holder.setViewVisibility(R.id.tv_content, View.VISIBLE);
                holder.setViewVisibility(R.id.tag_grop, View.GONE);
            } else {
                tagGroup.setTags(item.getTagData().getList());
                holder.setViewVisibility(R.id.tv_content, View.GONE);
                holder.setViewVisibility(R.id.tag_grop, View.VISIBLE);
            }
            holder.setViewEnabled(R.id.iv_arrow, item.isEnableEdit());
            holder.setViewVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE : View.GONE);
            AnsenRelativeLayout view_item_root = holder.getView(R.id.view_item_root);
            if (item.isEnableEdit()) {
                view_item_root.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                view_item_root.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            view_item_root.eB0();
        } else if (7 == item.getType()) {
            User user = presenter.getUser();
            // An empty cover URL shows the upload prompt and clears the play icon's selected
            // state; otherwise the image is loaded and the play icon is marked selected.
            if (TextUtils.isEmpty(user.getCover_url())) {
                holder.setViewVisibility(R.id.iv_cover_video, View.GONE);
                holder.setViewVisibility(R.id.tv_corver_upload, View.VISIBLE);
                holder.setSelected(R.id.iv_cover_video_play, false);
            } else {
                holder.setViewVisibility(R.id.iv_cover_video, View.VISIBLE);
                holder.setImageUrl(R.id.iv_cover_video, user.getCover_url());
                holder.setViewVisibility(R.id.tv_corver_upload, View.GONE);
                holder.setSelected(R.id.iv_cover_video_play, true);
            }
            holder.setText(R.id.tv_content, user.getCover_tips());
        }
        // Set on every row type, but it only moves the presenter to this position when the item is
        // editable; non-editable rows take the tap and do nothing.
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (item.isEnableEdit()) {
                    presenter.setStep(position);
                }
            }
        });
    }

    /**
     * 下载语音后切换语音标签的播放状态
     */
    private void loadAudioTagSvga(String fileName, final AudioPlayerView audioPlayer, final BaseViewHolder holder) {
        // The callback's first argument carries the downloaded file's local path; an empty value
        // means nothing to play, and the callback returns without touching the player.
        DownloadUtil.load(fileName, new DownloadCallback() {
            @Override
            public void weexCallback(String type, JSONObject temp) {
                if (TextUtils.isEmpty(type)) return;
                final String path = type;
                // The svga view is looked up from the holder when the download finishes, so a row
                // that has since been rebound still gets the player attached to its current view.
                final SVGAImageView view = (SVGAImageView) holder.getView(R.id.svga);
                if (view == null) return;
                // Posting to the view runs the play or stop on that view's thread and message
                // queue rather than on the thread that delivered the download result.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tap toggles playback: if the shared player is already playing it
                        // stops, otherwise it plays the local file with the row's svga animation.
                        // The placeholder is reset after either case.
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop();
                        } else {
                            audioPlayer.play(view.getContext(), "file://" + path, view, "icon_editinfo_audiotag.svga");
                        }
                        audioPlayer.setPlaceholder(R.mipmap.icon_audiotag_start_mqjy);
                    }
                });
            }
        });
    }

    @Override
    public int getDataCount() {
        return presenter.getItems().size();
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemLayout(final int viewType) {
        // Keys are the same type numbers that onBindItem branches on; type 0, which
        // getDataViewType returns for a null item, and any unknown type use the plain-field
        // layout.
        switch (viewType) {
            case 3: { //普通item
                return R.layout.item_editinfo_nomal_mqjy;
            }
            case 1: { //带副标题item
                return R.layout.item_editinfo_subtitle_mqjy;
            }
            case 2: { //语音item
                return R.layout.item_editinfo_audio_mqjy;
            }
            case 4: { //标签item
                return R.layout.item_editinfo_tag_mqjy;
            }
            case 6: { //相册item
                return R.layout.item_editinfo_album_mqjy;
            }
            case 5: { //头像item
                return R.layout.item_editinfo_avatar_mqjy;
            }
            case 7: { //封面视频
                return R.layout.item_editinfo_cover_video_mqjy;
            }
            default: { //普通item
                return R.layout.item_editinfo_nomal_mqjy;
            }
        }
    }

    @Override
    public int getDataViewType(int position) {
        EditInfoB item = presenter.getItem(position);
        return item == null ? 0 : item.getType();
    }

    /**
     * 设置标签控件颜色
     */
    private void setTagColors(TagGroup mTagGroup, UserTag userTag) {
        if (mTagGroup == null || userTag == null) return;
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // the tag data must carry valid colour strings.
        int textColor = Color.parseColor(userTag.getText_color());
        int backColor = Color.parseColor(userTag.getBack_color());
        mTagGroup.setTextColor(textColor);
        mTagGroup.setBorderColor(backColor);
        // The background colour is used for the border, fill and pressed fill alike, so tags show
        // no separate border or press colour.
        mTagGroup.setBackgroundColor(backColor);
        mTagGroup.setPressedBackgroundColor(backColor);
    }

    /**
     * 播放语音
     */
    private void playAudio(final BaseViewHolder holder) {
        // Nothing is downloaded or created while the user has no audio URL.
        if (TextUtils.isEmpty(presenter.getUser().getAudio_url())) return;
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayerView();
        }
        loadAudioTagSvga(presenter.getUser().getAudio_url(), audioPlayer, holder);
    }

    /**
     * Stops any playing clip and drops the player; the next tap on the voice row creates a new
     * one.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    private String formatAudioDuration() {
        int audio_duration = presenter.getUser().getAudio_duration();
        // Up to 60 seconds shows seconds only (45 gives 45″); up to an hour shows minutes and
        // seconds (75 gives 1′15″, 120 gives 2′0″ with no padding); longer durations show an empty
        // label.
        if (audio_duration <= 60) {
            return audio_duration + "″";
        } else if (audio_duration <= 60 * 60) {
            int minute = audio_duration / 60;
            int second = audio_duration % 60;
            return minute + "′" + second + "″";
        } else {
            return "";
        }
    }
}
