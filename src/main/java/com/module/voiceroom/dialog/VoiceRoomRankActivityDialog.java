/*
 * Bottom-anchored, full-width dialog activity that shows two ranking tabs for a voice room, built
 * from VoiceRoomRankingFragment with the keys "fortune" and "charm". onCreateContent registers
 * with EventBus, reads the room from the parameter and creates both fragments for that room id. It
 * routes tab taps and page changes through refreshRanking, which picks a fragment by position.
 * Tapping outside the content, a 52 command event or any non-null User event closes it. onDestroy
 * unregisters from EventBus.
 */
package com.module.voiceroom.dialog;

import com.app.adapter.MainPagerAdapter;

import com.flyco.tablayout.listener.OnTabSelectListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.rank.VoiceRoomRankingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间富豪榜与魅力榜
 */
public final class VoiceRoomRankActivityDialog extends BaseActivityDialog {


    public MainPagerAdapter pagerAdapter;
    /**
     * Id of the VoiceRoomBaseP parameter, passed to both ranking fragments.
     */
    public int roomId;

    public SlidingTabLayout tabLayout;
    /**
     * Each fragment is created with its own key and is refreshed with that same key in
     * refreshRanking.
     */
    public VoiceRoomRankingFragment charmFragment, fortuneFragment;
    public ViewPager viewPager;
    public RelativeLayout rootLayout, rootContainer;

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_rank;
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Registration comes before the null-parameter check, so an early finish still leaves a
        // registration for onDestroy to remove.
        EventBus.getDefault().register(this);
        Object object = getParam();
        if (object == null) {
            finish();
            return;
        }
        // Any non-null parameter must be a VoiceRoomBaseP; another type throws ClassCastException
        // at this cast.
        roomId = ((VoiceRoomBaseP) object).getId();

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        rootContainer = (RelativeLayout) findViewById(R.id.root_container);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Page order is fortune at position 0 and charm at position 1, which is the mapping
        // refreshRanking depends on.
        fortuneFragment = VoiceRoomRankingFragment.newInstance("fortune", roomId);
        pagerAdapter.addFragment(fortuneFragment,"富豪榜");
        charmFragment = VoiceRoomRankingFragment.newInstance("charm", roomId);
        pagerAdapter.addFragment(charmFragment,"魅力榜");
        viewPager.setAdapter(pagerAdapter);
        // The limit of 4 is more than the two pages, so both fragments stay alive when offscreen.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        // Tab taps and page changes both go to onTabChanged, so either way of choosing a page
        // refreshes that page's ranking.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                onTabChanged(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(0, true);
        // Called directly so the tab strip shows the first tab as selected from the start.
        tabLayout.onPageSelected(0);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that reach the outer container, and are not swallowed by rootLayout, close
                // the dialog.
                finish();
            }
        });
        // Swallow clicks on the content so they do not reach the dismissing container
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private void onTabChanged(int position) {
        refreshRanking(position);
    }

    public final void refreshRanking(int position) {
        // Position 1 refreshes charm. Every other position, including 0, refreshes fortune, so
        // adding a page would require updating this branch.
        if (position == 1){
            charmFragment.refresh("charm");
        }else {
            fortuneFragment.refresh("fortune");
        }
    }

    @Override
    public void setupWindow() {
        // Gravity and width are set before the base window setup is called.
        setGravity(Gravity.BOTTOM);
        setFullWidth(true);
        super.setupWindow();
    }

    @Override
    public void setRequestedOrientation() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    // 52: event code asking open voice room dialogs to close
    @Subscribe
    public void needFinish(Integer cmd) {
        // cmd is unboxed here, so the check compares values, not Integer identity.
        if (cmd == 52) {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(User user) {
        // Any non-null User event closes the dialog, whatever the user's fields hold.
        if (user != null) {
            finish();
        }
    }


}
