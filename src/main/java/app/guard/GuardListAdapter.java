/*
 * Binds each row of the guard list straight from the presenter's users list: avatar, rank, name,
 * age, noble icon, intimacy texts and status badges. The adapter keeps no data of its own, so its
 * count and rows follow whatever the presenter holds. A row tap goes back to the presenter's
 * showUser, which opens the options menu.
 */
package app.guard;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;

public class GuardListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private GuardListPresenter presenter;
    private ImageLoader imageLoader;

    public GuardListAdapter(GuardListPresenter presenter){
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_guard_mqjy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        // getUser returns null for an index outside the list, and such a row is left unbound.
        if (user == null){
            return;
        }
        imageLoader.loadImageWithDefault(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_num, "" + user.getRank_value());
        holder.setText(R.id.tv_nickname, user.getNickname());
        ((AnsenTextView)holder.getView(R.id.tv_age)).eB0( user.isMan(), true);
        holder.setTextVisible(R.id.tv_age,user.getAge());
        // The noble image is cleared when there is no url, so a recycled row does not keep another
        // user's icon; its visibility follows isNoble separately.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            imageLoader.displayImage(user.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
        } else {
            holder.getImageView(R.id.iv_noble).setImageDrawable(null);
        }
        holder.setVisible(R.id.iv_noble, user.isNoble());
        // Without intimacy info, both intimacy texts are hidden.
        if (user.getIntimacy_info() != null){
            holder.setTextVisible(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
            holder.setTextVisible(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
        }else {
            holder.setVisible(R.id.tv_intimacy, false);
            holder.setVisible(R.id.tv_intimacy_tip, false);
        }
        holder.setVisible(R.id.iv_guard_anonymous, user.getAnonymous_status() == 1);
        // The guarded label shows only when guard_status equals GUARDED_KNIGHT.
        holder.setVisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);
        // The divider is hidden on the last row. With 3 users, rows 0 and 1 show it and row 2 does
        // not.
        holder.setVisible(R.id.view_line, position != presenter.getUsers().size() -1);

        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Passes the bound position, which the presenter checks again before opening the
                // menu.
                presenter.showUser(position);
            }
        });
    }

    @Override
    public int getDataCount() {
        return presenter.getUsers().size();
    }
}
