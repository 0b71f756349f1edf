/*
 * Shows a user's medal header (avatar, nickname, medal count) above a tab strip whose pages each
 * hold a MedalFragmentPrivitor. onCreateContent inflates the layout, makes the status bar
 * transparent and finds the tab layout and pager, which onAfterCreate relies on. onAfterCreate
 * reads a UserForm parameter, gives its user id to the presenter, binds a TabPagerAdapter to the
 * pager and tabs, and asks the presenter to load medals. When the presenter calls setupTabs, each
 * tab menu gets a fragment and the header is filled from the same response. The pager adapter is
 * released on destroy, and the back view finishes the widget.
 */
package com.privitor.medal.tab;

import com.app.adapter.TabPagerAdapter;

import medaltab.MedalTabView;
import medaltab.MedalTabPresenter;

import listener.NormalClickListener;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.privitor.medal.R;
import com.privitor.medal.fragment.MedalFragmentPrivitor;

import java.util.List;

import mvp.WidgetPresenter;

public class MedalTabWidgetPrivitor extends BaseWidget implements MedalTabView {
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public MedalTabPresenter presenter;
    public TabPagerAdapter pagerAdapter;
    public List<TabMenu> tabMenus;


    /**
     * Nothing in the header changes when the response carries no user_info.
     */
    public void showUserInfo(MedalsListP medal) {
        if (null != medal.getUser_info()) {
            displayImageWithCacheable(R.id.iv_avatar, medal.getUser_info().getAvatar_url(), -1);
            setText(R.id.tv_name, medal.getUser_info().getNickname());
            try {
                // For a count of 15 the text has "15" at index 3, so both spans cover indexes 3 to
                // 5. The prefix holds no digits, so the first match is always the count.
                SpannableStringBuilder builder = new SpannableStringBuilder(String.format("已获得%d枚勋章", medal.getUser_info().getMedal_num()));
                // The count is coloured #FFB348, and the next span sets it to 12dp because the
                // second argument marks the size as density-independent.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB348")), builder.toString()
                                .indexOf(String.valueOf(medal.getUser_info().getMedal_num())),
                        ((builder.toString()
                                .indexOf(String.valueOf(medal.getUser_info().getMedal_num()))) + String.valueOf(medal.getUser_info().getMedal_num()).length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(new AbsoluteSizeSpan(12, true), builder.toString().indexOf(String.valueOf(medal.getUser_info().getMedal_num()))
                        , ((builder.toString().indexOf(String.valueOf(medal.getUser_info().getMedal_num()))) + String.valueOf(medal.getUser_info().getMedal_num()).length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(R.id.tv_desc, builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            // Only the top-left back view is handled; any other view id is ignored.
            if (viewId == R.id.view_top_left) {
                MedalTabWidgetPrivitor.this.finish();
            }
        }
    };

    public MedalTabWidgetPrivitor(Context context) {
        super(context);
    }

    public MedalTabWidgetPrivitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MedalTabWidgetPrivitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
    }

    @Override
    public WidgetPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MedalTabPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // A parameter that is missing or not a UserForm leaves userForm null, and the method
        // returns before any tabs or data are set up.
        UserForm userForm = null;
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userForm == null) {
            return;
        }
        presenter.setUserId(userForm.userid);
        // The adapter uses the activity's fragment manager, so the tab fragments belong to the
        // hosting activity.
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.setup(viewPager, tabLayout);
        setText(R.id.txt_top_center, "荣耀殿堂");
        setTextColor(R.id.txt_top_center, getResources().getColor(R.color.white_normal));
        setImageResource(R.id.iv_top_left, R.mipmap.icon_chat_white_back);
        presenter.loadMedals();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_medal_tab_privitor);
        // The transparent bar with dark mode lets the title bar content show behind the status
        // bar.
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(getActivity());
        View titleView = findViewById(R.id.layout_title);
        titleView.setBackgroundColor(getResources()
                .getColor(R.color.picture_color_transparent));
        com.app.statusbar.StatusBarHelper.getInstance().applyTitleBar(getActivity(), titleView);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onDestroy() {
        // pagerAdapter is still null when onAfterCreate returned early, so release is skipped
        // then.
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void setupTabs(MedalsListP medal) {
        tabMenus = medal.getTabs();
        // With no tabs, or no adapter because the parameter was missing, nothing is shown and the
        // header is not filled either.
        if (tabMenus == null || pagerAdapter == null || tabMenus.size() == 0) {
            return;
        }
        for (TabMenu menu : tabMenus) {
            // A fragment the adapter already holds for this menu is reused so its page keeps its
            // state. Only new menus get a fresh fragment built from the menu's URL and the
            // presenter's user id.
            Fragment fragment = pagerAdapter.getFragment(menu);
            if (fragment == null) {
                fragment = MedalFragmentPrivitor.newInstance(menu.getUrl(), presenter.getUserId());
            }
            menu.setFragment(fragment);
        }
        // Tabs are handed over only after every menu has its fragment attached.
        pagerAdapter.setTabs(tabMenus);
        showUserInfo(medal);
    }

}
