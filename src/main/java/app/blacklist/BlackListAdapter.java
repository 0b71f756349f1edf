/*
 * Binds each blocked user's age, avatar and nickname into a row, and turns taps on the row's
 * relieve button into presenter.removeFromBlacklist. The adapter keeps no list of its own. Count
 * and items are read from the presenter's shared list on every call, so the widget's
 * notifyDataSetChanged after a presenter change is what redraws the rows.
 */
package app.blacklist;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

import app.mysetting.R;

public class BlackListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected BlackListPresenter presenter;
    protected ImageLoader imageLoader;

    public BlackListAdapter(BlackListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_blacklist_mqjy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final User u = presenter.getUser(position);
        if (u == null) return;

        // the position is kept on the item view for the click listeners
        holder.itemView.setTag(R.id.iv_avatar, position);
        ((AnsenTextView) holder.getView(R.id.tv_age)).eB0(u.isMan(), true);

        holder.setText(R.id.tv_age, (CharSequence) u.getAge());
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(u.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setStringText(R.id.tv_nickname, u.getNickname());
    }

    @Override
    public void bindListeners(BaseViewHolder holder) {
        super.bindListeners(holder);
        // Listeners are attached once per holder, while bindItem runs again each time the holder
        // is recycled. So the listener reads the current position from the view tag instead of
        // capturing one.
        holder.setClickListener(R.id.tv_relieve, new RelieveClickListener(holder));
        holder.itemView.setOnClickListener(new RelieveClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }


    class RelieveClickListener extends ViewClickListener {

        private BaseViewHolder holder;

        public RelieveClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }


        @Override
        public void onViewClick(View view) {
            int p = (Integer) holder.itemView.getTag(R.id.iv_avatar);
            // Both the relieve button and the whole row send their clicks here; only the button's
            // id leads to removal.
            if (view.getId() == R.id.tv_relieve) {
                presenter.removeFromBlacklist(p);
            }
        }
    }
}
