/*
 * Shows a user's posts as a grid of square tiles, reading them straight from UserDetailPresenter's
 * list instead of holding a copy. An optional add tile at position 0 is fixed at construction and
 * shifts every post by one. Each tile shows the post's first preview image and a play badge for
 * video posts. Taps report the adapter position.
 */
package app.userdetail2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.util.DisplayHelper;

public class DynamicGridAdapter extends BaseRecyclerAdapter {

    private UserDetailPresenter presenter;
    private boolean showAddButton;
    private OnDynamicClickListener clickListener;

    public DynamicGridAdapter(UserDetailPresenter presenter, boolean showAddButton) {
        this.presenter = presenter;
        this.showAddButton = showAddButton;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_userdetail_album_mqjy;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        View imageView = holder.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Uses the same sizing as the album grid: four columns from the screen width less a fixed
        // margin.
        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(35 * 5)) / 4;
        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(35 * 5)) / 4;
        imageView.setLayoutParams(layoutParams);
        if (showAddButton && position == 0) {
            holder.setImageResource(R.id.iv_image, R.mipmap.bg_add_full_mqjy);
            // The add tile never shows the play badge, which a recycled video tile could have left
            // visible.
            holder.setVisible(R.id.iv_play, false);
        } else {
            // With the add tile, position 3 maps to post index 2; without it, positions map
            // directly.
            Dynamic dynamic = presenter.getDynamic(showAddButton ? position - 1 : position);
            String[] preview = dynamic.getPreview_urls();
            if (preview != null && preview.length > 0) {
                holder.setImageUrl(R.id.iv_image, preview[0]);
            } else {
                ((ImageView) imageView).setImageDrawable(null);
            }
            // Clearing the drawable stops a recycled holder from showing the previous post's
            // picture when this post has no preview.
            holder.setVisible(R.id.iv_play, dynamic.isVideo());
        }
    }

    @Override
    public int getItemCount() {
        if (showAddButton) {
            // The count is read from the presenter's live list on every call, so new pages show
            // once the adapter is notified.
            return presenter.getDynamics().size() + 1;
        } else {
            return presenter.getDynamics().size();
        }
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        holder.getView(R.id.iv_image).setOnClickListener(new ItemClickListener(holder));
    }

    class ItemClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position includes the add tile when showAddButton is set. setClickListener must
            // have been called before any tap.
            clickListener.onDynamicClick(holder.getItemPosition());
        }
    }

    public void setClickListener(OnDynamicClickListener listener) {
        clickListener = listener;
    }

    public interface OnDynamicClickListener {
        void onDynamicClick(int position);
    }
}
