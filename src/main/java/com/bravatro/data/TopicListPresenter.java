/*
 * Holds topic tabs, a topic list and the user's saved fast words, loading them through a
 * ChatService and a UserApi and reporting to a TopicView. The topics list is shared: loadTopicTabs
 * and loadTopics fill it with server topics, and the fast word callback fills it with fast words.
 * loadTopicTabs records the root category that loadTopics later sends, and setCurrentCategory
 * supplies the sub category. For fast word paging, the last reply is kept in fastWordsPage and
 * sent back as the next request.
 */
package com.bravatro.data;

import com.app.controller.ChatService;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreListProtocol;
import com.app.model.protocol.TopicCommonListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.bravatro.callback.TopicView;

import java.util.ArrayList;
import java.util.List;

public class TopicListPresenter extends BasePresenter2 {

    private TopicView view;
    private ChatService topicController;
    private UserApi fastWordController;
    private String rootCategory;
    private String currentCategory;
    /**
     * The getters hand out these live lists, so callers see every clear and addAll directly.
     */
    private List<Topic> topics;
    private List<TopicTab> tabs;
    /**
     * Paging state for fast words; when its fast word list is null, the next reply starts the list
     * afresh.
     */
    private TopicCommonListP fastWordsPage;

    /**
     * Builds the local tab that loadTopicTabs pins at index 0. Its category id "COMMON" is what
     * isCommonCategory tests, and it starts selected with is_select 1.
     */
    public TopicTab createCommonTab() {
        TopicTab tab = new TopicTab();
        tab.setCategory_id("COMMON");
        tab.setName("\u5e38\u7528\u8bed");
        tab.setIs_select(1);
        return tab;
    }

    public TopicListPresenter(TopicView view) {
        this.view = view;
        topicController = ServiceHub.getChatServiceImpl();
        fastWordController = ServiceHub.getUserApi();
        topics = new ArrayList<>();
        tabs = new ArrayList<>();
        fastWordsPage = new TopicCommonListP();
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    /**
     * An index past the end returns null instead of throwing, but a negative index still reaches
     * List.get.
     */
    public Topic getTopic(int position) {
        if (position >= topics.size())
            return null;
        return topics.get(position);
    }

    RequestDataCallback<TopicCommonListP> fastWordsCallback = new RequestDataCallback<TopicCommonListP>(false, true, this) {
        @Override
        public void dataCallback(TopicCommonListP resultP) {
            handleFastWords(resultP);
        }

        // The view's loading state ends first. An error-free reply then replaces the page state
        // and appends its words, and setRefreshing gets true when the list is still empty.
        public void handleFastWords(TopicCommonListP resultP) {
            view.requestDataFinish();
            if (checkCallbackData(resultP, false)) {
                if (resultP.isErrorNone()) {
                    // A reset page means the list is loaded from the start
                    if (fastWordsPage.getFast_words() == null)
                        topics.clear();
                    fastWordsPage = resultP;
                    if (resultP.getFast_words() != null) {
                        topics.addAll(resultP.getFast_words());
                    }
                    view.setRefreshing(topics.isEmpty());
                } else
                    view.showToast(resultP.getError_reason());
            }
        }
    };

    /**
     * Clearing the words on the page state before sending it makes the callback clear topics, so a
     * reload replaces the list instead of appending to it.
     */
    public void reloadFastWords() {
        fastWordsPage.setFast_words(null);
        fastWordController.processRequest(fastWordsPage, fastWordsCallback);
    }

    /**
     * On the last page the view is only told the request finished and nothing is sent. Otherwise
     * the previous reply is sent again as the paging cursor.
     */
    public void loadMoreFastWords() {
        if (fastWordsPage.isLastPaged())
            view.requestDataFinish();
        else
            fastWordController.processRequest(fastWordsPage, fastWordsCallback);
    }

    /**
     * Adds a fast word through loadConfig. onFastWordAdded runs only on an error-free reply, but
     * the reason text is toasted for every reply that passes the check.
     */
    public void addFastWord(String content) {
        fastWordController.loadConfig(content, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleAdd(baseProtocol);
            }

            public void handleAdd(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        view.onFastWordAdded();
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public CoreListProtocol getFastWordsPage() {
        return fastWordsPage;
    }

    /**
     * Deletes a fast word by id through updateSettings, with the same success and toast handling
     * as addFastWord.
     */
    public void deleteFastWord(int id) {
        fastWordController.updateSettings(id, new RequestDataCallback<BaseProtocol>() {

            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleDelete(baseProtocol);
            }

            public void handleDelete(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        view.onFastWordDeleted();
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void setCurrentCategory(String category) {
        this.currentCategory = category;
    }

    /**
     * Records category as the root for later loadTopics calls, then requests it with an empty sub
     * category and index 0. Returned topics are appended without clearing. The tabs are rebuilt as
     * the common tab followed by the server tabs, and showTopics receives the whole tab list.
     */
    public void loadTopicTabs(String category) {
        this.rootCategory = category;
        topicController.getTopicList(category, "",
                0, new RequestDataCallback<TopicListP>() {
                    @Override
                    public void dataCallback(TopicListP topicListP) {
                        handleTopicTabs(topicListP);
                    }

                    public void handleTopicTabs(TopicListP topicListP) {
                        view.hideProgress();
                        if (checkCallbackData(topicListP, true))
                            if (topicListP.isSuccess()) {
                                if (topicListP.getTopics() != null)
                                    topics.addAll(topicListP.getTopics());
                                tabs.clear();
                                tabs.add(0, createCommonTab());
                                tabs.addAll(topicListP.getTab());
                                view.showTopics(tabs);
                            } else {
                                view.showToast(topicListP.getError_reason());
                            }
                    }
                });
    }

    /**
     * Clears topics before the request, so the list is empty while the request is in flight. The
     * reply for rootCategory, currentCategory and tabIndex is then appended, and setRefreshing
     * reports whether nothing came back.
     */
    public void loadTopics(int tabIndex) {
        topics.clear();
        topicController.getTopicList(rootCategory, currentCategory, tabIndex,
                new RequestDataCallback<TopicListP>() {
                    @Override
                    public void dataCallback(TopicListP topics) {
                        handleTopics(topics);
                    }

                    public void handleTopics(TopicListP topicListP) {
                        if (checkCallbackData(topicListP, true))
                            if (topicListP.isSuccess()) {
                                if (topicListP.getTopics() != null)
                                    topics.addAll(topicListP.getTopics());
                                view.setRefreshing(topics.isEmpty());
                            } else {
                                view.showToast(topicListP.getError_reason());
                            }
                    }
                });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Only forwards the index to onPageChanged; no request is sent.
     */
    public void editFastWord(int index) {
        view.onPageChanged(index);
    }

    public boolean isCommonCategory() {
        return "COMMON".equals(currentCategory);
    }

    /**
     * Only forwards the id to onTabSelected; the delete itself is sent by deleteFastWord.
     */
    public void confirmDeleteFastWord(int id) {
        view.onTabSelected(id);
    }
}
