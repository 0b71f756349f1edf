/*
 * Shows the presenter's picked images as a grid with one extra empty cell after them while the
 * count is below the presenter's maximum. Each bind makes the cell a square a third of the screen
 * wide, showing image and delete button for real entries and hiding both in the trailing cell.
 * Cell and delete taps share one listener that gets the bound position: delete removes the image
 * and redraws, any other tap calls selectType.
 */
package app.valnodex.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

import m.q.j.y.feedback.R;

public class FeedbackImageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FeedbackPresenter callback;
    private ImageLoader imageLoader;

    public FeedbackImageAdapter(FeedbackPresenter callback) {
        this.callback = callback;
        imageLoader = new ImageLoader(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_feedback_image_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {

        ViewGroup.LayoutParams layoutParams= holder.itemView.getLayoutParams();
        // Three cells per row after 30dp of total spacing; for example a 1080px screen where
        // dp2px(30) is 90 gives (1080 - 90) / 3 = 330px each side.
        layoutParams.width=(DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(30))/3;
        layoutParams.height=(DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(30))/3;
        holder.itemView.setLayoutParams(layoutParams);
        ImageView img= holder.getImageView(R.id.iv_image);
        // A position equal to the image count can only be the trailing cell that getCount adds, so
        // it has no LocalMedia to read.
        if (position==callback.getImages().size()){
            img.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_delete,View.GONE);
        }else {
            holder.setVisibility(R.id.iv_delete,View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            LocalMedia media = callback.getImage(position);
            // No load starts when eB0() is empty.
            if (!TextUtils.isEmpty(media.eB0())) {
                imageLoader.displayImage(media.eB0(), img);
            }
        }



        holder.setItemClickListener(clickListener, Integer.valueOf(position));
        holder.setChildClickListener(R.id.iv_delete, clickListener, Integer.valueOf(position));
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Expects the position to be stored as an Integer tag keyed by the clicked view's own
            // id.
            int pos = (Integer) view.getTag(view.getId());
            if (view.getId() == R.id.iv_delete) {
                callback.removeImage(pos);

                notifyChanged();
            } else {
                callback.selectType(pos);
            }
        }
    };

    @Override
    public int getCount() {
        // Two images with a maximum of 9 give 3 cells, the last being the empty one; at 9 or more
        // images the count stays at 9 and no empty cell is shown.
        if (callback.getImages().size() >= callback.getMaxImages()) {
            return callback.getMaxImages();
        } else {
            return callback.getImages().size() + 1;
        }
    }
}
