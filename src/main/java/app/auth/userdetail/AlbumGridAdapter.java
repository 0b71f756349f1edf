/*
 * Shows a user's albums as a grid of square images. The adapter keeps no list of its own: the
 * count and each album come from the UserDetailPresenter by position. Cells are sized from the
 * screen width at bind time. A tap on an image is passed, with the holder's current position, to
 * the listener set through setOnAlbumClickListener.
 */
package app.auth.userdetail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.app.listener.ViewClickListener;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;

public class AlbumGridAdapter extends BaseRecyclerAdapter {
    private UserDetailPresenter albums;
    private OnAlbumClickListener listener;

    public AlbumGridAdapter(UserDetailPresenter albums) {
        this.albums = albums;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_userdetail_album_cyl_auth;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        Album album = albums.getAlbum(position);
        if (album == null) {
            return;
        }
        View iv = holder.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // three square cells per row
        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(60)) / 3;
        // Height repeats the width formula so cells stay square; for example, a 1080 px screen
        // where dp2px(60) gives 180 yields (1080 - 180) / 3 = 300 px per side, and integer
        // division drops any remainder.
        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(60)) / 3;
        iv.setLayoutParams(layoutParams);

        // Any album whose placeholder resource is not -1 shows the fixed add image, and the
        // resource value itself is not used here.
        if (album.getPlaceholderRes() != -1) {
            holder.setImageResource(R.id.iv_image, R.mipmap.bg_add_full_mqjy);
        } else {
            // The preview URL is preferred, and the full file URL is loaded only when the preview
            // is null or empty.
            if (TextUtils.isEmpty(album.getPreview_url())) {
                holder.displayImage(R.id.iv_image, album.getFile_url());
            } else {
                holder.displayImage(R.id.iv_image, album.getPreview_url());
            }
        }
    }

    @Override
    public void bindClickListener(BaseViewHolder holder) {
        super.bindClickListener(holder);
        holder.getView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return albums.getAlbumCount();
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }


    class AlbumClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        AlbumClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // The position is read at tap time, not captured at bind; a listener must be set
            // beforehand, since it is called without a null check.
            listener.onAlbumClick(holder.getItemPosition());
        }
    }

}
