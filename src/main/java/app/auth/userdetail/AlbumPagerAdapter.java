/*
 * Supplies a ViewPager with one full-bleed ImageView per album entry, loading the entry's file URL
 * into it or showing a fixed placeholder when the URL is empty. Each page view is also its own
 * page key: instantiateItem adds and returns it, isViewFromObject compares by identity, and
 * destroyItem removes it. Clicks report the page position to whatever listener setListener last
 * stored.
 */
package app.auth.userdetail;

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
    private Context context;
    private List<Album> albums;
    private OnAlbumClickListener listener;
    private ImageLoader imageLoader;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        super();
        this.context = context;
        this.albums = albums;
        this.imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of throwing.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = albums.get(position).getFile_url();
        if ( !TextUtils.isEmpty(url) ) {
            imageLoader.displayImageWithDefault(url, imageView, R.mipmap.bg_user_detail_cyl);
        } else {
            imageView.setImageResource(R.mipmap.bg_user_detail_cyl);
        }
        // The listener field is read at click time, so a listener set after the page was built
        // still receives the click.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }
}
