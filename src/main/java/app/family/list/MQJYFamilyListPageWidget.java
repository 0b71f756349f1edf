/*
 * Runs the family square screen: a header with back and search, two banner sliders, a card for the
 * user's own family, and a tab pager of family lists. onAfterCreate hides the card and sliders and
 * asks the presenter for banners and families, and onResume reloads the user's family. Results
 * come back through showBanners, showTabs, showFamily and showNoFamily. The presenter and image
 * loader are created lazily in getPresenter, and the other methods use them without null checks,
 * so getPresenter must run before them. Pull-to-refresh reloads the user's family and the data of
 * the selected tab's fragment.
 */
package app.family.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.dialog.CreateFamilyDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.view.DrawTextView;

import java.util.List;

import m.q.j.y.family.R;
import app.family.recommend.FamilyRecommendFragment;

public class MQJYFamilyListPageWidget extends BaseWidget implements FamilyListView {

    private ConstraintLayout familyRootLayout;//家族模块
    private SliderLayout familySlider, activitySlider;//banner
    private SlidingTabLayout tabLayout;//tab
    private ViewPager viewPager;//content

    private TextView familyNameView,announcementView;
    private ImageView avatarView;
    private LevelView levelView;
    private TextView personNumberView, vitalityNumberView;
    private RecyclerView memberList;
    private DrawTextView detailView;
    private AutoSvgaImageView tagView;

    private FamilyListPresenter presenter;
    private CreateFamilyDialog createFamilyDialog;
    /**
     * Set on each refresh to the fragment of the selected tab.
     */
    private FamilyRecommendFragment currentFragment;
    /**
     * Created once in showTabs, and null until then. While it is null, showTabs can still build it
     * and onRefresh does nothing.
     */
    private TabPagerAdapter tabAdapter;
    private ImageLoader imageLoader;
    /**
     * Style of the tab to select first. showTabs compares it with each tab's style.
     */
    private String tabStyle;


    public MQJYFamilyListPageWidget(Context context) {
        super(context);
    }

