/*
 * Binds each nearby User from NearbyPresenter into a grid card showing the avatar sized to half
 * the screen width, the nickname with an optional server color, a verification badge, an
 * age-and-city line and an online-status label. onViewHolderCreated runs once per holder: it saves
 * the nickname's default colors and attaches one click listener. bindItem runs on every rebind and
 * reads the user by position from the presenter. A click on the call icon starts a video call, and
 * any other wired click passes the position back to the presenter.
 */
package m.q.j.y.nearbyb;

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
import com.bravatro.kiwi.util.OnlineStatusUtil;

import app.video.p2pvideo.R;

public class NearbyP2pAdapter extends BaseRecyclerAdapter<BaseViewHolder>{

	/**
	 * getDataCount and bindItem both read this presenter's user list, so the row count and the
	 * bound rows come from the same list.
	 */
	protected NearbyPresenter presenter;
	protected ImageLoader imageLoader;

	public NearbyP2pAdapter(NearbyPresenter presenter) {
		this.presenter = presenter;
		imageLoader = new ImageLoader();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_p2p_nearbyp2pvideo;
	}

	@Override
	public void bindItem(BaseViewHolder holder, int position) {
		User item = presenter.getUser(position);
		if (item == null) {
			return;
		}
		ImageView imageView = holder.getImageView(R.id.iv_avatar);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Two cards share the screen width minus 30dp, and height follows a 43:50 ratio; for
		// example, on a 1080px screen where 30dp is 90px, width is 990/2 = 495 and height is
		// 495*50/43 = 575 with integer division.
		params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30))/2;
		params.height = params.width * 50 / 43;
		imageView.setLayoutParams(params);

		holder.itemView.setTag(R.id.iv_avatar, position);
		imageLoader.load(item.getAvatar_url(), imageView, BaseUtil.getDefaultAvatar(item.getSex()));
		holder.setText(R.id.tv_nickname, item.getNickname());
		// A recycled view may still carry the previous user's custom color, so the else branch
		// restores the defaults saved in onViewHolderCreated instead of leaving it as is.
		if (!TextUtils.isEmpty(item.getNickname_color())) {
			holder.setTextColor(R.id.tv_nickname, Color.parseColor(item.getNickname_color()));
		} else {
			TextView nicknameView = (TextView) holder.findView(R.id.tv_nickname);
			nicknameView.setTextColor((ColorStateList) nicknameView.getTag(R.id.tv_nickname));
		}
		holder.setVisibility(R.id.iv_auth,item.isRealAuthPerson()?View.VISIBLE:View.GONE);

		// Builds "age岁·city" and omits the suffix when age is empty; for example, age "25" with an
		// empty city gives "25岁·", which trimSeparator turns into "25岁".
		String userInfo = item.getAge() +
				(TextUtils.isEmpty(item.getAge()) ? "" : "岁") + "·" +
				item.getCity_name();
		// When both parts are empty the string is just the separator, which is mapped straight to
		// an empty line before trimSeparator sees it.
		userInfo = TextUtils.equals(userInfo, "·") ? "" : trimSeparator(userInfo,'·');
		holder.setText(R.id.tv_user_info,userInfo);

		// Both branches set visibility so a recycled card never keeps the previous user's status
		// label.
		if (!TextUtils.isEmpty(item.getOnline_status_text())){
			holder.setVisibility(R.id.tv_status, View.VISIBLE);
			AnsenTextView atextView= (AnsenTextView) holder.findView(R.id.tv_status);
			holder.setText(R.id.tv_status,item.getOnline_status_text());
			OnlineStatusUtil.applyStatusStyle(atextView,item.getOnline_status(),true);
		} else {
			holder.setVisibility(R.id.tv_status, View.GONE);
		}

		holder.itemView.setTag(holder);
	}


	@Override
	public void onViewHolderCreated(BaseViewHolder holder) {
		super.onViewHolderCreated(holder);
		TextView nicknameView = (TextView) holder.findView(R.id.tv_nickname);
		// Keeps the layout's original text colors on the view itself so bindItem can put them back
		// when a user has no nickname color.
		nicknameView.setTag(R.id.tv_nickname, nicknameView.getTextColors());
		NearbyP2pAdapter.ItemClickListener listener = new NearbyP2pAdapter.ItemClickListener(holder);
		holder.setOnClickListener(R.id.iv_call, listener);
		holder.setOnClickListener(R.id.rl_accost, listener);
		holder.setOnClickListener(R.id.tv_audio_container, listener);
		holder.itemView.setOnClickListener(listener);
	}

	@Override
	public int getDataCount() {
		return presenter.getUsers().size();
	}

	/**
	 * Each pass drops one leading and one trailing separator, and the loop repeats until neither
	 * end is the separator; for example, "·25岁·" becomes "25岁" in one pass, then both checks fail
	 * and the loop ends.
	 */
	public String trimSeparator(String value, char separator){
		//判断开头是否是分隔符
		boolean isStartWith;
		//判断结尾是否是分隔符
		boolean isEndWith;
		do {
			int startPosition = 0;
			int endPosition = value.length();
			if (value.indexOf(separator) == 0){
				startPosition = 1;
			}
			if (value.lastIndexOf(separator) + 1 == value.length()){
				endPosition = value.lastIndexOf(separator);
			}
			value =value.substring(startPosition,endPosition);
			if (value.indexOf(separator) == 0){
				isStartWith = true;
			} else {
				isStartWith = false;
			}
			if (value.lastIndexOf(separator) + 1 == value.length()){
				isEndWith = true;
			} else {
				isEndWith = false;
			}
		} while (isStartWith || isEndWith);
		return value;
	}

	private class ItemClickListener extends ViewClickListener {

		private BaseViewHolder holder;

		ItemClickListener(BaseViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time rather than captured at bind time, so the click
			// acts on whatever row the holder shows now; getUser returns null when it is out of
			// range.
			int position = holder.getItemPosition();
			User user = presenter.getUser(position);
			if (user == null) {
				return;
			}
			// Every other wired view, including the whole card, forwards the position to the
			// presenter instead.
			if (v.getId() == R.id.iv_call) {
				ServiceHub.getChatService().startCall(user, "video", "video_dating");
			} else {
				presenter.updateCount(position);
			}
		}

	}

}
