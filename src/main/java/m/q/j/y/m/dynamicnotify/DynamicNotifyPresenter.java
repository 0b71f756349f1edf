/*
 * Loads the paged list of like and comment notices, keeps them in memory for the widget's list,
 * and opens the post a notice refers to. The last page result received is kept and sent with the
 * next request; a null page means the next load starts over from the first page and replaces the
 * list. Every result is reported to the view through requestDataFinish and, on success,
 * onNoticesLoaded.
 */
package m.q.j.y.m.dynamicnotify;

import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态通知 - Presenter：别人对我的动态的点赞和评论，分页加载。每一条的 user 是点赞或评论的人，
 * content 是通知的内容，id 是那条动态。
 */
public class DynamicNotifyPresenter extends BasePresenter2 {

    private static final String PATH = "/api/feeds/notices";

    private DynamicNotifyView view;
    /**
     * The last page result received; null until the first load succeeds, and reset to null by
     * refresh.
     */
    private DynamicListP noticeListP;
    private List<Dynamic> notices = new ArrayList<>();

    public DynamicNotifyPresenter(DynamicNotifyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<Dynamic> getNotices() {
        return notices;
    }

    public Dynamic getNotice(int position) {
        return position >= 0 && position < notices.size() ? notices.get(position) : null;
    }

    public void refresh() {
        // Clearing the page state makes load treat the request as a first page, so its result
        // replaces the list instead of being appended.
        noticeListP = null;
        load();
    }

    public void loadMore() {
        // Once the server has reported the last page, no request is made; the view is only told
        // that loading finished.
        if (noticeListP != null && noticeListP.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load();
    }

    private void load() {
        // Captured before the request is sent, so the reply is judged by the state that produced
        // it.
        final boolean firstPage = noticeListP == null;
        ServiceHub.getUserApi().getUserFeeds(PATH, noticeListP, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP result) {
                // Called for every reply, failed or not, so the view's loading indicator always
                // stops.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        noticeListP = result;
                        // A first-page reply replaces the list; later pages are appended.
                        if (firstPage) {
                            notices.clear();
                        }
                        // A reply with no feed list still counts as a loaded page and leaves the
                        // existing notices as they are.
                        if (result.getFeeds() != null) {
                            notices.addAll(result.getFeeds());
                        }
                        view.onNoticesLoaded(result.isLastPaged());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void openNotice(int position) {
        Dynamic notice = getNotice(position);
        if (notice != null) {
            // The notice's id is used as the post id for the detail screen.
            getRouter().openDynamicDetailById(notice.getId());
        }
    }
}
