/*
 * Grid adapter for the user's album that reads its data live from AlbumPresenter rather than
 * keeping a copy. While the album is below the presenter's maximum, one extra cell after the last
 * photo serves as the add slot. Each cell is sized to a quarter of the screen width, and tapping
 * any cell calls presenter.openPreview. As the OnItemMoveListener reached through DragCallback, it
 * reorders the presenter's list during drags and refreshes the joined ID string.
 */
package m.q.j.y.m.album;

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

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> implements OnItemMoveListener {
    public static int TYPE_ALBUM = 0;
    public static int TYPE_ADD = 1;


    protected AlbumPresenter presenter;
    protected ImageLoader imageLoader;

    public AlbumAdapter(AlbumPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_home_default);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_album_mqjy;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Square cells: the screen width minus 20dp, split over four columns. For example, (1080 −
        // 60) / 4 = 255 px at 3x density.
        lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 4;
        lp.height = lp.width;
        holder.itemView.setLayoutParams(lp);

        // A position equal to the album count is the add slot, so both image views are hidden
        // there.
        if (position == presenter.getAlbums().size()) {
            holder.setVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setVisibility(R.id.iv_image_in_review, View.INVISIBLE);

        } else {
            Album image = presenter.getAlbum(position);
            // getAlbum returns null for out-of-range positions; in that case the cell returns
            // early and gets no click listener.
            if (image == null) {
                return;
            }

            ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
            // The branch is chosen on file_url, but preview_url is what gets loaded: remote
            // entries go to the network loader and local picks to the local one.
            if (image.getFile_url().startsWith("http://") || (image.getFile_url().startsWith("https://"))) {
                imageLoader.displayImage(image.getPreview_url(), imageView);
            } else {
                imageLoader.displayLocalImage(image.getPreview_url(), imageView);
            }
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            // Status 0 shows the in-review badge; any other status removes it with GONE.
            if (image.getStatus() == 0) {
                holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);

            } else {
                holder.setVisibility(R.id.iv_image_in_review, View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position as bound; openPreview treats a position equal to the album
                // count as the add slot.
                presenter.openPreview(position);
            }
        });


    }

    @Override
    public int eB0(int index) {
        if (presenter.getAlbums().size() >= presenter.getMaxAlbumNum()) {
            return TYPE_ALBUM;
        }
        if (index == presenter.getAlbums().size()) {
            return TYPE_ADD;
        } else {
            return TYPE_ALBUM;
        }
    }

    @Override
    public int eB0() {
        if (presenter.getAlbums().size() >= presenter.getMaxAlbumNum()) {
            return presenter.getMaxAlbumNum();
        } else {
            return presenter.getAlbums().size() + 1;
        }
    }

    @Override
    public void onItemMove(int fromPos, int toPos) {
        // Moves the Album object within the presenter's own list, so later ID joins and uploads
        // see the new order.
        Album image = presenter.getAlbum(fromPos);
        if (image == null) {
            return;
        }
        presenter.getAlbums().remove(fromPos);
        presenter.getAlbums().add(toPos, image);

        Il1(fromPos, toPos);
        // Defers the bg3 call by 300 ms on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bg3();
            }
        }, 300);

        // Rebuilds albumIds in the new order, so isAlbumChanged turns true when the order differs
        // from the loaded one.
        presenter.joinAlbumIds();
    }
}
