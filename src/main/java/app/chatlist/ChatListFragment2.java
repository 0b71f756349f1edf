/*
 * Shows the chat list screen: a SwipeRecyclerView whose adapter draws chats from ChatListDM, with
 * a header holding a nested list driven by ChatListAdapter. ChatListPresenter is created lazily in
 * getPresenter and loads pages, menus and banners; it reports back through the ChatListView
 * callbacks such as setListVisible, refreshList and requestDataFinish. Pull-to-refresh, scroll
 * events, click handlers and EventBus integer flags all feed requests to that presenter. The
 * needRefresh, refreshing and lastFirstPosition fields carry state between these callbacks. The
 * fragment registers with EventBus in onCreateContent and unregisters in onDestroyView, and both
 * adapters receive whatever the presenter field holds when onCreateContent runs.
 */
package app.chatlist;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.BasePresenter;
import com.app.presenter.HomeTabPresenter;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.app.views.guideview.tips.AboveTargetTip;
import com.app.views.guideview.tips.EndAlignedTip;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.ShapeType;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.view.WsTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatListFragment2 extends BaseFragment implements View.OnClickListener, ChatListView {
    private ChatListPresenter presenter;
    private ConfirmDialog dialog;


    private SwipeRecyclerView recyclerView;
    private ChatListAdapter2 chatAdapter;
    private View header;   //头部布局
    private ChatListAdapter headerAdapter; //头布局的adapter
    private LinearLayoutManager layoutManager;
    private RecyclerView headerRecyclerView;
    /**
     * Set when a list-change event arrives before the page has started, or when a row is opened; a
     * later flag 24/30 event then redraws at once, and onPageStart clears it after redrawing.
     */
    private boolean needRefresh = false;

    /**
     * True only between a user pull-to-refresh and the next requestDataFinish, so the refresh
     * header is closed only for refreshes the user started.
     */
    private boolean refreshing = false;
    /**
     * Last visible position seen by scrollListener; it starts at -1, so the first scroll that
     * reports a real position always asks the presenter for a page.
     */
    private int lastFirstPosition = -1;
    /**
     * Link in the empty-list text; a tap switches the host to the "home" tab, but only when the
     * activity's current presenter is a HomeTabPresenter. The host activity is cast to
     * BaseActivity.
     */
    protected ClickableSpan homeSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the underline so the link is styled only by the colour span set in
            // setupEmptyView.
            ds.setUnderlineText(false);

        }

        @Override
        public void onClick(View widget) {
            BasePresenter presenter1 = ((BaseActivity) getCurrentActivity()).getCurrentPresenter();
            if (presenter1 != null && presenter1 instanceof HomeTabPresenter) {
                ((HomeTabPresenter) presenter1).switchTab("home");
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and before any of the view lookups below.
        setContentView(R.layout.fragment_chat_list_mqjy);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        wsTipView = (WsTipView) findViewById(R.id.view_ws_tip);
        tvGoOpen = (TextView) findViewById(R.id.tv_go_open);
        tvGoComplete = (TextView) findViewById(R.id.tv_go_complete);
        tvNoticeTip = (TextView) findViewById(R.id.tv_notice_tip);
        ivNoticeCancel = (ImageView) findViewById(R.id.iv_notice_cancel);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is active; the load-more gesture is off, and paging is driven by
        // scrollListener instead.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setHeaderHeight(80);
        ivCompleteProfileCancel = (ImageView) findViewById(R.id.iv_complete_profile_cancel);
        setupEmptyView();
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // No item animator, so the frequent full and single-row redraws happen in place without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        // The layout manager is kept in a field because scrollListener reads its last visible
        // position on every scroll.
        recyclerView.setLayoutManager(layoutManager = new WLinearLayoutManager(getActivity()));

        /************************创建header************************/

        header = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_chat_list_mqjy, recyclerView, false);
        // The header is inflated against recyclerView without being attached to it; addHeaderView
        // below adds it, which shifts every chat row's layout position by the header count.
        headerRecyclerView = (RecyclerView) header.findViewById(R.id.rv_header);
        headerRecyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        // The header adapter gets the presenter field as it is at this moment; a presenter created
        // later is not passed to it.
        headerRecyclerView.setAdapter(headerAdapter = new ChatListAdapter(presenter));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        recyclerView.setAdapter(chatAdapter = new ChatListAdapter2(getContext(), presenter));
        recyclerView.addHeaderView(header);
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter once and returns the same instance on later calls.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    public void closeProfileSetting() {
        // Sends the "close_purview_setting" request for the current user with "chat" and 0. The
        // caller hides the profile row straight away, without waiting for this result.
        ServiceHub.getNavigator().requestPurviewSetting(BaseRuntimeData.getInstance().getUserId(), "close_purview_setting",
                "chat", 0, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleResult((GeneralResultP) object);

                    }

                    public void handleResult(GeneralResultP res) {
                        super.dataCallback(res);
                    }
                });
    }

    public void setupEmptyView() {
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        SpannableString spannableString = new SpannableString("暂无消息，去 推荐缘分 找人聊聊天吧");
        // The link span and the colour span share the range 6 to 11, so editing the message text
        // means moving both ranges together.
        spannableString.setSpan(homeSpan, 6, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF565F")), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvEmpty != null) {
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
            // would only be coloured.
            tvEmpty.setMovementMethod(LinkMovementMethod.getInstance());
            tvEmpty.setText(spannableString);
        }
    }

    @Override
    protected void addViewAction() {
        tvGoOpen.setOnClickListener(this);
        ivNoticeCancel.setOnClickListener(this);
        tvGoComplete.setOnClickListener(this);
        ivCompleteProfileCancel.setOnClickListener(this);
        setViewClickListener(R.id.rl_encounter, this);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载下一页
                MLog.i("ChatListFragment", "smartRefreshLayout onLoadMore");

                // Wired for completeness, but it does not fire from the gesture while load-more
                // stays disabled in onCreateContent.
                presenter.loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新，加载第一页数据
                MLog.i("ChatListFragment", "smartRefreshLayout onRefresh");
                // Set before the request so that requestDataFinish knows to close the refresh
                // header.
                refreshing = true;
                presenter.reloadFirstPage();
                // 下拉刷新，顺便加载下菜单
                presenter.loadMenusIfEmpty();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 第一次加载
     **/
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first visible load fetches the first page, the menus and the banners, then tries the
        // one-time guide.
        presenter.reloadFirstPage();
        presenter.loadMenus();//加载会话列表中的热门
        presenter.loadBanners();
        showNewChatGuide();
    }

    /*
     * 跟fragment显示隐藏状态有关
     * */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Makes sure the presenter exists before loadMenus, since a visibility change can
            // arrive before anything else has created it.
            getPresenter();
            presenter.loadMenus();//加载会话列表中的热门
            showNewChatGuide();
        }
    }

    /**
     * Shows a one-time swipe guide to users for whom isMan() is false. The flag is stored per user
     * id under "first_new_chat_list_guide" and defaults to true. While recyclerView is not
     * attached, the check retries every 500 ms until it becomes attached or the fragment is no
     * longer visible.
     */
    private synchronized void showNewChatGuide() {
        if (!isVisible()) {
            return;
        }
        if (presenter.getCurrentUser().isMan()) {
            return;
        }
        boolean needShow = SPManager.getInstance().getBoolean(RuntimeData.getInstance().getUserId() + "first_new_chat_list_guide", true);
        if (!needShow) {
            return;
        }
        if(recyclerView == null){
            return;
        }
        if (!recyclerView.isAttachedToWindow()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNewChatGuide();
                }
            }, 500);
            return;
        }

        // The scan is posted so it runs after layout, when the completely-visible positions are
        // known.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int position = -1;
                for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                    // Converts a layout position to a data index by removing the header rows. For
                    // example, with one header, layout position 3 reads ChatListDM.get(2).
                    position = i - recyclerView.getHeaderCount();
                    ChatListDM chatListDM = ChatListDM.get(position);
                    if (chatListDM == null) {
                        continue;
                    }
                    // A row qualifies only if it has unread messages and its swipe menu is enabled
                    // for that index.
                    if (!chatListDM.haveUnReadCount() || !recyclerView.isSwipeItemMenuEnabled(position)) {
                        continue;
                    }
                    // The guide targets the first qualifying user row; non-user rows are passed
                    // over, and the scan ends at the first user row whether or not the guide is
                    // shown.
                    if (chatListDM.isUser()) {
                        View targetView = linearLayoutManager.findViewByPosition(i);
                        GuideBuilder builder = new GuideBuilder(getActivity());
                        builder.addTarget(targetView
                                , new AboveTargetTip(R.layout.layout_chat_list_guide_01_mqjy, 10))
                                .addTarget(targetView
                                        , new EndAlignedTip(R.layout.layout_chat_list_guide_02_mqjy, -50))
                                .setShape(ShapeType.Rectangle)
                                .setRectangleRadius(15)
                                .setDismissListener(new GuideView.DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                }).enableAutoNext();
                        // Visibility is checked again because this runnable runs later. The flag
                        // is written false only when the guide is actually shown, so it can still
                        // appear on a later attempt.
                        if (isVisible()) {
                            SPManager.getInstance().putBoolean(RuntimeData.getInstance().getUserId() + "first_new_chat_list_guide", false);
                            builder.show();
                        }
                        return;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go_open) {
            //"去开启"
            BaseUtil.openSetting(getContext());
        } else if (v.getId() == R.id.iv_notice_cancel) {
            //今日不再提醒
            presenter.markNoticeShownToday();
            // The row is hidden now. updateNoticeVisibility keeps it hidden on later resumes for
            // as long as presenter.isNoticeShownToday() returns true.
            findViewById(R.id.ll_open_notice).setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_go_complete) {
            //"完善资料"
            presenter.getNavigator().openCompleteProfile();
        } else if (v.getId() == R.id.iv_complete_profile_cancel) {
            closeProfileSetting();
            setVisibility(R.id.ll_complete_profile, View.GONE);
        } else if (v.getId() == R.id.rl_encounter) {
            presenter.getNavigator().openSayHello();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the notification permission on every resume, such as after returning from the
        // settings screen opened by tv_go_open.
        updateNoticeVisibility();
        presenter.loadMenus();//加载会话列表中的热门
    }

    public void updateNoticeVisibility() {
        // The prompt shows only when a context exists, notifications are disabled and the
        // presenter says it was not dismissed today; otherwise it is hidden.
        if (getContext() != null && NotificationManagerCompat.from(getContext()).areNotificationsEnabled() == false && !presenter.isNoticeShownToday()) {
            setVisibility(R.id.ll_open_notice, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_open_notice, View.GONE);
        }
        // Reports the current permission to the presenter as 1 for enabled and 0 for disabled on
        // every call.
        presenter.updatePushStatus(NotificationManagerCompat.from(getContext()).areNotificationsEnabled() ? 1 : 0);
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist", "onPageStart " + isPageStart + " " + presenter);
        // When the page starts with a presenter, the list is redrawn and any pending refresh is
        // dropped, because this redraw covers it.
        if (isPageStart && presenter != null) {
            setListVisible(false);
            needRefresh = false;
        }
    }

    @Subscribe
    public void onEventMainThread(Integer flag) {
        // For flag 24 (or 30, a deleted chat) the list redraws at once if the page has started or a
        // refresh is already pending; otherwise it only marks a refresh as pending. Flag 40
        // deletes the family chat.
        if (flag.intValue() == 24 || flag.intValue() == 30) {
            MLog.i("ChatListFragment", "onEventMainThread flag=" + flag + " isPageStart=" + isPageStart + " needRefresh=" + needRefresh);
            if (isPageStart || needRefresh) {
                setListVisible(false);
            } else {
                needRefresh = true;
            }
        } else if (flag.intValue() == 40) {
            // Flag 40 passes the chat returned by ChatListDM.getFamilyChatList() to
            // presenter.deleteChat.
            ChatListDM familyChatList = ChatListDM.getFamilyChatList();
            presenter.deleteChat(familyChatList);
        }
    }

    public void refreshData() {
        ChatListPresenter presenter = this.presenter;
        // The presenter may not exist yet because it is created lazily; in that case nothing is
        // cleared.
        if (presenter != null) {
            presenter.clearAllChats();
        }
    }

    @Override
    public void setListVisible(boolean isVisible) {
        //刷新空布局
        if (ChatListDM.size() == 0) {
            setVisibility(R.id.ll_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_empty, View.GONE);
        }
        if (chatAdapter != null) {
            // Any fling is stopped first, and the full redraw runs 100 ms later through
            // ScrollHelper so it does not clash with an ongoing layout or scroll.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.stopScroll();
                }
            });

            //如果此时正在滑动列表，延迟100毫秒再进行notifyDataSetChanged操作
            if (recyclerView.isComputingLayout()) {
                ScrollHelper.scrollAfterDelay(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                }, 100);
            } else {
                //没有滚动，也延迟100毫秒再进行刷新
                ScrollHelper.scrollAfterDelay(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                }, 100);
            }
        }
    }

    private boolean hasScrolled;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasScrolled) {
                hasScrolled = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (Math.abs(dy) > 50) {
                //判定为有效的滚动
                if (!hasScrolled) {
                    hasScrolled = true;
                }
            }

            // Pages load only when the last visible position changes, so small scrolls within one
            // row cause no requests. A -1 result always passes through. Scrolling up (dy < 0)
            // loads the previous page; dy of 0 or more loads the next page.
            int firstPos = layoutManager.findLastVisibleItemPosition();
            if (firstPos != -1 && firstPos == lastFirstPosition) {
                return;
            }
            // For example, when the last visible position moves from 12 to 13 while dy is 40, the
            // presenter gets loadNextPage(13); a second callback that still reports 13 returns
            // above.
            lastFirstPosition = firstPos;
            if (dy < 0) {
                //直接拖动向下滑动
                presenter.loadPrePage(firstPos);
            } else {
                presenter.loadNextPage(firstPos);
            }
        }
    };


    private void notifyDataChanged() {
        MLog.i("chatlist", "datachanged:" + Thread.currentThread().getId());
        // A full redraw of the chat adapter; the log records which thread triggered it.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int position) {
        // Handles a tap on row `position`: it clears that chat's unread and @ counts, redraws that
        // row, then opens the family page or the user detail. It also sets needRefresh, so the
        // next list-change event redraws at once.
        final ChatListDM item = presenter.getChat(position);
        MLog.d("shizhe", "ChatListFragment itemClick position " + position);
        if (item == null) {
            return;
        }
        needRefresh = true;

        ExtInfo extInfo = item.getExtInfo();
        // Counts are reset only when there is something unread or an @ mention. extInfo is read
        // without a null check.
        if (item.getUnReadCount() > 0 || extInfo.getAtCount() > 0) {
            //清除@数量
            item.resetAtCount(0);
            //更新extInfo String
            item.extInfoToJsonString();
            //重置未读
            item.resetUnReadCount();
            //刷新消息列表
            if (chatAdapter != null) {
                chatAdapter.notifyItemChanged(position);
            }
        }

        if (item.isFamily()) {
            Family family = new Family();
            // A family chat whose family id is 0 or less shows a toast and opens nothing; its
            // counts have already been cleared above.
            if (extInfo.getFamily_id() <= 0) {
                showToast("家族不存在");
                return;
            }
            family.setId(extInfo.getFamily_id());
            family.setAvatar_url(item.getAvatar_url());
            presenter.getNavigator().openFamily(family);
        } else {
            UserForm chatUser = new UserForm();
            chatUser.setUserid(item.getUserId());
            chatUser.setAvatar_url(item.getAvatar_url());
            presenter.getNavigator().openUserDetail(chatUser);
        }

    }

    @Override
    public void setTotalUnread(int position) {
        List<Menu> menus = presenter.getMenus();
        if (menus == null) {
            return;
        }
        // Rejects out-of-range indices. For example, with 3 menus, position 3 or -1 returns
        // without opening a URL.
        if (menus.size() <= position || position < 0) {
            return;
        }
        Menu menu = menus.get(position);
        presenter.getNavigator().openUrl(menu.getClick_url());

    }

    @Override
    public void refreshList() {
        // Skips the header redraw once the activity is no longer usable.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        //刷新页头,页头此处是热门
        if (headerAdapter != null) {
            headerAdapter.refreshBanners();
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        //刷新页头,页头此处是热门
        headerAdapter.refreshBanners();
    }

    @Override
    public void confirmDelete(final ChatListDM dm) {
        if (getActivity() == null) {
            return;
        }
        // Only the confirm button deletes the chat; cancel just closes the dialog.
        dialog = new ConfirmDialog(getActivity(), "", "删除后，将清空该聊天的消息记录", "删除", "取消", "", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(String title, String text) {

                presenter.deleteChat(dm);
            }

            @Override
            public void onCancel(String text) {

            }
        });
        dialog.show();
    }

    @Override
    public void showChatDialog(ChatListDM dm) {

        //查看主页
        UserForm userForm = new UserForm(dm.getUserId(), "", "");
        // Opens the user's profile with the secretly-see option set, keyed only by the chat's user
        // id.
        userForm.setSecretlySee(true);
        presenter.getNavigator().openUserDetail(userForm);
    }

    @Override
    public void showGuideText(String guideText) {
        // An empty or null guide text hides the complete-profile row; any other text shows it.
        setVisibility(R.id.ll_complete_profile, TextUtils.isEmpty(guideText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMeetChanceVisible(boolean isVisible) {
        setVisibility(R.id.rl_encounter, isVisible);
    }

    //Websocket 连接显示视图处理
    private WsTipView wsTipView;
    private TextView tvGoOpen, tvGoComplete, tvNoticeTip;
    private ImageView ivNoticeCancel, ivCompleteProfileCancel;
    private TextView tvEmpty;

    @Override
    public void showConnected() {
        if (wsTipView != null) {
            // showConnected and showConnecting pass different state values to wsTipView, while
            // showTipRes hides the view whatever res is.
            wsTipView.updateState(2, 0);
        }
    }

    @Override
    public void showTipRes(int res) {
        if (wsTipView != null) {
            wsTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConnecting() {
        if (wsTipView != null) {
            wsTipView.updateState(1, -1);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Closes the header only for a user-started refresh. The flag is cleared after every
            // finished request, so a later automatic load leaves the header untouched.
            if (refreshing) {
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }
        }
        refreshing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateContent, so no EventBus flags reach this
        // fragment after its view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
