/*
 * Shows a user's albums as a grid of square tiles, with an add tile in front while there are fewer
 * than nine albums. getItemCount decides which mode applies and stores it in full. bindData then
 * reads full, so it relies on getItemCount having run first. Taps report the adapter position to
 * OnAlbumClickListener, add tile included.
 */
package app.userdetail2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;

import java.util.List;

public class AlbumGridAdapter extends BaseRecyclerAdapter {

    private List<Album> albums;
    private boolean full;
    private OnAlbumClickListener clickListener;

    public AlbumGridAdapter(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_userdetail_album_mqjy;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        View imageView = holder.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Each tile side is the screen width minus a fixed margin, split over four columns. If
        // dp2px(35 * 5) gives 525 on a 1080-pixel screen, each side is (1080 - 525) / 4 = 138 px,
        // since integer division drops the rest.
        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(35 * 5)) / 4;
        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(35 * 5)) / 4;
        imageView.setLayoutParams(layoutParams);
        if (full) {
            Album album = albums.get(position);
            // The preview image is preferred; a null or empty preview falls back to the full file
            // URL.
            if (TextUtils.isEmpty(album.getPreview_url())) {
                holder.setImageUrl(R.id.iv_image, album.getFile_url());
            } else {
                holder.setImageUrl(R.id.iv_image, album.getPreview_url());
            }
        } else {
            if (position == 0) {
                holder.setImageResource(R.id.iv_image, R.mipmap.bg_add_full_mqjy);
            } else {
                // Position 0 is the add tile here, so albums shift by one: with 3 albums, position
                // 2 shows albums.get(1).
                Album album = albums.get(position - (full ? 0 : 1));
                if (TextUtils.isEmpty(album.getPreview_url())) {
                    holder.setImageUrl(R.id.iv_image, album.getFile_url());
                } else {
                    holder.setImageUrl(R.id.iv_image, album.getPreview_url());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Nine albums is the cap. Below it the count is size + 1 for the add tile; at or above it
        // the count is just size.
        full = albums.size() >= 9;
        if (albums.size() < 9) {
            return albums.size() + 1;
        } else {
            return albums.size();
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
            // The position includes the add tile when there are fewer than nine albums.
            // setClickListener must have been called before any tap.
            clickListener.onAlbumClick(holder.getItemPosition());
        }
    }

    public void setClickListener(OnAlbumClickListener listener) {
        clickListener = listener;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }
}
