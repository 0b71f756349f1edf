/*
 * Bottom-anchored, full-width dialog activity that lists a voice room's online audience in a
 * single pager tab. onCreateContent registers with EventBus and reads the room from the parameter.
 * It then builds the pager with one VoiceRoomOnlineFragment for that room id and wires both tab
 * taps and page changes to refresh it. A tap outside the content closes the dialog, and so does a
 * 52 command event or any non-null User event. onDestroy unregisters from EventBus.
 */
package com.module.voiceroom.dialog;

import com.app.adapter.MainPagerAdapter;

import com.flyco.tablayout.listener.OnTabSelectListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.online.VoiceRoomOnlineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 观众排名
 */
public final class VoiceRoomOnlineActivityDialog extends BaseActivityDialog {


    public MainPagerAdapter pagerAdapter;
    /**
     * Id of the VoiceRoomBaseP parameter, used only to create the online fragment.
     */
    public int roomId;


    public LinearLayout rootLayout;
    public SlidingTabLayout tabLayout;
    public VoiceRoomOnlineFragment onlineFragment;
    public ViewPager viewPager;
    public RelativeLayout rootContainer;

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_online;
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Registration comes before the null-parameter check, so even an early finish leaves a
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
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        rootContainer = (RelativeLayout) findViewById(R.id.root_container);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        onlineFragment = VoiceRoomOnlineFragment.newInstance(roomId);
        pagerAdapter.addFragment(onlineFragment, "在线观众");
        viewPager.setAdapter(pagerAdapter);
        // The limit of 4 is more than the single page, so that page is never released while
        // offscreen.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        // Tab taps and page changes both go to onTabChanged, so choosing the page either way
        // refreshes the fragment.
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
        refreshFragment(position);
    }

    /**
     * The position is ignored: with one fragment, every position refreshes the same list.
     */
    public final void refreshFragment(int position) {
        onlineFragment.refresh();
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
