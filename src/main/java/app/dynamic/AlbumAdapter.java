/*
 * Binds a list of Album items into RecyclerView cells that show one rounded image each. Each image
 * is loaded asynchronously, and the cell is sized only after its bitmap arrives. Each image view
 * is tagged with the Album it was bound to, so a late callback for a recycled holder is ignored. A
 * lone album gets a size picked from the bitmap's orientation, while several albums get square
 * cells a quarter of the screen wide. Image clicks go to the registered AlbumItemClickListener
 * with the holder's position at click time.
 */
package app.dynamic;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.app.listener.ViewClickListener;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import app.dynamiclist.R;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<Album> albums;
    private ImageLoader imageLoader;
    private AlbumItemClickListener itemClickListener;

    /**
     * Keeps the caller's list itself, not a copy, so getItemCount and the single-album sizing
     * check read whatever the list holds when they run.
     */
    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        this.imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_album_mqjy;
    }

    @Override
    protected void onBindItemView(final BaseViewHolder holder, int position) {
        final Album album = albums.get(position);
        // The tag is set before the load starts so the callback can detect that this holder was
        // rebound to another album meanwhile; without it a slow load could paint a stale image
        // into a recycled cell.
        holder.findView(R.id.iv_image).setTag(R.id.iv_image, album);
        imageLoader.loadImage(album.getImage_url(), new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                onBitmapLoaded(bitmap);
            }

            void onBitmapLoaded(Bitmap bitmap) {
                super.dataCallback(bitmap);
                // The tag is compared by identity, so only the album most recently bound to this
                // holder passes; a null bitmap leaves the cell untouched.
                if (bitmap != null && holder.findView(R.id.iv_image).getTag(R.id.iv_image) == album) {
                    RoundedImageView ivImage = (RoundedImageView) holder.findView(R.id.iv_image);
                    ivImage.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // A lone album is sized by orientation: a 300x400 bitmap is taller than wide
                    // and gets 152x204 dp, a 400x300 bitmap gets 200x150 dp, and a square one gets
                    // half the screen width on both sides.
                    if (albums.size() == 1) {
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(152);
                            layoutParams.height = DisplayHelper.dp2px(204);
                        } else if (bitmap.getWidth() > bitmap.getHeight()) {
                            layoutParams.width = DisplayHelper.dp2px(200);
                            layoutParams.height = DisplayHelper.dp2px(150);
                        } else {
                            layoutParams.width = DisplayHelper.getWidthPixels() / 2;
                            layoutParams.height = DisplayHelper.getWidthPixels() / 2;
                        }
                    } else {
                        // With 1080 px width and 5 dp being 15 px, each side is (1080 - 15) / 4 =
                        // 266 px after integer division.
                        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                        layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 4;
                    }
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onHolderBound(BaseViewHolder holder) {
        super.onHolderBound(holder);
        // The listener stores the holder rather than a position, so a click reports the position
        // current at click time even after rebinding.
        holder.findView(R.id.iv_image).setOnClickListener(new AlbumClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void setItemClickListener(AlbumItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface AlbumItemClickListener {
        void itemClick(int index);
    }

    class AlbumClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        AlbumClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            itemClickListener.itemClick(holder.getItemPosition());
        }
    }
}
