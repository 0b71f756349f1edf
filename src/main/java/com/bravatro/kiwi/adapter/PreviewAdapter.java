/*
 * Pages through images for preview, with each constructor filling only one source: a URL array or
 * a list of Album entries. Both bindView and getDataCount check which source is non-empty, and a
 * null or empty source gives no pages. A tap on any image is handed to the preview listener.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.luck.picture.lib.photoview.PhotoView;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 类描述:图片预览
 */

public class PreviewAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private String[] urls;

    private ImageLoader imageLoader;

    private PhotoView photoView;

    private List<Album> albums;

    private OnPreviewClickListener listener;

    public PreviewAdapter(String[] urls, OnPreviewClickListener listener) {
        this.listener = listener;
        this.urls = urls;
        imageLoader = new ImageLoader();
    }

    public PreviewAdapter(List<Album> albums, OnPreviewClickListener listener) {
        this.listener = listener;
        this.albums = albums;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preview;
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {

        // URLs are checked before albums; only the source set by the constructor is non-null.
        if (hasUrls()) {
            imageLoader.display(urls[position], holder.findImageView(R.id.preview_image));
        }else if (hasAlbums()){
            imageLoader.display(albums.get(position).getFile_url(), holder.findImageView(R.id.preview_image));
        }
        // The field keeps only the most recently bound PhotoView.
        photoView = (PhotoView) holder.findView(R.id.preview_image);
        ((PhotoView) holder.findView(R.id.preview_image)).setOnClickListener(clickListener);

    }

    /**
     * One listener instance is shared by every page and carries no position, so the callback
     * learns only that some image was tapped.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (null != listener) {
                listener.onPreviewClick();
            }
        }
    };


    @Override
    public int getDataCount() {
        // Returns the size of whichever source is non-empty, and 0 when the constructor got null
        // or an empty source.
        if (hasAlbums()){
            return albums.size();
        }
        if (hasUrls()) {
            return urls.length;
        }
        return 0;
    }


    public interface OnPreviewClickListener {
        void onPreviewClick();
    }

    private boolean hasUrls() {
        return urls != null && urls.length > 0;
    }

    private boolean hasAlbums(){
        return albums != null && !albums.isEmpty();
    }
}
