/*
 * Fills a three-column grid of square album cells from the presenter's album list, adding one
 * extra add cell after the last photo for the current user's own album while the list is below the
 * maximum. Cell counts and types are worked out from the presenter's list on each call. Taps go to
 * the presenter, and drag moves reorder the presenter's list in place.
 */
package app.auth.album;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import m.q.j.y.m.touch.OnItemMoveListener;

/**
 * 认证时所需的相册
 */
public class AlbumGridAdapter extends BaseRecyclerAdapter<BaseViewHolder>
        implements OnItemMoveListener {

    public static int TYPE_ITEM = 0;
    public static int TYPE_ADD = 1;

    protected AlbumSelectPresenter presenter;

    protected ImageLoader placeholder;

    public AlbumGridAdapter(AlbumSelectPresenter presenter) {
        this.presenter = presenter;
        this.placeholder = new ImageLoader(R.mipmap.icon_home_default);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_my_album_mqjy_auth;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Cells are square and sized so three fit across the screen minus 40dp, e.g. a 1080px
        // screen at density 3 gives (1080 - 120) / 3 = 320px.
        layoutParams.width = (DisplayHelper.getWidthPixels()
                - DisplayHelper.dp2px(40)) / 3;
        layoutParams.height = layoutParams.width;
        holder.itemView.setLayoutParams(layoutParams);

        // The slot just past the last album is the add cell for one's own album; it keeps the
        // image view and hides the review badge.
        if (position == presenter.getAlbums().size()
                && presenter.isSelfAlbum()) {
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            holder.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);
        } else {
            // getAlbum returns null for an index outside the list, so such a cell is left unbound
            // and gets no click listener.
            final Album album = presenter.getAlbum(position);
            if (album == null)
                return;
            ImageView imgIcon = (ImageView) holder.getView(R.id.iv_image);
            if (album.getFile_url().startsWith("http://")
                    || album.getFile_url().startsWith("https://")) {
                placeholder.displayImage(album.getPreview_url(), imgIcon);
            } else {
                placeholder.displayLocalImage(album.getPreview_url(),
                        imgIcon);
            }
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            if (album.getStatus() == 0) {
                holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_image_in_review, View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onAlbumClick(position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Once the list reaches the maximum, no add cell exists and every cell is a photo.
        if (presenter.getAlbums().size() >= presenter.getMaxNum()) {
            return TYPE_ITEM;
        } else if (position == presenter.getAlbums().size()
                && presenter.isSelfAlbum()) {
            return TYPE_ADD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // With a maximum of 6, four own albums give 5 cells including the add cell, six give 6,
        // and four of another user's albums give 4.
        if (presenter.getAlbums().size() >= presenter.getMaxNum()) {
            return presenter.getMaxNum();
        } else if (presenter.isSelfAlbum()) {
            return presenter.getAlbums().size() + 1;
        } else {
            return presenter.getAlbums().size();
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Album demand = presenter.getAlbum(fromPosition);
        if (demand == null) {
            return;
        }
        // Remove then insert shifts the albums in between by one, matching the move the
        // RecyclerView animates.
        presenter.getAlbums().remove(fromPosition);
        presenter.getAlbums().add(toPosition, demand);
        notifyItemMoved(fromPosition, toPosition);
        // After 300ms all cells are rebound, so click listeners that captured their position at
        // bind time match the new order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 300);
        // Rebuilds selectedIds so hasChanged reports the new order.
        presenter.joinAlbumIds();
    }
}
