/*
 * Holds five tab fragments in one container. Each is created on its first selection; after that it
 * is hidden and shown, so its state survives. Bar clicks, the launch or new-intent parameter and
 * the presenter's switchTab all go through selectTab, which tracks currentTab and marks the
 * matching bar view. The router's Au flag, read when a tab is created, picks the fragment classes
 * for the message and me tabs.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseActivity;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;
import com.app.presenter.HomeTabPresenter;
import com.bravatro.kiwi.router.BaseRouter;

import app.chatlist.ChatListFragment2;
import app.dynamic.DynamicListFragment;
import app.family.list.FamilyListFragment;
import app.person.PersonalProfileFragment;
import app.person2.PersonFragment;
import app.valnodex.widget.YuanFenTabFragment;
import m.q.j.y.assemble.R;
import m.q.j.y.m.chatlistau.ChatListFragment;

/**
 * The main screen: five tabs (home, dynamic, family, message, me) chosen with the bottom bar or
 * by name, as the router's openMainActivity(tab) and the screens' switchTab(tab) ask. The Au
 * version gets the Au variants of the message and me tabs.
 */
public class MainActivity extends BaseActivity {

    /**
     * TABS, TAB_VIEWS, the fragments array and createTab's cases are parallel, so an index must
     * mean the same tab in all four.
     */
    public static final String[] TABS = {"home", "dynamic", "family", "message", "me"};
    private static final int[] TAB_VIEWS = {R.id.tv_tab_home, R.id.tv_tab_dynamic, R.id.tv_tab_family,
            R.id.tv_tab_message, R.id.tv_tab_me};
    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab neither returns early nor hides
     * anything.
     */
    private int currentTab = -1;

    private final HomeTabPresenter presenter = new HomeTabPresenter() {
        @Override
        public BaseView getView() {
            return MainActivity.this;
        }

        @Override
        public void switchTab(String tab) {
            selectTab(tabIndex(tab));
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_mqjy);
        super.onCreateContent(savedInstanceState);
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            setViewOnClick(TAB_VIEWS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // An absent or unknown parameter opens the home tab.
        selectTab(tabIndex(getParamStr()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(tabIndex(getParamStr()));
    }

    @Override
    public BasePresenter getCurrentPresenter() {
        return presenter;
    }

    /** The tab's position by its name or number; an unknown tab is home. */
    public static int tabIndex(String tab) {
        for (int i = 0; i < TABS.length; i++) {
            // Matches either the name or the index as text, so "message" and "3" both give 3. Null
            // matches nothing and gives 0.
            if (TABS[i].equals(tab) || String.valueOf(i).equals(tab)) {
                return i;
            }
        }
        return 0;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getTabFragment(int index) {
        // Null until that tab is first selected; an index outside 0 to 4 throws.
        return fragments[index];
    }

    private Fragment createTab(int index) {
        // A fragment is created only once per activity instance, so a later change of the flag
        // does not replace tabs that already exist.
        boolean au = BaseRouter.getInstance().isAuVersion();
        switch (index) {
            case 1:
                return new DynamicListFragment();
            case 2:
                return new FamilyListFragment();
            case 3:
                return au ? new ChatListFragment() : new ChatListFragment2();
            case 4:
                return au ? new PersonalProfileFragment() : new PersonFragment();
            default:
                return new YuanFenTabFragment();
        }
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, fragments[index], TABS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Commits synchronously, so the fragment is attached before the bar views update. Allowing
        // state loss means the call does not throw when it runs after state has been saved.
        transaction.commitNowAllowingStateLoss();
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            View tabView = findViewById(TAB_VIEWS[i]);
            if (tabView != null) {
                tabView.setSelected(i == index);
            }
        }
        currentTab = index;
    }
}
