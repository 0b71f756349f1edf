/*
 * Loads the current user's own feed page by page and keeps the items in one list shared with the
 * view. The paging object is sent as the request form and then replaced by each reply, so the next
 * request carries that reply's paging data. After each page, and on reload, like, comment and ring
 * state is copied onto the items from the app controller's cache. currentPosition records the item
 * last opened, so resumePlayback can fetch that one item again and redraw just it. Likes, rings
 * and deletes change single items and then tell the view.
 */
package app.pelnotor;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态: the current user's own feed, a page at a time. pageInfo is both the paging form sent
 * and the last page received.
 */
public class DynamicListPresenter extends BasePresenter2 {
    private DynamicListView view;
    private UserApi feedRequester;
    private DynamicListP pageInfo = new DynamicListP();
    private List<Dynamic> dynamics = new ArrayList<>();
    /** The item opened last (detail or image preview); -1 when none. */
    private int currentPosition = -1;

    public DynamicListPresenter(DynamicListView view) {
        this.view = view;
        feedRequester = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private RequestDataCallback<DynamicListP> feedsCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP p) {
            view.requestDataFinish();
            // requestDataFinish runs before the checks, so the view stops its loading state even
            // when the reply is rejected or carries an error.
            if (!checkCallbackData(p, true)) {
                return;
            }
            if (p.getError() != 0) {
                view.showToast(p.getError_reason());
                return;
            }
            // A first page (the stored form has no feeds) replaces the list.
            if (pageInfo.getFeeds() == null) {
                dynamics.clear();
            }
            // Keeping the reply as the form makes the next loadMore ask for the page after this
            // one.
            pageInfo = p;
            if (p.getFeeds() != null) {
                dynamics.addAll(p.getFeeds());
            }
            restoreLocalState();
            // -1 is passed rather than one index, because a whole page may have changed.
            view.onDataChanged(dynamics.isEmpty(), -1);
        }
    };

    private void request() {
        User self = getCurrentUser();
        if (self != null) {
            // The user id is set again on each request, since each reply replaces the form. With
            // no current user, the form keeps whatever id it already holds.
            pageInfo.setUserId(self.getId());
        }
        feedRequester.requestFeeds("/api/feeds/user", pageInfo, feedsCallback);
    }

    public void refresh() {
        // Clearing the feeds makes the reply handler treat the next reply as a first page and
        // clear the list.
        pageInfo.setFeeds(null);
        request();
    }

    public void loadMore() {
        // On the last page nothing is sent, but the view still gets a call so it can end its
        // load-more state.
        if (pageInfo.isLastPaged()) {
            view.onDataChanged(dynamics.isEmpty(), -1);
            return;
        }
        request();
    }

    public DynamicListP getPageInfo() {
        return pageInfo;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        // Any out-of-range position gives null, including the -1 used for "none", and callers stop
        // on null.
        if (position >= 0 && position < dynamics.size()) {
            return dynamics.get(position);
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** The item is opened in the image preview; its likes may change there. */
    public void recordClick(Dynamic dynamic) {
        // indexOf gives -1 when the item is no longer in the list, and resumePlayback then does
        // nothing.
        currentPosition = dynamics.indexOf(dynamic);
    }

    /** Opens the item's detail; showKeyboard opens it with the comment input. */
    public void onItemClicked(int position, boolean showKeyboard) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        currentPosition = position;
        getAppController().openDynamicDetail(new UserForm(dynamic.getId(), showKeyboard));
    }

    /** Back from the item opened last: it is read again and redrawn. */
    public void resumePlayback() {
        // The position is copied before the request because currentPosition may change while the
        // reply is pending.
        final int position = currentPosition;
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            currentPosition = -1;
            return;
        }
        feedRequester.loadDynamic(dynamic.getId(), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic result) {
                if (!checkCallbackData(result, false) || !result.isErrorNone()) {
                    return;
                }
                // The list may have been refreshed or shortened in the meantime, so the index is
                // checked again before the item is replaced. On a failed or error reply,
                // currentPosition is kept.
                if (position >= 0 && position < dynamics.size()) {
                    dynamics.set(position, result);
                    view.onDataChanged(dynamics.isEmpty(), position);
                }
                currentPosition = -1;
            }
        });
    }

    /** Comment counts and likes changed on the detail page (event 18). */
    public void reload() {
        restoreLocalState();
    }

    private void restoreLocalState() {
        User self = getCurrentUser();
        if (self == null) {
            return;
        }
        for (Dynamic dynamic : dynamics) {
            // Cache keys join the user id and the item id, e.g. user 7 and item 42 give "7_42".
            Dynamic local = getAppController().getCachedDynamic(self.getId() + "_" + dynamic.getId());
            // Nothing is copied when the cache holds this same object, since it already carries
            // the state.
            if (local != null && local != dynamic) {
                dynamic.setIs_like(local.isIs_like());
                dynamic.setLike_num(local.getLike_num());
                dynamic.setComment_num(local.getComment_num());
                dynamic.setIs_ringed(local.isIs_ringed());
            }
        }
    }

    // 点赞
    public void onLikeClicked(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        feedRequester.uploadData(dynamic.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (!checkCallbackData(like, false)) {
                    return;
                }
                if (like.getError_code() == 0) {
                    // The like count comes from the reply, while the liked flag is set here
                    // without being read back.
                    dynamic.setLike_num(like.getLike_num());
                    dynamic.setIs_like(true);
                    cacheDynamic(dynamic);
                    view.playLikeAnimation(true, position);
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    // 打招呼
    public void onAccostClicked(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        feedRequester.ringUser("feed", dynamic.getUser().getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.getError_code() == 0) {
                    dynamic.setIs_ringed(true);
                    cacheDynamic(dynamic);
                    view.onDataChanged(dynamics.isEmpty(), position);
                }
                // The reply's message is shown whether the ring succeeded or not.
                view.showToast(ring.getError_reason());
            }
        });
    }

    /** 删除动态 */
    public void deleteDynamic(String dynamicId, final int position) {
        feedRequester.deleteItem(dynamicId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    // The item is removed by the position the caller gave, not by its id, and only
                    // if that position still lies inside the list.
                    if (position >= 0 && position < dynamics.size()) {
                        dynamics.remove(position);
                    }
                    view.onDataChanged(dynamics.isEmpty(), -1);
                }
                view.showToast(p.getError_reason());
            }
        });
    }
}
