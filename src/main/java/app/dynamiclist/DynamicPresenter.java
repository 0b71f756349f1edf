package app.dynamiclist;

import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.LoveStory;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区动态列表: the feed of one tab, its love story strip, and the actions on a feed item.
 * dynamicListP is both the paging form sent with each request and the last page received.
 */
public class DynamicPresenter extends BasePresenter2 {
    private DynamicView view;
    private UserApi feedRequester;
    private AppApi appApi;

    private DynamicListP dynamicListP = new DynamicListP();
    private List<Dynamic> dynamics = new ArrayList<>();
    private LoveStoryListP loveStoryListP = new LoveStoryListP();

    /** The tab's own feed path; when set it is used instead of the path the view passes. */
    private String tabUrl;
    /** The path the current list came from; load-more continues on it. */
    private String dataUrl;
    /** The item last opened (detail or image preview), whose state may change meanwhile. */
    private Dynamic selectedDynamic;
    /** Set when the list failed to load or a user was (un)blacklisted; cleared by a good refresh. */
    private boolean needRefresh = false;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
        feedRequester = ServiceHub.getUserApi();
        appApi = ServiceHub.getAppApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * 下拉刷新: nulling the stored feeds makes the answer replace the list instead of being appended.
     */
    public void refreshList(String path) {
        dataUrl = TextUtils.isEmpty(tabUrl) ? path : tabUrl;
        dynamicListP.setFeeds(null);
        feedRequester.requestFeeds(dataUrl, dynamicListP, feedsCallback);
        loadLoveStories();
    }

    /**
     * 上拉加载: continues on the path the list came from. On the last page nothing is requested.
     */
    public void loadMore(String path) {
        if (dynamicListP.isLastPaged()) {
            view.onDataLoaded(dynamics.isEmpty(), -1);
            return;
        }
        String url = !TextUtils.isEmpty(dataUrl) ? dataUrl : (TextUtils.isEmpty(tabUrl) ? path : tabUrl);
        feedRequester.requestFeeds(url, dynamicListP, feedsCallback);
    }

    private RequestDataCallback<DynamicListP> feedsCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP p) {
            handleDynamicList(p);
        }
    };

    /**
     * Takes one page of feeds, from the network or from the tab's cache. A first page (the stored
     * form has no feeds) replaces the list; later pages are appended.
     */
    public void handleDynamicList(DynamicListP p) {
        if (!checkCallbackData(p, true)) {
            needRefresh = true;
            view.requestDataFinish();
            return;
        }
        if (p.getError() != 0) {
            needRefresh = true;
            view.requestDataFinish();
            view.showToast(p.getError_reason());
            return;
        }
        boolean firstPage = dynamicListP.getFeeds() == null;
        if (firstPage) {
            dynamics.clear();
            needRefresh = false;
        }
        dynamicListP = p;
        if (p.getFeeds() != null) {
            dynamics.addAll(p.getFeeds());
        }
        restoreLocalState();
        // -2 asks the view to restart autoplay on the new first page, -1 only to redraw.
        view.onDataLoaded(dynamics.isEmpty(), firstPage ? -2 : -1);
    }

    private void loadLoveStories() {
        appApi.loadLoveStories("1", new RequestDataCallback<LoveStoryListP>() {
            @Override
            public void dataCallback(LoveStoryListP p) {
                if (checkCallbackData(p, false) && p.getError() == 0) {
                    loveStoryListP = p;
                    view.updateLoveStory();
                }
            }
        });
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public List<Dynamic> getDynamicList() {
        return dynamics;
    }

    public DynamicListP getDynamicListP() {
        return dynamicListP;
    }

    public Dynamic getDynamic(int position) {
        if (position >= 0 && position < dynamics.size()) {
            return dynamics.get(position);
        }
        return null;
    }

    public LoveStoryListP getLoveStoryListP() {
        return loveStoryListP;
    }

    public int getLoveStoryCount() {
        List<LoveStory> stories = loveStoryListP.getLove_stories();
        return stories == null ? 0 : stories.size();
    }

    public LoveStory getLoveStory(int position) {
        List<LoveStory> stories = loveStoryListP.getLove_stories();
        if (stories != null && position >= 0 && position < stories.size()) {
            return stories.get(position);
        }
        return null;
    }

    public void openClickUrl(String url) {
        openUrl(url);
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getAppController().openUrl(url);
        }
    }

    public void selectDynamic(Dynamic dynamic) {
        selectedDynamic = dynamic;
    }

    /** Opens the item's detail page; showKeyboard opens it with the comment input focused. */
    public void openDynamic(int position, boolean showKeyboard) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        selectDynamic(dynamic);
        getAppController().openDynamicDetail(new UserForm(dynamic.getId(), showKeyboard));
    }

    public void showMoreMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        view.showDynamicMenu(dynamic);
    }

    // 点赞
    public void toggleLike(final int position) {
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
                    dynamic.setLike_num(like.getLike_num());
                    dynamic.setIs_like(true);
                    cacheDynamic(dynamic);
                    view.showLikeAnimation(true, position);
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    // 搭讪: rings the author from this feed item
    public void accost(final int position) {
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
                    dynamic.getUser().setIs_ringed(true);
                    cacheDynamic(dynamic);
                    view.showAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    public void changeFollowState(final User user) {
        if (user == null) {
            return;
        }
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    user.setFollowing(!user.isFollowing());
                    view.onDataLoaded(dynamics.isEmpty(), -1);
                }
                view.showToast(p.getError_reason());
            }
        };
        if (user.isFollowing()) {
            feedRequester.unfollowUser(user.getId(), callback);
        } else {
            feedRequester.followUser(user.getId(), callback);
        }
    }

    public void changeBlackState(final User user) {
        if (user == null) {
            return;
        }
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    user.setBlacking(!user.isBlacking());
                    // The author's items are to go from (or come back to) the feed.
                    needRefresh = true;
                    view.onDataLoaded(dynamics.isEmpty(), -1);
                }
                view.showToast(p.getError_reason());
            }
        };
        if (user.isBlacking()) {
            feedRequester.unblockUser(user.getId(), callback);
        } else {
            feedRequester.blockUser(user.getId(), callback);
        }
    }

    /** Takes the likes and comment counts changed elsewhere (event 18 from the detail page). */
    public void updateData() {
        restoreLocalState();
    }

    /** The page shows again: items changed on other pages are redrawn. */
    public void onPageShow() {
        if (restoreLocalState()) {
            view.onDataLoaded(dynamics.isEmpty(), -1);
        }
    }

    /** Applies the states cached under "userId_dynamicId"; true when one of them was found. */
    private boolean restoreLocalState() {
        User self = getCurrentUser();
        if (self == null) {
            return false;
        }
        boolean changed = false;
        for (Dynamic dynamic : dynamics) {
            Dynamic local = getAppController().getCachedDynamic(self.getId() + "_" + dynamic.getId());
            if (local != null && local != dynamic) {
                dynamic.setIs_like(local.isIs_like());
                dynamic.setLike_num(local.getLike_num());
                dynamic.setComment_num(local.getComment_num());
                dynamic.setIs_ringed(local.isIs_ringed());
                changed = true;
            }
        }
        return changed;
    }
}
