package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.preview.ImagePreviewRequest;
import com.bravatro.kiwi.adapter.PreviewAdapter;

/**
 * 图片预览: 界面参数 ImagePreviewRequest 的相册或图片地址逐张左右翻看, 从 index 那张开始,
 * 底部显示 "第几张/共几张". 点图片关闭.
 */
public class PicturePreviewWidget extends BaseWidget {

    private RecyclerView pager;
    private TextView indexText;
    private int count;

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        setBackgroundColor(Color.BLACK);
        pager = new RecyclerView(getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexText = new TextView(getContext());
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(indexText, lp);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showIndex(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        Object param = getParam();
        if (!(param instanceof ImagePreviewRequest)) {
            return;
        }
        ImagePreviewRequest request = (ImagePreviewRequest) param;
        PreviewAdapter.OnPreviewClickListener closeListener = new PreviewAdapter.OnPreviewClickListener() {
            @Override
            public void onPreviewClick() {
                finish();
            }
        };
        PreviewAdapter adapter;
        if (request.getAlbums() != null && !request.getAlbums().isEmpty()) {
            adapter = new PreviewAdapter(request.getAlbums(), closeListener);
            count = request.getAlbums().size();
        } else {
            String[] urls = request.getUrls();
            adapter = new PreviewAdapter(urls, closeListener);
            count = urls == null ? 0 : urls.length;
        }
        pager.setAdapter(adapter);
        int index = Math.max(0, Math.min(request.getIndex(), count - 1));
        pager.scrollToPosition(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        if (position < 0 || count <= 1) {
            indexText.setText("");
            return;
        }
        indexText.setText((position + 1) + "/" + count);
    }
}
