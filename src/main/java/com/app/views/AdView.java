/*
 * Shows one Fish item on screen, either as a floating badge over an activity's content or inside a
 * banner container, and passes each tap to the presenter's handleAction. When fish.isImage() is
 * true, the content string is loaded as an image through ImageLoader. Otherwise it is handed to
 * parseUrl, which is inherited from SVGAImageView. The floating path first removes any view
 * already holding the same id, so repeated calls keep a single badge. It then picks its layout
 * params from the type of the parent's own layout params.
 */
package com.app.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.app.base.R;
import com.app.model.protocol.bean.Fish;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

/**
 * 描述: 添加到Activity的广告视图
 */
public class AdView extends SVGAImageView implements View.OnClickListener {

    /**
     * Both display paths read the same fish, and every tap passes it unchanged to the presenter.
     */
    private com.app.presenter.ActionPresenter presenter;
    private Fish fish;
    private Activity activity;

    public AdView(Activity activity, com.app.presenter.ActionPresenter presenter, Fish fish) {
        super(activity);
        this.presenter = presenter;
        this.fish = fish;
        this.activity = activity;
    }

    /**
     * android.R.id.content is the window's view that holds the activity's own layout, so the badge
     * is drawn over it.
     */
    public void showInActivity(int id) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        showInGroup(rootView, id);
    }

    /**
     * @param rootView 父控件
     * @param id
     */
    public void showInGroup(final ViewGroup rootView, int id) {
        MLog.i("AdView", "show rootView:" + rootView);
        // ScrollView and NestedScrollView accept only one direct child, so adding the badge would
        // throw; the method returns and nothing is shown.
        if (rootView instanceof ScrollView || rootView instanceof NestedScrollView) {
            return;
        }
        // The id must be set before addFloat, because a later call with the same id uses it to
        // find and remove this view.
        setId(id);
        addFloat(rootView, id);
        setOnClickListener(this);
        if (fish.isImage()) {
            new ImageLoader(-1).displayImage(fish.getContent(), this);
        } else {
            parseUrl(fish.getContent());
        }
        setShown(true);
    }


    public void showBannerInActivity() {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        showBanner(rootView);
    }

    /**
     * Nothing happens unless rootView contains fl_ad_banner. The container is cleared first, so
     * only this banner stays in it, at full width and ad_banner_height tall.
     */
    public void showBanner(ViewGroup rootView){
        FrameLayout fragmentContainer = rootView.findViewById(R.id.fl_ad_banner);
        if(fragmentContainer==null){
            return;
        }
        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentContainer.removeAllViews();
        int adBannerHeght = this.getResources().getDimensionPixelSize(R.dimen.ad_banner_height);
        fragmentContainer.addView(this,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adBannerHeght));
        setOnClickListener(this);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (fish.isImage()) {
            new ImageLoader(-1).displayImage(fish.getContent(), this);
        } else {
            MLog.i("AdView","解析url:"+fish.getContent());
            parseUrl(fish.getContent());
        }
    }


    /**
     * 添加浮标视图
     */
    private void addFloat(ViewGroup rootView, final int id) {
        removeExisting(rootView, id);
        int floatSize = this.getResources().getDimensionPixelSize(R.dimen.ad_float_height);
        // This branch is taken when the parent itself sits in a ViewPager. Its right and bottom
        // rules, with 10dp and 160dp margins, only take effect if rootView is a RelativeLayout.
        if (rootView.getLayoutParams() instanceof ViewPager.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(floatSize, floatSize);
            int rightMargin = DisplayHelper.dp2px(10);
            int bottomMargin = DisplayHelper.dp2px(160);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = bottomMargin;
            rootView.addView(this, layoutParams);
        } else {
            FrameLayout.LayoutParams floatLayoutParams = new FrameLayout.LayoutParams(floatSize, floatSize);
            // Fixed offsets are counted from the screen's top-left. For example, if dp2px(80) is
            // 240 on a 1080px-wide screen, the badge's left edge is at 840.
            int leftMargin = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(80);
            int topMargin = DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(225);
            floatLayoutParams.leftMargin = leftMargin;
            floatLayoutParams.topMargin = topMargin;
            rootView.addView(this, floatLayoutParams);
        }
    }

    /**
     * 删除一个浮标
     */
    private void removeExisting(ViewGroup rootView, int id) {
        // A null root means there is nothing to search, so nothing is removed.
        if (rootView == null) {
            return;
        }
        View deleteThis = rootView.findViewById(id);
        MLog.i("AdView", "deleteThis view:" + deleteThis);
        if (deleteThis != null) {
            // The old view is hidden before it is detached, so it does not stay visible during the
            // removal.
            deleteThis.setVisibility(View.INVISIBLE);
            rootView.removeView(deleteThis);
        }
    }

    @Override
    public void onClick(View v) {
        MLog.i("AdView", "当前action:" + fish.getAction());
        presenter.handleAction(fish);
    }

    /**
     * False uses INVISIBLE rather than GONE, so the view keeps its place in the layout.
     */
    public void setShown(boolean found) {
        if (found) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }
    }
}
