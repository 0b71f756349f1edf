/*
 * A full-screen black pager of images that settles on one page per swipe. A "position/total" label
 * sits at the bottom, and like and heart buttons are added for dynamic or album sources.
 * onCreateContent builds the views. onAfterCreate reads the ImagePreviewRequest param, prefers
 * albums over plain URLs, sets the count and jumps to the clamped start index. current tracks the
 * visible page for likes, and LikePresenter answers through the StatusView callbacks.
 */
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
import com.app.presenter.BasePresenter;
import com.app.preview.ImagePreviewRequest;
import com.bravatro.callback.StatusView;
import com.bravatro.data.LikePresenter;
import com.bravatro.kiwi.adapter.PreviewAdapter;

/**
 * 图片预览: 界面参数 ImagePreviewRequest 的相册或图片地址逐张左右翻看, 从 index 那张开始,
 * 底部显示 "第几张/共几张". 点图片关闭. 从动态或相册打开时 (from_dynamic / from_album) 可在这里点赞、心动 (LikePresenter).
 */
public class PicturePreviewWidget extends BaseWidget implements StatusView {

    private RecyclerView pager;
    private TextView indexText;
    /**
     * Number of pages, taken from whichever source the adapter was built from.
     */
    private int count;
    /**
     * Last page passed to showIndex, never negative; used as the position for likes.
     */
    private int current;
    private LikePresenter likePresenter;
    private TextView likeText;
    private TextView ringText;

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
        // The snap helper makes each fling settle on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexText = new TextView(getContext());
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 24 dp in pixels; for example, 72 px at density 3.
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(indexText, lp);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The label updates only when scrolling stops; if no page is fully visible the
                // position is -1, which showIndex handles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showIndex(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        Object param = getParam();
        // Without a request no adapter is set and the label keeps no text.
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
        // Albums take priority; URLs are used only when the album list is null or empty.
        if (request.getAlbums() != null && !request.getAlbums().isEmpty()) {
            adapter = new PreviewAdapter(request.getAlbums(), closeListener);
            count = request.getAlbums().size();
        } else {
            String[] urls = request.getUrls();
            adapter = new PreviewAdapter(urls, closeListener);
            // A null URL array gives a count of zero.
            count = urls == null ? 0 : urls.length;
        }
        pager.setAdapter(adapter);
        // Clamped into 0..count-1; for example, index 7 with 5 images gives 4, and with count 0
        // min gives -1, which max raises to 0.
        int index = Math.max(0, Math.min(request.getIndex(), count - 1));
        pager.scrollToPosition(index);
        showIndex(index);
        addLikeBar(request);
    }

    /** 点赞和心动按钮, 只在动态或相册的大图上显示. */
    private void addLikeBar(ImagePreviewRequest request) {
        // Any other source adds no buttons, and likeText and ringText stay null.
        if (!"from_dynamic".equals(request.getFrom()) && !"from_album".equals(request.getFrom())) {
            return;
        }
        likePresenter.setModel(request);
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        // A null like count is shown as 0.
        likeText = barButton("♥ " + (request.getLikeNum() == null ? "0" : request.getLikeNum()), Gravity.BOTTOM | Gravity.START, margin);
        likeText.setSelected(request.isLike());
        // Reads current at click time, so the like goes to the page showing then.
        likeText.setOnClickListener(v -> likePresenter.likeAlbumItem(current));
        ringText = barButton("心动", Gravity.BOTTOM | Gravity.END, margin);
        ringText.setOnClickListener(v -> likePresenter.likeDynamic());
    }

    private TextView barButton(String text, int gravity, int margin) {
        TextView button = new TextView(getContext());
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(margin, margin, margin, margin);
        addView(button, lp);
        return button;
    }

    /** 点赞成功: error 是新的点赞数, errorCode 是那一张的位置. */
    @Override
    public void onError(String error, int errorCode) {
        // Shows the new count from error and marks the button as liked.
        likeText.setText("♥ " + error);
        likeText.setSelected(true);
        if (getActivity() != null) {
            getActivity().setResultNoFinish();
        }
    }

    /** 心动已送出. */
    @Override
    public void onComplete() {
        ringText.setSelected(true);
        // Marks the heart button selected and confirms with a toast.
        showToast("心动已送达");
    }

    /** 动态已删除. */
    @Override
    public void onRefresh() {
        if (getActivity() != null) {
            getActivity().setResult();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first request and reused afterwards.
        if (likePresenter == null) {
            likePresenter = new LikePresenter(this);
        }
        return likePresenter;
    }

    private void showIndex(int position) {
        // A negative position is stored as 0 so likes never receive -1.
        current = Math.max(position, 0);
        // The label is blank when no page is fully visible or there is at most one image;
        // otherwise position 2 of 5 shows "3/5".
        if (position < 0 || count <= 1) {
            indexText.setText("");
            return;
        }
        indexText.setText((position + 1) + "/" + count);
    }
}
