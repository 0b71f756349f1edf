/*
 * Bottom sheet for picking a topic phrase from category tabs, backed by a TopicListPresenter that
 * loads tabs, topics and the user's own fast words and reports back through the TopicView
 * callbacks. The constructor only builds the views and requests the tabs; the dialog becomes
 * visible in showTopics once they arrive. A tab switch leads either to the common category, whose
 * fast-word list supports pull-to-refresh, paging, adding through CommonWordsDialog and
 * delete-on-confirm, or to another category that loads a single batch. Picking an item passes its
 * content to the TopicSelectListener and dismisses, and each dismissal also reports onDismiss when
 * a listener is set.
 */
package com.bravatro.kiwi.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.callback.TopicView;
import com.bravatro.data.TopicListPresenter;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.TopicAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicDialog extends BaseDialog
        implements View.OnClickListener, OnRefreshLoadMoreListener, TopicView, CommonWordsDialog.CommonWordCallback {

    private SwipeRecyclerView recyclerView;
    private TopicAdapter      adapter;
    /**
     * Created lazily by getTopicPresenter; the constructor, the adapter and every callback read it
     * directly with no null check, so it must exist before the constructor body uses it.
     */
    private TopicListPresenter topicPresenter;
    private CommonTabLayout       tabLayout;
    private SmartRefreshLayout    refreshLayout;
    private AnsenTextView         changeBatchButton;
    /**
     * A new CommonWordsDialog is created on each change-batch tap in the common category, and it
     * reports saved words back through onWordSaved.
     */
    private CommonWordsDialog     phraseDialog;
    /**
     * Optional; each use checks it for null first.
     */
    private TopicSelectListener   topicListener;

    /**
     * Returns the same lazily created instance as getTopicPresenter, so the base dialog and this
     * class share one presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return getTopicPresenter();
    }

    public SelectTopicDialog(AppCompatActivity context, String tab) {
        this(context, R.style.bottom_dialog, tab);
    }

    /**
     * Lays the window out full-width at the bottom, wires the list, refresh layout and tabs, then
     * shows progress and asks the presenter for the tabs of the given key; show() is deferred to
     * showTopics.
     */
    public SelectTopicDialog(AppCompatActivity context, int styleId, String tab) {
        super(context, styleId);
        setContentView(R.layout.dialog_select_topic);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter must already exist here, through createPresenter, because the adapter
        // receives it and loadTopicTabs below dereferences it.
        adapter = new TopicAdapter(topicPresenter);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        changeBatchButton = (AnsenTextView) findViewById(R.id.tv_change_batch);
        tabLayout = (CommonTabLayout) findViewById(R.id.commonTabLayout);
        // tabSelectListener is a field initializer, so it is already assigned once super() returns
        // and before this line runs.
        tabLayout.setOnTabSelectListener(tabSelectListener);
        findViewById(R.id.tv_change_batch).setOnClickListener(this);
        showProgress("", false);
        topicPresenter.loadTopicTabs(tab);
    }

    /**
     * Runs when a request ends: it stops the refresh spinner and, if the fast-word page is the
     * last one, closes load-more for good; otherwise it only ends the current load. The tab
     * listener's resetNoMoreData undoes the closed state.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (topicPresenter.getFastWordsPage().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Builds one tab entity per TopicTab from its name and category id. The last tab flagged
     * is_select == 1 becomes current in both the presenter and the tab bar; for flags [0,1,1] that
     * is index 2. If no tab is flagged, the presenter category is left alone. Refresh and
     * load-more are enabled only for the common category.
     */
    @Override
    public void showTopics(List<TopicTab> topicList) {
        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> mTabEntities = new ArrayList<>();
        int              currentIndex = -1;
        for (int i = 0; i < topicList.size(); i++) {
            TopicTab tab = topicList.get(i);
            mTabEntities.add(new com.flyco.tablayout.eB0.eB0_2(tab.getName(), tab.getCategory_id()));
            if (tab.getIs_select() == 1) {
                topicPresenter.setCurrentCategory(tab.getCategory_id());
                currentIndex = i;
            }
        }
        tabLayout.setTabData(mTabEntities);
        if (currentIndex != -1) {
            tabLayout.setCurrentTab(currentIndex);
        }
        adapter.notifyDataSetChanged();
        if (topicPresenter.isCommonCategory()) {
            changeBatchButton.setSelected(topicPresenter.isCommonCategory());
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        // The dialog is first shown only here, after the tabs are in place.
        show();
    }

    /**
     * Only redraws the list from the presenter's data; the isRefresh flag is ignored.
     */
    @Override
    public void setRefreshing(boolean isRefresh) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the tapped topic's content to the listener, skipped when the position has no topic,
     * then closes. Because dismiss() also fires onDismiss, the listener gets onTopicSelected and
     * then onDismiss.
     */
    @Override
    public void onPageChanged(int position) {
        Topic topic = topicPresenter.getTopic(position);
        if (topicListener != null && topic != null) {
            topicListener.onTopicSelected(topic.getContent());
        }
        dismiss();
    }

    /**
     * Acts only in the common category, where it asks for confirmation before deleting the fast
     * word at this position; other categories ignore the call.
     */
    @Override
    public void onTabSelected(int position) {
        Topic topic = topicPresenter.getTopic(position);
        if (topic != null && topicPresenter.isCommonCategory()) {
            new ConfirmDialog(getContext(), "", "确定删除此条常用语吗？", "删除", "取消", "delete",
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(String tag, String args) {
                            // Checked again because the tab can change while the confirmation is
                            // open, so a deletion is sent only if the common category is still
                            // current.
                            if (topicPresenter.isCommonCategory()) {
                                topicPresenter.deleteFastWord(topic.getId());
                            }
                        }

                        @Override
                        public void onCancel(String tag) {
                        }
                    }).show();
        }
    }

    /**
     * After a fast word is deleted, the common category reloads the fast words.
     */
    @Override
    public void onFastWordDeleted() {
        if (topicPresenter.isCommonCategory()) {
            topicPresenter.reloadFastWords();
        }
    }

    /**
     * Notifies the listener after closing, whatever caused the dismissal: picking an item, an
     * outside touch or back.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (topicListener != null) {
            topicListener.onDismiss();
        }
    }

    /**
     * Called from CommonWordsDialog; the presenter adds the word and then calls onFastWordAdded,
     * which reloads the list.
     */
    @Override
    public void onWordSaved(String word) {
        topicPresenter.addFastWord(word);
    }

    /**
     * After a fast word is added, the common category reloads the fast words.
     */
    @Override
    public void onFastWordAdded() {
        if (topicPresenter.isCommonCategory()) {
            topicPresenter.reloadFastWords();
        }
    }

    /**
     * Paging applies only to fast words; other categories disable the gesture, and this check
     * makes the call a no-op there as well.
     */
    @Override
    public void onLoadMore(RefreshLayout refresh) {
        if (topicPresenter.isCommonCategory()) {
            topicPresenter.loadMoreFastWords();
        }
    }

    /**
     * Pull-to-refresh reloads the fast-word list; the call is ignored outside the common category.
     */
    @Override
    public void onRefresh(RefreshLayout refresh) {
        if (topicPresenter.isCommonCategory()) {
            topicPresenter.reloadFastWords();
        }
    }

    /**
     * Switches category on a tab tap. The size guard skips positions that the presenter's tab list
     * doesn't cover. resetNoMoreData clears any no-more-data state left by an earlier fast-word
     * list so paging works again. The common category then reloads fast words with both gestures
     * enabled; any other category loads batch 1 with them disabled.
     */
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            MLog.d("devuser", "选中的position:" + position);
            List<TopicTab> tabList = topicPresenter.getTabs();
            if (tabList.size() > position) {
                TopicTab tabEntity = tabList.get(position);
                topicPresenter.setCurrentCategory(tabEntity.getCategory_id());
                changeBatchButton.setSelected(topicPresenter.isCommonCategory());
                refreshLayout.resetNoMoreData();
                if (topicPresenter.isCommonCategory()) {
                    topicPresenter.reloadFastWords();
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    topicPresenter.loadTopics(1);
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    public void setTopicListener(TopicSelectListener topicListener) {
        this.topicListener = topicListener;
    }

    /**
     * In the common category the change-batch button opens the dialog for adding a phrase;
     * elsewhere it requests batch 1 of topics again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_batch) {
            if (topicPresenter.isCommonCategory()) {
                showPhraseDialog();
            } else {
                topicPresenter.loadTopics(1);
            }
        }
    }

    private void showPhraseDialog() {
        phraseDialog = new CommonWordsDialog(getContext(), this);
        phraseDialog.show();
    }

    /**
     * Creates the presenter on the first call and returns that same instance on later calls; the
     * method is not synchronized.
     */
    public TopicListPresenter getTopicPresenter() {
        if (topicPresenter == null) {
            topicPresenter = new TopicListPresenter(this);
        }
        return topicPresenter;
    }

    /**
     * Implemented by the host to receive the chosen topic text and to learn when the dialog
     * closes.
     */
    public interface TopicSelectListener {
        public void onTopicSelected(String topicWord);

        public void onDismiss();
    }

}
