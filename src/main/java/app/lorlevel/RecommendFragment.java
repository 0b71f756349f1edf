/*
 * Shows the home recommendation screen: a banner slider above a swipeable card stack of
 * recommended users. onCreateContent builds the views and the card stack, then onFirstLoad asks
 * the presenter for banners and the first page of users. The presenter answers through
 * showBanners, updateEmptyState and requestDataFinish. The adapter and the swipe callback both
 * read the presenter's live user list, so new data appears once refreshAdapter notifies the
 * adapter. Pull-to-refresh calls reload, and the swipe callback's onLoadMore asks for the next
 * page.
 */
package app.lorlevel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import app.lorlevel.cardswipelayout.CardLayoutManager;
import app.lorlevel.cardswipelayout.CardSwipeCallback;
import app.lorlevel.cardswipelayout.CardSwipeListener;

/**
 * 显示推荐列表
 */
public class RecommendFragment extends BaseFragment implements RecommendView {

    //Presenter
    protected RecommendUserPresenter presenter;

    //推荐列表适配器
    protected RecommendUserAdapter adapter;

    //父Fragment
    protected BaseFragment parentFragment;

    //Banner广告栏
    protected SliderLayout bannerSlider;

    public RecommendFragment() {
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Only fills parentFragment when it is still null, so a value set earlier is kept; a
        // parent that is not a BaseFragment leaves it null.
        if (this.parentFragment == null && getParentFragment() instanceof BaseFragment) {
            this.parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_recommend_mqjy_auth);
        super.onCreateContent(savedInstanceState);
        //non ads
        setShowAd(false);

        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // The refresh layout's own load-more is off, so more pages are requested only through the
        // card swipe callback.
        smartRefreshLayout.setEnableLoadMore(false);

        //Banner广告栏
        bannerSlider = (SliderLayout) findViewById(R.id.slider);
        //计算并设置Banner广告栏的大小
        ViewGroup.LayoutParams bannerLayoutParams = bannerSlider.getLayoutParams();
        // The banner is the screen width minus 20dp wide and 91dp tall; for example, on a
        // 1080px-wide screen where 20dp comes to 60px, it is 1020px wide.
        bannerLayoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        bannerLayoutParams.height = DisplayHelper.dp2px(91);
        bannerSlider.setLayoutParams(bannerLayoutParams);

        // initRecyclerView passes presenter to the adapter and reads its user list, so presenter
        // must already be non-null at this point.
        initRecyclerView();
    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();

        //加载广告
        presenter.loadBanners();

        /**
         * 加载首页好友推荐列表
         */
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the page is becoming visible and the presenter reports needsReload;
        // hiding the page never triggers a load.
        if (presenter != null && presenter.needsReload() && isVisible) {
            //页面显示时按需重新加载数据
            presenter.reload();
        }
    }

    /**
     * 刷新首页好友推荐列表
     */
    public void loadData() {
        // reload clears the paging state, so the next response replaces the card list instead of
        // extending it.
        showProgress();
        presenter.reload();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setText(R.id.txt_top_center, "首页");
    }

    /**
     * 刷新好友推荐列表
     */
    private void refreshAdapter() {
        // Guards against an update arriving before initRecyclerView has created the adapter.
        if (null == adapter)
            return;
        adapter.notifyDataChanged();
    }

    private void initRecyclerView() {
        RecyclerView rclView = (RecyclerView) findViewById(R.id.recyclerview);
        rclView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new RecommendUserAdapter(presenter);
        rclView.setAdapter(adapter);

        // The callback gets the presenter's users list itself; the presenter only clears and
        // appends to that list, so the callback sees the same items as the adapter.
        final CardSwipeCallback cardSwipeCallback = new CardSwipeCallback(rclView.getAdapter(), presenter.getUsers());
        cardSwipeCallback.setListener(new CardSwipeListener<User>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                // The card fades as it is dragged: a ratio of 0.5 in either direction gives alpha
                // 0.9, and a full ratio of 1 gives 0.8.
                viewHolder.itemView.setAlpha(1f - Math.abs(ratio) * 0.2f);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, User t, int direction) {
                // Restores full opacity because the view is reused for later cards.
                viewHolder.itemView.setAlpha(1f);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onItemReset(RecyclerView.ViewHolder holder, User data) {
                if (data != null) {
                    // When onItemReset reports a user, that user's detail page is opened; a null
                    // user does nothing.
                    presenter.getRouteManager().openUserDetail(data.getId());
                }
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardSwipeCallback);
        // The ItemTouchHelper is built first because CardLayoutManager takes it, and it is
        // attached only after the layout manager is set.
        rclView.setLayoutManager(new CardLayoutManager(rclView, itemTouchHelper));
        itemTouchHelper.attachToRecyclerView(rclView);
    }

    //--------------- 视图和操作回调 ---------------

    @Override
    public void showBanners(List<Banner> banners) {
        // Returns early if the banner views were never created.
        if (bannerSlider == null)
            return;

        bannerSlider.bg3();

        // An empty list hides the slider completely; each banner otherwise becomes one slide.
        if (banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView.eB0(banners.get(i).getImage_url())
                        .eB0(ImageView.ScaleType.FIT_XY);
                //add your extra information
                sliderView.eB0(this.sliderClickListener);
                // Each slide carries its position and redirect URL, and they all share
                // sliderClickListener.
                sliderView.eB0(i);
                sliderView.Il1(banners.get(i).getRedirect_url());

                bannerSlider.eB0(sliderView);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }

        // With exactly one banner, the page indicator is hidden.
        if (banners.size() == 1) {
            //Hide the indicator if we only have one slide
            bannerSlider.AJ2();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Besides toggling the empty text, this ends the loading state, passing whether the last
        // page is loaded, and then redraws the cards.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.reload();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily once; later calls return the same instance that the adapter and callbacks
        // hold.
        if (presenter == null) {
            presenter = new RecommendUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // After the base handling, calls the overload with the presenter's isLastPaged flag.
        this.requestDataFinish(presenter.getUserList().isLastPaged());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Copied to a local variable before the null check, then released while the fragment is
        // destroyed.
        SliderLayout slider = this.bannerSlider;
        if (slider != null)
            slider.Il1();
    }

    private BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView baseSliderView) {
            // Clicks with an empty URL do nothing; if adSliderClick returns true, the click is
            // treated as handled and the URL is not opened.
            String relUrl = baseSliderView.co4();

            if (!TextUtils.isEmpty(relUrl)) {
                if (adSliderClick(baseSliderView)) {
                    return;
                }

                presenter.getAppController().getFunctionRouter().openUrl(relUrl);
            }
        }
    };
}
