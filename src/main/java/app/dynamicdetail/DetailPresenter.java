/*
 * Holds the state of one dynamic's detail screen: the dynamic, a one-element list the screen's
 * adapter reads, and two paged lists, comments and likes, each with its page object. Network
 * answers arrive through callbacks that update this state first and then tell the CommentView, so
 * the view reads fresh data when it redraws. dynamicId must be set through setDynamicId,
 * loadDynamic or setDynamic before refreshDetail, sendComment or any list load, since each of
 * those requests names it. Refreshing a list clears its page object's rows, which handlePage reads
 * as the sign to replace the list instead of appending.
 */
package app.dynamicdetail;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情. The detail screen uses it for the dynamic itself (shown as a one-row list), its author
 * and the comment input; each comment/like tab uses its own instance for its paged list.
 */
public class DetailPresenter extends BasePresenter2 {
    /** Tab value of the comment list; any other tab is the like list. */
    public static final int TAB_COMMENT = 1;

    private CommentView view;
    /**
     * Every server request of this presenter goes through this one API object.
     */
    private UserApi feedRequester;

    private String dynamicId;
    private Dynamic dynamic;
    /**
     * Holds at most the one dynamic last loaded, so the screen can show it through a list adapter.
     */
    private List<Dynamic> dynamics = new ArrayList<>();
    /** The item last opened in the image preview. */
    private Dynamic clickedDynamic;

    /**
     * Chooses which list getRows returns; each tab instance sets it once through setTab.
     */
    private int tab = TAB_COMMENT;
    /** Both the paging form sent and the last page received, as in the other lists. */
    private DynamicCommentListP commentPage = new DynamicCommentListP();
    private DynamicCommentListP likePage = new DynamicCommentListP();
    private List<DynamicComment> comments = new ArrayList<>();
    private List<DynamicComment> likes = new ArrayList<>();

    public DetailPresenter(CommentView view) {
        this.view = view;
        feedRequester = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // ---- the dynamic ----

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    /** 加载动态详情 */
    public void loadDynamic(String dynamicId) {
        // Only stores the id; refreshDetail performs the request.
        this.dynamicId = dynamicId;
    }

    public void refreshDetail() {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        feedRequester.loadDynamic(dynamicId, new RequestDataCallback<Dynamic>(false, true, this) {
            @Override
            public void dataCallback(Dynamic result) {
                // The refresh indicator stops before the answer is checked, so it stops on failure
                // too.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    setDynamic(result);
                    dynamics.clear();
                    dynamics.add(result);
                    view.onDynamicUpdated(result);
                    // Position -1 asks the screen to redraw everything, and true marks the
                    // one-item list as complete.
                    view.onCommentsLoaded(true, -1);
                } else {
                    view.showToast(result.getError_reason());
                    view.onClose();
                }
            }
        });
    }

