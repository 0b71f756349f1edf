package com.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed set of pages, added in order before the adapter is set on its pager. The tag getters
 * answer the fragment manager's tag of the page whose fragment class has the given simple name,
 * so a recreated screen can find its restored fragments again.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /** The tag of the page named name, or null when no page of that class has been added yet. */
    public String getFragmentTag(String name) {
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getSimpleName().equals(name)) {
                return fragment.getTag();
            }
        }
        return null;
    }

    public String getFragmentName(String name) {
        return getFragmentTag(name);
    }

    public String getPageTag(String name) {
        return getFragmentTag(name);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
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