    public MQJYFamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYFamilyListPageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_list_mqjy);
        tabStyle = getParamStr();
        familyRootLayout = findViewById(R.id.cl_family_root);

        familySlider = findViewById(R.id.slider);
        activitySlider = findViewById(R.id.slider_activity);

        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        avatarView = findViewById(R.id.iv_family_avatar);
        levelView = findViewById(R.id.tv_family_level);
        familyNameView = findViewById(R.id.tv_family_name);
        announcementView = findViewById(R.id.tv_family_announcement);
        personNumberView = findViewById(R.id.tv_person_number);
        vitalityNumberView = findViewById(R.id.tv_vitality_number);
        memberList = findViewById(R.id.rv_family_avatar);
        detailView = findViewById(R.id.tv_family_detail);
        tagView = findViewById(R.id.svga_tag);
        // Only pull-to-refresh is turned on here. The listener is attached in addViewAction.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);


    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);
        setImageResource(R.id.iv_top_right, R.mipmap.icon_search);
        // The search entry and its touch area are shown or hidden together, as the presenter
        // decides.
        if (presenter.shouldHideEntries()) {
            setVisibility(R.id.iv_top_right, GONE);
            setVisibility(R.id.view_top_right, GONE);
        } else {
            setVisibility(R.id.iv_top_right, VISIBLE);
            setVisibility(R.id.view_top_right, VISIBLE);
        }
        setText(R.id.txt_top_center, "家族广场");
        // The card and both sliders start hidden, and showFamily and showBanners show them only
        // once data arrives.
        setVisibility(familyRootLayout, GONE);
        setVisibility(familySlider, GONE);
        setVisibility(activitySlider, GONE);

        // The banner reply comes back through showBanners, where its style picks which slider it
        // fills.
        presenter.loadBanners("family_activity");
        presenter.loadMoreFamilies();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the family card is reloaded each time the screen comes back to
        // the front.
        presenter.loadMyFamily();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                //进入自己家族详情
                if (presenter.getFamily() != null) {
                    presenter.getNavigator().openFamilyDetail(String.valueOf(presenter.getFamily().getId()));
                }

            } else if (id == R.id.tv_create_family) {
                presenter.loadCurrentFamily();
            }

        }
    };

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_create_family, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
        // The widget itself gets the refresh callbacks, in onRefresh below.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void showSearchDialog() {
        // The dialog is built on the first tap and reused on later ones.
        if (createFamilyDialog == null) {
            createFamilyDialog = new CreateFamilyDialog(getContext(), new CreateFamilyDialog.SearchListener() {

                @Override
                public void onConfirm(String keyWord) {
                    // The confirmed keyword goes to the presenter's leaveFamily. Typing alone
                    // (onInput) does nothing.
                    presenter.leaveFamily(keyWord);
                }

                @Override
                public void onInput(String keyWord) {
                }
            });
        }
        createFamilyDialog.show();
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh spinner once a request finishes. The null check covers a layout
        // that was never looked up.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }

    }


    @Override
    public void showFamily(Family family) {
        // The create button is hidden when entries are hidden, and this happens before the null
        // check, so it applies even with no family.
        if (presenter.shouldHideEntries()) {
            setVisibility(R.id.tv_create_family, GONE);
        }
        // A null family only hides the card and leaves the create button as it is.
        if (family == null) {
            setVisibility(familyRootLayout, GONE);
            return;
        }

        // When the user has a family, the create button and the family slider are hidden and the
        // card is shown in their place.
        setVisibility(R.id.tv_create_family, GONE);
        setVisibility(familySlider, GONE);
        setVisibility(familyRootLayout, VISIBLE);
        //设置数据
        setFamilyInfo(family);
    }

    @Override
    public void showNoFamily() {
        setVisibility(familyRootLayout, GONE);
        // With no family, the create button shows unless the presenter hides entries.
        setVisibility(R.id.tv_create_family, presenter.shouldHideEntries() ? GONE : VISIBLE);
    }

    private void setFamilyInfo(Family family) {
        setText(familyNameView, family.getName());
        setText(announcementView, family.getDescriptions());
        setText(vitalityNumberView, family.getActive_score_text());
        setText(personNumberView, String.valueOf(family.getUser_num()));
        imageLoader.displayImage(family.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        levelView.setLevel(family.getLevel_info());

        //家族标签
        TagInfo tagInfo = family.getTag();
        // The tag is hidden first, so a family without a tag does not keep the previous family's
        // tag on screen.
        setVisibility(R.id.svga_tag, GONE);
        if (tagInfo != null) {
            // SVGA tags are played as animations. Any other tag URL is loaded as a plain image
            // into the same view.
            if (tagInfo.isSvga()) {
                tagView.loadSvga(tagInfo.getTag_url());
            } else {
                imageLoader.loadImage(tagInfo.getTag_url(), tagView);
            }
            setVisibility(R.id.svga_tag, VISIBLE);
        }

        //设置成员列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        // A new adapter is made for each family shown. It reads members straight from the
        // presenter.
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(new FamilyMemberAdapter(presenter));
    }


    @Override
    public void showBanners(List<Banner> banners, String style) {
        // Returns null after onDestroy has cleared the sliders, so late banner results are
        // dropped.
        final SliderLayout slider = getSlider(style);
        if (slider == null) return;
        slider.bg3();
        if (banners != null && banners.size() > 0) {
            slider.setVisibility(VISIBLE);
            // Each banner becomes one slide holding its image, its index and its redirect URL. All
            // slides share bannerClickListener.
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView view = new DiscoverySliderView(getActivity());
                view.eB0(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                view.setOnSliderClickListener(bannerClickListener);
                view.eB0(i);
                view.Il1(banners.get(i).getRedirect_url());
                slider.addSlider(view);
            }

        } else {
            slider.setVisibility(GONE);
        }
        // With exactly one banner the page indicator is hidden too. Two or more banners keep the
        // default behaviour.
        if (banners != null && banners.size() == 1) {
            slider.AJ2();//停止轮播
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }

    }


    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // Reads back the redirect URL stored on the slide. A null or empty URL makes the click
            // do nothing.
            String url = slider.co4();

            if (!TextUtils.isEmpty(url)) {
                //跳转链接
                presenter.getAppController().getRouter().openUrl(url);
            }
        }
    };


    public SliderLayout getSlider(String style) {
        // Only "family" picks familySlider. Any other style, null included, picks activitySlider.
        if ("family".equals(style)) {
            return familySlider;
        }
        return activitySlider;
    }

    @Override
    public void showTabs(FamilyListP model) {
        // Tabs are built at most once. Later calls, or calls with no activity, return at once.
        if (tabAdapter != null || mActivity == null) {
            return;
        }
        tabAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        // The adapter is created and bound before the model is checked. A null model or null tabs
        // therefore still set tabAdapter, and any later showTabs call is ignored.
        tabAdapter.bindViews(viewPager, tabLayout);

        if (model == null || model.getTabs() == null) {
            return;
        }
        List<TabMenu> tabs = model.getTabs();
        Fragment fragment;
        for (TabMenu tabMenu : model.getTabs()) {
            // A fragment the adapter already holds for this tab is reused, and a new recommend
            // fragment is made only when there is none.
            fragment = tabAdapter.findFragment(tabMenu);
            if (fragment == null) {
                fragment = FamilyRecommendFragment.newInstance(tabMenu);
            }
            tabMenu.setFragment(fragment);
        }
        tabAdapter.setTabs(tabs);
        // Selects the first tab whose style equals tabStyle. With no match the pager stays on its
        // default page. TextUtils.equals treats two nulls as equal.
        for (int i = 0; i < model.getTabs().size(); i++) {
            if (TextUtils.equals(model.getTabs().get(i).getStyle(), tabStyle)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }


    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Before tabs exist, a pull does not reload anything.
        if (tabAdapter == null) {
            return;
        }
        presenter.loadMyFamily();
        // Picks the fragment at the selected tab's index and casts it to FamilyRecommendFragment.
        currentFragment = (FamilyRecommendFragment) tabAdapter.getFragment(tabLayout.getCurrentTab());
        if (currentFragment != null) {
            currentFragment.loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Sliders are released and nulled before super.onDestroy, so getSlider returns null
        // afterwards and showBanners stops early.
        if (familySlider != null) {
            familySlider.co4();
            familySlider = null;
        }
        if (tabAdapter != null) {
            // The tab adapter is released but the field stays non-null, so showTabs will not build
            // it again.
            tabAdapter.release();
        }
        if (activitySlider != null) {
            activitySlider.co4();
            activitySlider = null;
        }
        super.onDestroy();
    }
}
