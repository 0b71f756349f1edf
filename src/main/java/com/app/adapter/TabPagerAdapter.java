package com.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab screen: fragments with their titles, given one by one (addFragment, addTab)
 * or as server tab menus that carry their fragment (setTabs, setMenus, setTabMenus). Once bound to
 * a pager and its tab strip, every change of the pages is shown in both. Pages are told apart by
 * fragment, so a replaced fragment gets its own page.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<TabMenu> menus = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    @SuppressWarnings("deprecation")
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Shows the pages in viewPager, with tabLayout as its tab strip. */
    public void setup(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        notifyTabsChanged();
    }

    public void bindViewPager(ViewPager viewPager, SlidingTabLayout tabLayout) {
        setup(viewPager, tabLayout);
    }

    public void bindViews(ViewPager viewPager, SlidingTabLayout tabLayout) {
        setup(viewPager, tabLayout);
    }

    public void setupWith(ViewPager viewPager, SlidingTabLayout tabLayout) {
        setup(viewPager, tabLayout);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyTabsChanged();
    }

    public void addTab(Fragment fragment, String title) {
        addFragment(fragment, title);
    }

    /** The pages become the menus that have a fragment, with the menus' titles. */
    public void setTabs(List<TabMenu> tabs) {
        fragments.clear();
        titles.clear();
        menus.clear();
        if (tabs != null) {
            for (TabMenu menu : tabs) {
                if (menu.getFragment() != null) {
                    menus.add(menu);
                    fragments.add(menu.getFragment());
                    titles.add(menu.getTitle());
                }
            }
        }
        notifyTabsChanged();
    }

    public void setMenus(List<TabMenu> tabs) {
        setTabs(tabs);
    }

    public void setTabMenus(List<TabMenu> tabs) {
        setTabs(tabs);
    }

    /** The fragment already shown for this tab (same code, title, style and url), or null. */
    public Fragment findFragment(TabMenu tab) {
        if (tab == null) {
            return null;
        }
        for (TabMenu menu : menus) {
            if (TextUtils.equals(menu.getCode(), tab.getCode()) && TextUtils.equals(menu.getTitle(), tab.getTitle())
                    && TextUtils.equals(menu.getStyle(), tab.getStyle()) && TextUtils.equals(menu.getUrl(), tab.getUrl())) {
                return menu.getFragment();
            }
        }
        return null;
    }

    public Fragment getFragment(TabMenu tab) {
        return findFragment(tab);
    }

    /** The page's fragment, or null for a position that has none. */
    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /** Shows the current pages in the pager and the tab strip. */
    public void notifyTabsChanged() {
        notifyDataSetChanged();
        if (tabLayout != null && viewPager != null && viewPager.getAdapter() != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    public void notifyDataChanged() {
        notifyTabsChanged();
    }

    /** Forgets the pages and the views; the fragments stay with their fragment manager. */
    public void release() {
        fragments.clear();
        titles.clear();
        menus.clear();
        viewPager = null;
        tabLayout = null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
