/*
 * Shows albums as full-size pages in a ViewPager, building one new ImageView per page in
 * instantiateItem and removing it in destroyItem. setAlbums swaps the list and notifies the pager.
 * Because getItemPosition answers POSITION_NONE, every page is then rebuilt from the new list.
 * Page taps go to an optional OnPageClickListener.
 */
package app.userdetail2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {

    private List<Album> albums;
    private Context context;
    private ImageLoader imageLoader;
    private OnPageClickListener listener;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager stays empty until setAlbums supplies a list.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt whenever the album list changes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so comparing identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Pages load the full file URL rather than the preview used by the grid. An empty URL
        // shows the placeholder without a load.
        String url = albums.get(position).getFile_url();
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, imageView, R.mipmap.bg_user_detail_mqjy);
        } else {
            imageView.setImageResource(R.mipmap.bg_user_detail_mqjy);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the page was built. The listener is looked
                // up at tap time, so it may be set after pages exist.
                if (listener != null) {
                    listener.onPageClick(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