    /** The comment count changed elsewhere (event 18): the dynamic is read again. */
    public void reloadDynamic() {
        refreshDetail();
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
        // An id already set is kept, so setting a dynamic never changes which one later requests
        // name.
        if (dynamic != null && TextUtils.isEmpty(dynamicId)) {
            dynamicId = dynamic.getId();
        }
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public List<Dynamic> getDynamicList() {
        return dynamics;
    }

    public Dynamic getDynamicAt(int position) {
        // Out-of-range positions give null, which the like and accost calls use to send nothing.
        if (position >= 0 && position < dynamics.size()) {
            return dynamics.get(position);
        }
        return null;
    }

    public Dynamic getItem(int position) {
        return getDynamicAt(position);
    }

    public void setClickedDynamic(Dynamic dynamic) {
        clickedDynamic = dynamic;
    }

    // 点赞
    public void likeDynamic(final int position) {
        final Dynamic item = getDynamicAt(position);
        if (item == null) {
            return;
        }
        feedRequester.uploadData(item.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (!checkCallbackData(like, false)) {
                    return;
                }
                if (like.getError_code() == 0) {
                    // The like count is taken from the server's answer rather than incremented
                    // locally, and the item is cached before the view is told.
                    item.setLike_num(like.getLike_num());
                    item.setIs_like(true);
                    cacheDynamic(item);
                    view.playLikeAnimation(true, position);
                    view.onDynamicUpdated(item);
                    view.refreshLikeList();
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    // 搭讪
    public void accost(final int position) {
        final Dynamic item = getDynamicAt(position);
        if (item == null || item.getUser() == null) {
            return;
        }
        feedRequester.ringUser("feed", item.getUser().getId(), item.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.getError_code() == 0) {
                    // Only the ringed flag changes locally; the animation plays on success and the
                    // server's reason is toasted otherwise.
                    item.setIs_ringed(true);
                    cacheDynamic(item);
                    view.playAccostAnimation(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    /** The comment count was tapped: a new comment is written. */
    public void clickComment(int mode) {
        view.onCommentInput(mode);
    }

    /** The content was held: its menu offers copying. */
    public void copyContent(String content) {
        view.showDynamicContentMenu(content);
    }

    public void deleteDynamic(String id) {
        feedRequester.deleteItem(id, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                view.showToast(p.getError_reason());
                // The server's reason is toasted on success and failure alike; only success closes
                // the screen.
                if (p.isErrorNone()) {
                    view.onClose();
                }
            }
        });
    }

    public void toggleFollow(final User user) {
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
                    // The flag flips only when the server accepts, so the next call sends the
                    // opposite request; the reason is shown either way.
                    user.setFollowing(!user.isFollowing());
                }
                view.showToast(p.getError_reason());
            }
        };
        // The current flag picks the request: a followed user is unfollowed, any other is
        // followed.
        if (user.isFollowing()) {
            feedRequester.unfollowUser(user.getId(), callback);
        } else {
            feedRequester.followUser(user.getId(), callback);
        }
    }

    /** 拉黑 or 取消拉黑, after the user's current state. */
    public void blockUser(final User user) {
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
                    // As with following, the block flag flips only on success, and its current
                    // value chooses unblock or block.
                    user.setBlacking(!user.isBlacking());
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

    public void reportDynamic() {
        if (dynamic != null && dynamic.getUser() != null) {
            // Both reports open the user-report page for an author id; no dynamic or comment id is
            // passed.
            getRouter().reportUserById(dynamic.getUser().getId());
        }
    }

    public void reportComment(DynamicComment comment) {
        if (comment != null) {
            getRouter().reportUserById(comment.getUser_id());
        }
    }

    // ---- comments ----

    /**
     * 发评论; toUserId and commentId are empty for a comment on the dynamic itself, else they name
     * the comment replied to and its author.
     */
    public void sendComment(String toUserId, String commentId, String content) {
        // Null, empty or whitespace-only content is refused with a toast; the text is trimmed
        // before sending.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            view.showToast("评论内容不能为空");
            return;
        }
        feedRequester.processRequest(dynamicId, content.trim(), commentId, toUserId, "",
                new RequestDataCallback<DynamicComment>(this) {
                    @Override
                    public void dataCallback(DynamicComment comment) {
                        if (!checkCallbackData(comment, true)) {
                            return;
                        }
                        if (comment.isErrorNone()) {
                            if (dynamic != null) {
                                // The count is a string: "7" becomes "8"; a value that does not
                                // parse counts as 0 and becomes "1".
                                dynamic.setComment_num(String.valueOf(parseCount(dynamic.getComment_num()) + 1));
                                cacheDynamic(dynamic);
                            }
                            // The comment list is not changed here; addComment is what appends a
                            // sent comment.
                            view.onCommentSent(comment);
                        } else {
                            view.showToast(comment.getError_reason());
                        }
                    }
                });
    }

    public void deleteComment(int commentId, final int position) {
        feedRequester.deleteComment(String.valueOf(commentId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    if (dynamic != null) {
                        // The decrement stops at zero: "0" stays "0", and an unparsable count also
                        // gives "0".
                        dynamic.setComment_num(String.valueOf(Math.max(0, parseCount(dynamic.getComment_num()) - 1)));
                        cacheDynamic(dynamic);
                    }
                    view.onCommentDeleted(position);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /** A comment just sent goes to the end of the list (its tab shows the newest last). */
    public void addComment(DynamicComment comment) {
        if (comment != null) {
            comments.add(comment);
        }
    }

    public void refreshComments() {
        // Clearing the form's rows marks the next answer as a first page for handlePage, so the
        // list is replaced instead of appended to.
        commentPage.setComments(null);
        feedRequester.loadComments(dynamicId, commentPage, commentCallback);
    }

    public void loadMoreComments() {
        // Past the last page no request is sent, but the view still gets onDataLoaded with the
        // current emptiness and page number.
        if (commentPage.isLastPaged()) {
            view.onDataLoaded(comments.isEmpty(), commentPage.getCurrent_page());
            return;
        }
        feedRequester.loadComments(dynamicId, commentPage, commentCallback);
    }

    public void refreshLikes() {
        likePage.setComments(null);
        feedRequester.loadLikes(dynamicId, likePage, likeCallback);
    }

    public void loadMoreLikes() {
        if (likePage.isLastPaged()) {
            view.onDataLoaded(likes.isEmpty(), likePage.getCurrent_page());
            return;
        }
        feedRequester.loadLikes(dynamicId, likePage, likeCallback);
    }

    private RequestDataCallback<DynamicCommentListP> commentCallback = new RequestDataCallback<DynamicCommentListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicCommentListP p) {
            if (handlePage(p, commentPage, comments)) {
                // The answer becomes the form for the next request, carrying its paging fields
                // forward; on failure the old form is kept and the same page is asked for again.
                commentPage = p;
            }
            // Called after a failed answer too, so every load ends with the view being told.
            view.onDataLoaded(comments.isEmpty(), commentPage.getCurrent_page());
        }
    };

    private RequestDataCallback<DynamicCommentListP> likeCallback = new RequestDataCallback<DynamicCommentListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicCommentListP p) {
            if (handlePage(p, likePage, likes)) {
                likePage = p;
            }
            view.onDataLoaded(likes.isEmpty(), likePage.getCurrent_page());
        }
    };

    /** A first page (the form has no rows) replaces the list, a later one is appended. */
    private boolean handlePage(DynamicCommentListP p, DynamicCommentListP form, List<DynamicComment> rows) {
        if (!checkCallbackData(p, true)) {
            return false;
        }
        if (!p.isErrorNone()) {
            view.showToast(p.getError_reason());
            return false;
        }
        // A form without rows means a refresh, so old rows go before new ones are added; a null
        // page then leaves the list empty.
        if (form.getComments() == null) {
            rows.clear();
        }
        if (p.getComments() != null) {
            rows.addAll(p.getComments());
        }
        return true;
    }

    public DynamicCommentListP getCommentPage() {
        return commentPage;
    }

    public DynamicCommentListP getLikePage() {
        return likePage;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public List<DynamicComment> getLikes() {
        return likes;
    }

    /** The rows of this instance's tab. */
    public List<DynamicComment> getRows() {
        return tab == TAB_COMMENT ? comments : likes;
    }

    public int getTab() {
        return tab;
    }

    private static int parseCount(String count) {
        try {
            // Null or non-numeric counts give 0 instead of throwing.
            return Integer.parseInt(count);
        } catch (Exception e) {
            return 0;
        }
    }
}
