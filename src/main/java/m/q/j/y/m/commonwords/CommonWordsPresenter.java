/*
 * Keeps the user's list of common phrases, loaded page by page, and removes phrases on request.
 * refresh drops the saved page so that load starts from a new TopicCommonListP and clears the list
 * once the answer arrives. loadMore resends the last received page object, and its answer is
 * appended. The last page protocol in wordsP is shared state that decides whether the next load is
 * a first page and whether more pages remain. A successful load or delete ends in onWordsChanged,
 * and a server error is shown as a toast.
 */
package m.q.j.y.m.commonwords;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.TopicCommonListP;
import com.app.model.protocol.bean.Topic;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语列表 - Presenter：分页加载自己的常用语，删除一条。
 */
public class CommonWordsPresenter extends BasePresenter2 {

    private CommonWordsView view;
    private UserApi userController;
    /**
     * Last page answer received; null means nothing has loaded yet, so the next load starts from
     * the first page.
     */
    private TopicCommonListP wordsP;
    private List<Topic> words = new ArrayList<>();

    public CommonWordsPresenter(CommonWordsView view) {
        this.view = view;
        userController = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<Topic> getWords() {
        return words;
    }

    /**
     * Returns null for an index outside the list, e.g. position 5 in a list of 5, so a stale
     * adapter position cannot throw.
     */
    public Topic getWord(int position) {
        return position >= 0 && position < words.size() ? words.get(position) : null;
    }

    public void refresh() {
        wordsP = null;
        load();
    }

    public void loadMore() {
        // When the last answer was the final page no request is sent; only the loading indicator
        // is stopped.
        if (wordsP != null && wordsP.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load();
    }

    private void load() {
        // Captured before the request because wordsP is replaced in the callback; with it, a
        // refresh clears old rows only after new data has arrived.
        final boolean firstPage = wordsP == null;
        userController.processRequest(wordsP == null ? new TopicCommonListP() : wordsP, new RequestDataCallback<TopicCommonListP>() {
            @Override
            public void dataCallback(TopicCommonListP result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        wordsP = result;
                        if (firstPage) {
                            words.clear();
                        }
                        if (result.getFast_words() != null) {
                            words.addAll(result.getFast_words());
                        }
                        view.onWordsChanged(result.isLastPaged());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void deleteWord(final Topic topic) {
        userController.updateSettings(topic.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        words.remove(topic);
                        // A removal leaves paging state unchanged; with no page loaded yet the
                        // list is treated as the last page.
                        view.onWordsChanged(wordsP == null || wordsP.isLastPaged());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
