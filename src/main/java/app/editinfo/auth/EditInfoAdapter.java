/*
 * Renders the rows of the profile-editing list, choosing a layout and a bind branch from each
 * row's EditInfoB type. Row data and the current user come from EditInfoPresenter on every bind,
 * so a rebind always shows the presenter's latest state. The monologue row writes edits into the
 * presenter's upload map, and tapping an editable row hands its position back through
 * presenter.selectPosition. One audio player is created on the first play tap, shared by later
 * taps and released through releaseAudio.
 */
package app.editinfo.auth;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenEditText;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayerView;
import com.app.callback.DownloadCallback;
import com.app.calldialog.CallDialogManager;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.bravatro.kiwi.view.TagGroup;

import m.q.j.y.m.editinfo.R;

public class EditInfoAdapter extends BaseRecyclerAdapter {

    private EditInfoPresenter presenter;
    private ImageLoader avatarLoader;
    /**
     * Created lazily by playAudio and kept until releaseAudio stops and clears it, so every audio
     * tap reuses the same player.
     */
    private AudioPlayerView audioPlayer;
    /**
     * Holds the edit field of the most recently bound type 8 row; it is replaced on each such
     * bind.
     */
    private AnsenEditText monologueInput;

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        // Built with the default avatar resource; the same loader serves both the avatar row and
        // remote tag icons.
        avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final int position) {
        // getHeaderCount returns 0, so the adapter position is used directly as the index into the
        // presenter's list.
        final EditInfoB item = presenter.getItem(position);

       // Audio row: status 0 shows the state label selected with the recording area visible, 1
       // shows the recording area with the label unselected, and any other status shows the empty
       // area instead.
       if (2 == item.getType()) {
            holder.setText(R.id.tv_duration, formatAudioDuration());

            if (presenter.getCurrentUser().getAudio_status() == 0) {
                // 审核中
                holder.setVisibility(R.id.ll_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setText(R.id.tv_state, "审核中");
                holder.setSelected(R.id.tv_state, true);
            } else if (presenter.getCurrentUser().getAudio_status() == 1) {
                // 重新录制
                holder.setVisibility(R.id.ll_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setText(R.id.tv_state, "重新录制");
                holder.setSelected(R.id.tv_state, false);
            } else {
                // 立即录制
                holder.setVisibility(R.id.ll_no_audio, View.VISIBLE);
                holder.setVisibility(R.id.rl_has_audio, View.GONE);
                holder.setText(R.id.tv_state, "立即录制");
                holder.setSelected(R.id.tv_state, false);
            }

            // While CallDialogManager reports busy, a tap on the recording does nothing.
            holder.setClickListener(R.id.rl_has_audio, new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (CallDialogManager.getInstance().checkBusy())
                        return;
                    playAudio(holder);
                }
            });
        } else if (6 == item.getType()) {
            // Album row: a new horizontal layout manager and a new AlbumAdapter are attached on
            // every bind of this row.
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new AlbumAdapter(presenter));
        } else if (1 == item.getType()) {
            holder.setText(R.id.tv_title, item.getTitle());
        }else if (5 == item.getType()){
            // Avatar row: the item's content is the avatar URL that buildItems took from the user.
            avatarLoader.displayImage(item.getContent(), holder.getImageView(R.id.iv_avatar));

            User user = presenter.getCurrentUser();
            // Status 1 plays the SVGA badge and hides the icon and text, 0 shows the in-review
            // icon and text, and every other value shows the not-verified icon and text.
            if (user.getReal_person_status() == 1) {
                // 已认证
                holder.setVisibility(R.id.svga_real_status, View.VISIBLE);
                holder.setVisibility(R.id.iv_real_status, View.GONE);
                holder.setVisibility(R.id.tv_status_text, View.GONE);
                SVGAImageView sgSvga = (SVGAImageView) holder.getView(R.id.svga_real_status);

                if(sgSvga != null){
                    sgSvga.Il1("svga_user_detail_auth.svga");
                }
            } else if (user.getReal_person_status() == 0) {
                // 认证中
                holder.setVisibility(R.id.svga_real_status, View.GONE);
                holder.setVisibility(R.id.iv_real_status, View.VISIBLE);
                holder.setVisibility(R.id.tv_status_text, View.VISIBLE);
                holder.setText(R.id.tv_status_text, Html.fromHtml(getString(R.string.editinfo_realname_authing)));
                holder.setImageResource(R.id.iv_real_status, R.mipmap.icon_edit_realperson_authing_mqjy);
            } else {
                // 未认证
                holder.setVisibility(R.id.svga_real_status, View.GONE);
                holder.setVisibility(R.id.iv_real_status, View.VISIBLE);
                holder.setVisibility(R.id.tv_status_text, View.VISIBLE);
                holder.setText(R.id.tv_status_text, Html.fromHtml(getString(R.string.editinfo_realname_no_auth)));
                holder.setImageResource(R.id.iv_real_status, R.mipmap.icon_edit_realperson_no_mqjy);
            }

            holder.setClickListener(R.id.rl_real_status, new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The user is read again at tap time, so the choice follows the current
                    // status: -1 or 2 opens the verification flow, 0 shows a wait toast, and any
                    // other value shows the already-verified toast.
                    User user = presenter.getCurrentUser();
                    if(user.getReal_person_status() == -1 || user.getReal_person_status() == 2){
                        presenter.getAppController().openRealPersonAuth();
                    }else if(user.getReal_person_status() == 0){
                        presenter.getAppController().showToast("真人认证审核中请稍后再试");
                    }else {
                        presenter.getAppController().showToast("你已经通过认证");
                    }
                }
            });
        } else if (3 == item.getType()) {
            holder.setText(R.id.tv_title, item.getTitle());
            // Normal row: empty content or a single space shows the not-set string instead.
            if(TextUtils.isEmpty(item.getContent()) || TextUtils.equals(" ", item.getContent())){
                holder.setText(R.id.tv_content, getString(R.string.has_not_setted));
            }else{
                holder.setText(R.id.tv_content, item.getContent());
            }
            holder.setSelected(R.id.tv_content, item.isHasValue());
            // Content that contains the non-editable marker, which buildItems appends to the sex
            // row, is drawn in the accent colour; all other content is grey.
            if(item.getContent().contains("(不可修改)")){
                holder.setTextColor(R.id.tv_content, Color.parseColor("#FF2D5C"));
            }else{
                holder.setTextColor(R.id.tv_content, Color.parseColor("#999999"));
            }
            holder.setVisible(R.id.iv_arrow, item.isEnableEdit());
            holder.setVisibility(R.id.view_top_gap, item.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE: View.GONE);
            // Only editable rows get a visible pressed colour; non-editable rows use white, so a
            // press shows no change.
            AnsenRelativeLayout rl = (AnsenRelativeLayout) holder.getView(R.id.view_item_root);
            if(item.isEnableEdit()) {
                rl.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            }else{
                rl.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            rl.eB0();
        }else if (4 == item.getType()) {
            // 标签
            if(item.getTagData() != null && !TextUtils.isEmpty(item.getTagData().getTag_url())){
                avatarLoader.displayImage(item.getTagData().getTag_url(), holder.getImageView(R.id.iv_tag_icon));
            }else{
                holder.setImageResource(R.id.iv_tag_icon, item.getResId());
            }
            TagGroup mTagGroup = holder.itemView.findViewById(R.id.tag_grop);
            // Colours are applied before the branch below decides whether the tag group or the
            // plain text is shown.
            bindTagColors(mTagGroup, item.getTagData());
            // With no tags the row falls back to its plain content text and hides the tag group.
            if(item.isTagDataEmpty()){
                holder.setText(R.id.tv_content, item.getContent());
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
                holder.setVisibility(R.id.tag_grop, View.GONE);
            }else{
                mTagGroup.setTags(item.getTagData().getList());
                holder.setVisibility(R.id.tv_content, View.GONE);
                holder.setVisibility(R.id.tag_grop, View.VISIBLE);
            }
            holder.setVisible(R.id.iv_arrow, item.isEnableEdit());
            holder.setVisibility(R.id.view_bottom, item.isBottomLine() ? View.VISIBLE: View.GONE);
            AnsenRelativeLayout rl = (AnsenRelativeLayout) holder.getView(R.id.view_item_root);
            if(item.isEnableEdit()) {
                rl.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            }else{
                rl.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            rl.eB0();
        }else if(item.getType() == 7) {
            // 封面视频
            User user = presenter.getCurrentUser();
            // Cover row: without a cover URL the upload prompt is shown; the play indicator's
            // selected state follows whether a cover exists.
            if(TextUtils.isEmpty(user.getCover_url())) {
                holder.setVisibility(R.id.iv_cover_video, View.GONE);
                holder.setVisibility(R.id.tv_corver_upload, View.VISIBLE);
                holder.setSelected(R.id.iv_cover_video_play, false);
            }else{
                holder.setVisibility(R.id.iv_cover_video, View.VISIBLE);
                holder.displayImage(R.id.iv_cover_video, user.getCover_url());
                holder.setVisibility(R.id.tv_corver_upload, View.GONE);
                holder.setSelected(R.id.iv_cover_video_play, true);
            }
            // 提示
            holder.setText(R.id.tv_content, user.getCover_tips());
        }else if (item.getType() == 8) {
            // 内心独白
            monologueInput = (AnsenEditText) holder.getView(R.id.edt_input);
            // setText runs before this bind's watcher is attached, so loading the stored value is
            // not seen as an edit by it. The watcher from an earlier bind is removed first.
            Object oldWatcher = monologueInput.getTag(R.id.edt_input);
            if (oldWatcher instanceof TextWatcher) {
                monologueInput.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            monologueInput.setText(item.getContent());
            TextWatcher monologueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The stored and compared value is trimmed, but the counter counts the raw
                    // text: typing "  hi " shows 5/50 and stores "hi".
                    String monologue = s == null ? "" : s.toString().trim();
                    if(s != null)
                        holder.setText(R.id.tv_num_count, s.toString().length()+"/50");
                    // 原值和现值不相等时才更新uploadParams
                    if(!TextUtils.equals(item.getContent(), monologue)){
                        presenter.getUploadParams().put(item.getKey(), monologue);
                    }else{
                        // Editing back to the original value drops the key, so saveProfile does
                        // not send an unchanged monologue.
                        presenter.getUploadParams().remove(item.getKey());
                    }
                }
            };
            // Keeping the watcher in the view's tag lets the next bind of this recycled view find
            // and detach it; otherwise watchers would pile up and write through stale items.
            monologueInput.setTag(R.id.edt_input, monologueWatcher);
            monologueInput.addTextChangedListener(monologueWatcher);
        }
        // The listener captures this bind's item and position; only rows marked editable forward
        // the tap to the presenter.
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if(item.isEnableEdit()) presenter.selectPosition(position);
            }
        });
    }

    /**
     * Both colours are parsed from the tag data's strings, and Color.parseColor throws on a string
     * it cannot parse. The background colour is reused for the border, the fill and the pressed
     * fill.
     */
    private void bindTagColors(TagGroup tagGroup, UserTag tagData) {
        if(tagGroup == null || tagData == null) return;
        int tc = Color.parseColor(tagData.getText_color());
        int bc = Color.parseColor(tagData.getBack_color());
        tagGroup.setTextColor(tc);
        tagGroup.setBorderColor(bc);
        tagGroup.setBackgroundColor(bc);
        tagGroup.setPressedBackgroundColor(bc);
    }

    /**
     * Downloads the audio through DownloadUtil; when the callback gives a non-empty local path,
     * the work is posted to the SVGA view. There it toggles playback: a playing player is stopped,
     * otherwise the file plays with the SVGA animation. The placeholder is set in both cases.
     */
    private void loadAudioTag(String url, final AudioPlayerView player, final BaseViewHolder holder) {
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void weexCallback(final String path, JSONObject e) {
                if(!TextUtils.isEmpty(path)) {
                    final SVGAImageView svga = (SVGAImageView) holder.getView(R.id.svga);
                    if(svga == null) return;
                    svga.post(new Runnable() {
                        @Override
                        public void run() {
                            if(player.isPlaying()){
                                player.stop();
                            }else {
                                player.play(svga.getContext(), "file://"+path, svga, "icon_editinfo_audiotag.svga");
                            }

                            player.setPlaceholder(R.mipmap.icon_audiotag_start_mqjy);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getDataCount() {
        // The count is read from the presenter's list, so changes to that list take effect on the
        // next layout pass.
        return presenter.getItems().size();
    }

    @Override
    protected int getHeaderCount() {
        // With no header rows, adapter positions and list indices match.
        return 0;
    }

    @Override
    public int getItemLayout(int viewType) {
        // Types outside 1 to 8, including the 0 that getDataViewType returns for a missing item,
        // fall through to the fallback layout below.
        switch (viewType){
            case 2:
                return R.layout.item_editinfo_audio_mqjy;
            case 5:
                return R.layout.item_editinfo_avatar_mqjy_auth;
            case 3:
                return R.layout.item_editinfo_nomal_mqjy_auth;
            case 1:
                return R.layout.item_editinfo_subtitle_mqjy_auth;
            case 4:
                return R.layout.item_editinfo_tag_mqjy;
            case 6:
                return R.layout.item_editinfo_album_mqjy;
            case 7:
                return R.layout.item_editinfo_cover_video_mqjy;
            case 8:
                return R.layout.item_editinfo_monologue_mqjy;
        }
        return R.layout.item_editinfo_nomal_mqjy;
    }

    @Override
    public int getDataViewType(int position) {
        EditInfoB item = presenter.getItem(position);
        // An out-of-range position gives view type 0, which selects the fallback layout.
        if(item == null){
            return 0;
        }
        return item.getType();
    }

    private void playAudio(BaseViewHolder holder) {
        // With no audio URL, a tap on the recording does nothing.
        if(TextUtils.isEmpty(presenter.getCurrentUser().getAudio_url())) return;
        if(audioPlayer == null){
            audioPlayer = new AudioPlayerView();
        }
        loadAudioTag(presenter.getCurrentUser().getAudio_url(), audioPlayer, holder);
    }

    /**
     * Stops any playback and drops the player, so the next play tap creates a new one.
     */
    public void releaseAudio(){
        if(audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    /**
     * Returns seconds up to 60 (45 gives 45″), minutes and seconds up to an hour (125 gives 2′5″),
     * and an empty string for anything longer.
     */
    private String formatAudioDuration() {
        int duration = presenter.getCurrentUser().getAudio_duration();
        if(duration <= 60){
            return duration + "″";
        }else if(duration <= 60 * 60){
            return (duration/60) + "′" + (duration % 60) + "″";
        }
        return "";
    }
}
