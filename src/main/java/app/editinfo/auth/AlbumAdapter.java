/*
 * Shows the presenter's albums as a row of square thumbnails, each a plain ImageView built in
 * code. The adapter keeps no list of its own: it reads presenter.getAlbums() for every count and
 * bind, so the caller must notify it after that list changes. A tap on any thumbnail opens the
 * current user's album screen through the presenter's router.
 */
package app.editinfo.auth;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import java.util.List;

import m.q.j.y.m.editinfo.R;

/**
 * 编辑资料里的相册行: the album thumbnails (without the avatar) side by side; a tap opens the album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EditInfoPresenter presenter;
    private ImageLoader imageLoader;

    public AlbumAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each thumbnail is 70 dp square with a 6 dp gap on its right. The holder is an empty
        // anonymous subclass because RecyclerView.ViewHolder is abstract.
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
        Album album = presenter.getAlbums().get(position);
        imageLoader.displayImage(album.getPreview_url(), (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every thumbnail opens the same screen, keyed by the current user's id rather
                // than by the tapped album.
                presenter.getRouter().openAlbumAuth(String.valueOf(presenter.getCurrentUser().getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        List<Album> albums = presenter.getAlbums();
        return albums == null ? 0 : albums.size();
    }
}
