/*
 * Shows recommended users as a two-column grid of video cards, reading each user by adapter
 * position from P2pRecommendPresenter. Each bind sizes the avatar from the screen width and fills
 * the nickname, real-person badge, an age·city line and an optional online-status label. Views are
 * recycled, so every optional field is set in both directions to clear what the last user left
 * behind. A tap on the call button starts a video call through the chat service. Taps on the
 * greeting area, the audio area or the card itself are sent back to the presenter by position.
 */
package app.recommend;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceHub;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.ViewAnimator;

import app.p2pvideo.R;

/**
 * 视频界面的适配器
 */
public class P2pVideoRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Created once per adapter and used for every avatar load in bindItem.
     */
    protected ImageLoader imageLoader;
    /**
     * Owns the user list, so getDataCount, bindItem and the click listener all read the same list.
     */
    protected P2pRecommendPresenter dataSource;

    public P2pVideoRecommendAdapter(P2pRecommendPresenter dataSource) {
        this.dataSource = dataSource;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_p2p_recommendp2pvideo;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = dataSource.getUser(position);
        if (user == null) {
            return;
        }
        ImageView iv = holder.getImageView(R.id.iv_avatar);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Half of the screen width after 30dp of total horizontal margin. Example: on a 1080px
        // screen at density 3, dp2px(30) is 90, so the width is (1080 - 90) / 2 = 495.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
        // Keeps a 43:50 width-to-height ratio with integer math. With a width of 495 this gives
        // 495 * 50 / 43 = 575.
        params.height = params.width * 50 / 43;
        iv.setLayoutParams(params);
        // Keyed tags are stored apart from the plain tag set at the end of bindItem, so the two do
        // not overwrite each other.
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), iv, BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        TextView tvNickname = (TextView) holder.getView(R.id.tv_nickname);
        // Saves the layout's original nickname colors the first time this view is bound. A
        // recycled view can then get them back after an earlier user had a custom color.
        if (tvNickname.getTag(R.id.tv_nickname) == null) {
            tvNickname.setTag(R.id.tv_nickname, tvNickname.getTextColors());
        }
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            // The string must be in a form Color.parseColor accepts, such as "#RRGGBB".
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        } else {
            tvNickname.setTextColor((ColorStateList) tvNickname.getTag(R.id.tv_nickname));
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // Age "25" and city "Paris" give "25岁·Paris". An empty age gives "·Paris", which is
        // trimmed to "Paris". An empty city gives "25岁·", which is trimmed to "25岁".
        String userInfo = user.getAge() + (TextUtils.isEmpty(user.getAge()) ? "" : "岁") + "·" + user.getCity_name();
        // When both age and city are empty only the separator is left. On that string
        // trimSeparator would call substring(1, 0), so the case is blanked here first.
        if (TextUtils.equals(userInfo, "·")) {
            userInfo = "";
        } else {
            userInfo = trimSeparator(userInfo, '·');
        }
        holder.setText(R.id.tv_user_info, userInfo);

        // The status view is shown only when there is status text, and it is hidden otherwise so a
        // recycled card does not keep an old status.
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView tvStatus = (AnsenTextView) holder.getView(R.id.tv_status);
            holder.setVisibility(R.id.tv_status, View.VISIBLE);
            holder.setText(R.id.tv_status, user.getOnline_status_text());
            ViewAnimator.showOnlineStatus(tvStatus, user.getOnline_status(), true);
        } else {
            holder.setVisibility(R.id.tv_status, View.GONE);
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public void setClickListeners(final BaseViewHolder holder) {
        super.setClickListeners(holder);
        // One listener is made per holder. It looks up the position when a click happens, so it
        // stays correct after the holder is bound to another row.
        P2pClickListener mListener = new P2pClickListener(holder);
        holder.setOnClickListener(R.id.iv_call, mListener);
        holder.setOnClickListener(R.id.rl_accost, mListener);
        holder.setOnClickListener(R.id.tv_audio_container, mListener);
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getDataCount() {
        return dataSource.getUsers().size();
    }

    /**
     * Cuts one leading and one trailing separator, then calls itself again while either end still
     * has one. Inner separators stay. For example, "··a·" becomes "·a" and then "a". The input
     * needs at least one character that is not the separator.
     */
    public String trimSeparator(String str, char separator) {
        boolean startsWithSeparator, endWithSeparator = false;

        str = str.substring((str.indexOf(separator) == 0 ? 1 : 0), (str.lastIndexOf(separator) + 1 == str.length() ? str.lastIndexOf(separator) : str.length()));

        // The flags are worked out again on the shortened string to decide whether another pass is
        // needed.
        startsWithSeparator = (str.indexOf(separator) == 0 ? true : false);
        endWithSeparator = (str.lastIndexOf(separator) + 1 == str.length() ? true : false);

        if (startsWithSeparator || endWithSeparator) {
            str = trimSeparator(str, separator);
        }
        return str;
    }

    private class P2pClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        P2pClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(final View v) {
            // getUser returns null for a position outside the list, such as a holder that is no
            // longer bound, and the click is then ignored.
            int position = holder.getItemPosition();
            User user = dataSource.getUser(position);
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.iv_call) {
                // Passes the user with fixed call-type and source strings to the chat service.
                ServiceHub.getChatService().startCall(user, "video", "video_dating");
            } else {
                // Each other wired view, including the card itself, goes to the same presenter
                // callback.
                dataSource.notifyUserClick(position);
            }
        }
    }

}
