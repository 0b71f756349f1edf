package app.dynamicdetail;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

/**
 * 动态详情: what DetailPresenter and CommentAdapter tell the detail screen and its comment/like
 * tabs. Each of the two takes only its part, so every call does nothing by default.
 */
public interface CommentView extends BaseView {

    // ---- the comment and like tabs (CommentFragment) ----

    /** A page of comments or likes arrived; empty tells whether the list is empty. */
    default void onDataLoaded(boolean empty, int page) {
    }

    default void addComment(DynamicComment comment) {
    }

    default void refreshData() {
    }

    /** The row at this position was tapped. */
    default void onCommentClick(int position) {
    }

    /** The row at this position was held: its menu (reply, delete, report). */
    default void onCommentReply(int position) {
    }

    default void onCommentDeleted(int position) {
    }

    default void setDynamic(Dynamic dynamic) {
    }

    // ---- the detail screen (MqjyDynamicDetailWidget) ----

    /** The dynamic changed; -1 or -2 redraws it all, another value the one row. */
    default void onCommentsLoaded(boolean isLastPage, int position) {
    }

    /** The comment input opens for a new comment. */
    default void onCommentInput(int mode) {
    }

    default void onCommentSent(DynamicComment comment) {
    }

    default void playAccostAnimation(boolean isMale, int position) {
    }

    default void playLikeAnimation(boolean isMale, int position) {
    }

    default void refreshLikeList() {
    }

    default void onDynamicUpdated(Dynamic dynamic) {
    }

    /** The content was held: copy (and report) menu. */
    default void showDynamicContentMenu(String content) {
    }

    /** The dynamic is gone (deleted); the screen closes. */
    default void onClose() {
    }
}
