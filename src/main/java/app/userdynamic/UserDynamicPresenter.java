/*
 * Loads one user's feed posts in pages, keeps them in one in-memory list for the adapter, and
 * sends like, ring and reload-one-post requests through the user API. refresh clears the paging
 * form's feeds, and the shared callback uses that to decide between replacing and appending. Each
 * action caches the post before its request, and restoreLocalState later copies cached like,
 * comment and ring fields back onto the list. openUserForm records currentPosition so
 * refreshCurrentDynamic can reload that post after its detail screen closes.
 */
package app.userdynamic;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicPresenter extends BasePresenter2 {
    private UserApi feedRequester;
    private UserDynamicView view;
    private int userId;
    /**
     * Index of the post whose detail was opened last; -1 means none. It is reset only after a
     * successful single-post reload.
     */
    private int currentPosition = -1;

    public UserDynamicPresenter(UserDynamicView view) {
        this.view = view;
        feedRequester = ServiceHub.getUserApi();
    }

    private RequestDataCallback<DynamicListP> feedsCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object o) {
            onFeedsLoaded((DynamicListP) o);
        }

        public void onFeedsLoaded(DynamicListP result) {
            super.dataCallback(result);
            view.requestDataFinish();
            // Invalid responses are stopped here, after the view has already been told the request
            // finished.
            if (!checkCallbackData(result, true))
                return;

            if (result.getError() == 0) {
                //数据
                if (dynamicList.getFeeds() == null)
                    dynamics.clear();
                dynamicList = result;
                if (result.getFeeds() != null)
                    dynamics.addAll(result.getFeeds());
                view.onDataLoaded(dynamics.isEmpty(), -1);
            } else
                view.showToast(result.getError_reason());
        }
    };

    /**
     * Used both as the outgoing paging form and as the holder of the last response, so the next
     * loadMore sends the latest page state.
     */
    private DynamicListP dynamicList = new DynamicListP();

    private List<Dynamic> dynamics = new ArrayList<>();

    public void refresh() {
        // Nulling feeds marks the next response as a fresh first page for the callback.
        dynamicList.setFeeds(null);
        dynamicList.setUserId(userId);
        view.showProgress();
        feedRequester.processRequest("/api/feeds/user", dynamicList, feedsCallback);
    }

    public void loadMore() {
        // Once the last page is reached, no request is sent; the view is only told loading is
        // done.
        if (dynamicList.isLastPaged())
            view.requestDataFinish();
        else {
            dynamicList.setUserId(userId);
            feedRequester.processRequest("/api/feeds/user", dynamicList, feedsCallback);
        }
    }

    // call when user ring the dynamic author
    public void ringDynamicAuthor(int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null)
            return;
        final User user = dynamic.getUser();
        if (user == null)
            return;
        cacheDynamic(dynamic);
        feedRequester.ringUser("feed", user.getId(),
                dynamic.getId(), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object o) {
                        onRingResult((Ring) o);
                    }

                    public void onRingResult(Ring ring) {
                        if (!checkCallbackData(ring, true))
                            return;
                        if (ring.getError_code() == 0) {

                            // The author is marked as ringed only on error code 0; the reason
                            // toast is shown on success and on failure alike.
                            user.setIs_ringed(true);
                            view.showAccostAnimation(true, position);
                        }
                        view.showToast(ring.getError_reason());
                    }
                });
    }

    // call when user click the like button
    public void toggleLike(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null)
            return;
        likeDynamic(position, dynamic.getId());
    }

    /**
     * This path only likes a post: on success it always passes true, which applyLike stores as
     * is_like.
     */
    public void likeDynamic(final int position, String dynamicId) {
        cacheDynamic(getDynamic(position));
        feedRequester.uploadData(dynamicId, "from_dynamic", new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                onLikeResult((Like) o);
            }

            public void onLikeResult(Like result) {
                if (!checkCallbackData(result, false))
                    return;

                if (result.getError_code() == 0) {
                    applyLike(true, result, position);
                    return;
                }
                view.showToast(result.getError_reason());
            }
        });
    }

    /**
     * The post is looked up again by position, since the list may have changed while the request
     * ran; if it no longer exists, nothing changes.
     */
    public void applyLike(boolean loadingRemote, Like like, final int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(loadingRemote);
        view.showLikeAnimation(true, position);
    }

    public void refreshCurrentDynamic() {
        Dynamic dynamic = null;
        // With currentPosition at -1 or beyond the list, get throws; the catch leaves dynamic
        // null, and the method then returns.
        try {
            dynamic = dynamics.get(currentPosition);
        } catch (Exception e) {
        }
        if (dynamic == null)
            return;
        feedRequester.loadDynamic(dynamic.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                onDynamicResult((Dynamic) o);
            }

            public void onDynamicResult(Dynamic result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // Bounds are checked again because a refresh may have shrunk the list during
                    // the request; the reloaded post replaces the old one in place.
                    if (currentPosition >= 0 && currentPosition < dynamics.size()) {
                        try {
                            dynamics.set(currentPosition, result);
                            view.onDataLoaded(dynamics.isEmpty(), currentPosition);
                        } catch (Exception e) {
                        }
                    }
                    currentPosition = -1;
                }
            }
        });
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * Returns null for any index outside 0 to size − 1 instead of throwing.
     */
    public Dynamic getDynamic(int position) {
        if (position < dynamics.size() && position >= 0) {
            Dynamic dynamic = dynamics.get(position);
            return dynamic;
        }
        return null;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void openUserForm(int position, boolean showKeyboard) {
        currentPosition = position;
        // getDynamic is dereferenced directly, so the position must be a valid index.
        UserForm form = new UserForm(getDynamic(position).getId(),showKeyboard);
        getAppController().openDynamicDetail(form);
    }

    public DynamicListP getDynamicList() {
        return dynamicList;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    /**
     * Each post is looked up under a key made of the current user id and the post id, e.g. user 12
     * and post "345" give "12_345"; cached like, like count, comment count and ring state
     * overwrite the loaded values.
     */
    public void restoreLocalState() {
        // 恢复本地缓存的动态状态
        for (Dynamic dynamic : dynamics) {
            String key = getCurrentUser().getId() + "_" + dynamic.getId();
            Dynamic localDynamic = getAppController().getCachedDynamic(key);
            if (localDynamic != null) {
                dynamic.setIs_like(localDynamic.isIs_like());
                dynamic.setLike_num(localDynamic.getLike_num());
                dynamic.setComment_num(localDynamic.getComment_num());
                dynamic.setIs_ringed(localDynamic.isIs_ringed());
            }
        }
    }
}
