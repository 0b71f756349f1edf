/*
 * Binds each recommended family row from the presenter's list into the item layout and sends taps
 * back to the presenter. The adapter holds no rows of its own: the item count and every bound
 * family come from FamilyRecommendPresenter, so the presenter's list must change before the
 * adapter is notified. One click listener per holder serves both the whole row and the join
 * button. Whether a tap opens the detail page or sends a join request depends on the family's join
 * state and on which view was clicked.
 */
package app.family.recommend;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;

import m.q.j.y.family.R;

/**
 * 家族推荐Adapter
 */

public class FamilyRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    /**
     * Source of both the item count and each row's data, and the target of row actions.
     */
    private FamilyRecommendPresenter presenter;
    private ImageLoader imageLoader;

    public FamilyRecommendAdapter(FamilyRecommendPresenter presenter) {

        this.presenter = presenter;
        this.imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_recommend_adapter_mqjy;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position) {
        // getFamily returns null for an out-of-range position. The row is then hidden, so a
        // recycled holder does not keep showing another family's data.
        Family family = presenter.getFamily(position);
        if (family == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.loadImage(R.id.iv_avatar, family.getAvatar_url());
        holder.setText(R.id.tv_name, family.getName());
        // The member count gets a suffix, e.g. a user_num of 12 is shown as "12人".
        holder.setText(R.id.tv_member_num, family.getUser_num() + "人");
        holder.setText(R.id.tv_active_num, family.getActive_score_text());
        holder.setText(R.id.tv_active, family.getRank_text());
        holder.setText(R.id.tv_detail, family.getDescriptions());
        // The label depends on whether the user already belongs to the family, the same flag the
        // click listener checks.
        holder.setText(R.id.tv_join, family.isIs_join() ? "进入" : "加入");
        // The bound family is also stored on the row view as its tag.
        holder.itemView.setTag(family);
        LevelView levelView = holder.getLevelView(R.id.levelView);
        if (levelView != null) {
            levelView.setLevel(family.getLevel_info());
        }
        AutoSvgaImageView svga_tag = (AutoSvgaImageView) holder.findView(R.id.svga_tag);
        TagInfo tag = family.getTag();

        // Hidden first because holders are recycled; without this reset, a family with no tag
        // would keep the previous row's tag image.
        holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
        if (tag  != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags go through the animated loader, and any other tag URL is loaded as a
            // static image into the same view.
            if (tag.isSvga()) {
                svga_tag.loadSvga(tag.getTag_url());
            } else {
                imageLoader.load(tag.getTag_url(), svga_tag);
            }
        }

    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Created once per holder; the position is read at click time, so it stays correct after
        // rows move.
        FamilyItemClickListener listener = new FamilyItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_join, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return presenter.getFamilies().size();
    }

    private class FamilyItemClickListener extends ViewClickListener {

        private BaseViewHolder holder;

        FamilyItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // A stale or removed position makes getFamily return null, and the click is dropped.
            int contentPosition = holder.getContentPosition();
            Family family = presenter.getFamily(contentPosition);
            if (family == null) {
                return;
            }
            // A joined family, or a click anywhere other than the join button, opens the family
            // detail. Only the join button on an unjoined family sends a join request.
            if (family.isIs_join() || v.getId() != R.id.tv_join) {
                presenter.getRouter().openFamilyDetail(String.valueOf(family.getId()));
                return;
            }
            presenter.joinFamily(family);

        }
    }
}
