/*
 * Binds the sign-in days held by ProfilePresenter into equal-width cells. getCount and each bind
 * read the presenter's list directly, so the adapter has to be refreshed after that list changes.
 * Cells with status 1 show the cover and the active icon, and all others show the plain icon.
 */
package app.person;

import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

public class DailyBonusAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ProfilePresenter presenter;
    private ImageLoader imageLoader;

    public DailyBonusAdapter(ProfilePresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_personal_daily_bonus_tmyh;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int i) {
        // Adapter position i indexes the presenter's sign-in list directly.
        SignIn sign = presenter.getSignInAt(i);
        // Only the first cell gets the left spacer.
        holder.setVisibility(R.id.view_left, i == 0 ? View.VISIBLE : View.GONE);
        // Seven cells share the screen width minus 67dp. At 1080 px and density 3, 67dp is 201 px,
        // so each cell is (1080-201)/7 = 125 px after integer division.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(67)) / 7;
        View content = holder.getView(R.id.rl_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = itemWidth;
        content.setLayoutParams(params);
        if (sign.getStatus() == 1) {
            holder.setVisible(R.id.view_cover, true);
            holder.setImage(R.id.iv_daily_bonus, sign.getActive_icon());
        } else {
            holder.setVisible(R.id.view_cover, false);
            holder.setImage(R.id.iv_daily_bonus, sign.getIcon());
        }
        AnsenTextView dayTv = (AnsenTextView) holder.findView(R.id.tv_daily_bonus);
        dayTv.setSelected(sign.getStatus() != 1 ? false : true);
        dayTv.setText(sign.getDay_text());
        holder.setText(R.id.tv_name,sign.getName());
        holder.setViewClickListener(clickListener, i);
    }

    @Override
    public int getCount() {
        return presenter.getSignIns().size();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // 仅读取条目位置，点击不做其他处理
            int position = (int) view.getTag(view.getId());
        }
    };
}
