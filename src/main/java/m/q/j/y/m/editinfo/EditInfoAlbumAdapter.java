/*
 * Adapter for a horizontal row of album thumbnails, reading the presenter's album list without the
 * avatar entry on every count and bind. Each cell is a plain square image view built in code, and
 * every cell opens the user's own album whichever one is tapped.
 */
package m.q.j.y.m.editinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import java.util.List;

/**
 * 编辑资料里的相册行：横向的相册缩略图（不含头像），点击进入我的相册。
 */
public class EditInfoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EditInfoPresenter presenter;
    private ImageLoader imageLoader;

    public EditInfoAlbumAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        // The default avatar icon is passed to the loader when it is built, so every thumbnail in
        // this row uses the same loader settings.
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Cells are 70dp squares with a 6dp gap on the right, so the row's content width is the
        // number of albums times 76dp.
        int size = DisplayHelper.dp2px(70);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = DisplayHelper.dp2px(6);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Not guarded against null because it is only called when getItemCount returned more than
        // zero.
        Album album = presenter.getAlbumsExcludingAvatar().get(position);
        imageLoader.load(album.getPreview_url(), (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped position is not used; every thumbnail leads to the same album screen.
                presenter.getRouter().openMyAlbum();
            }
        });
    }

    @Override
    public int getItemCount() {
        List<Album> albums = presenter.getAlbumsExcludingAvatar();
        // A null album list shows as an empty row.
        return albums == null ? 0 : albums.size();
    }
}
