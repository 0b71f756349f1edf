/*
 * Binds the comment or like rows of one detail tab, choosing the list from the tab value on every
 * call, so the adapter follows whichever list object the presenter currently holds. Taps and long
 * presses go by position to the page through the presenter's view, cast to CommentView, while the
 * avatar opens the user through the presenter's router.
 */
package app.dynamicdetail;

import android.content.Context;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.DynamicComment;
import com.app.util.BaseUtil;

import java.util.List;

import app.dynamiclist.R;

/**
 * 评论/点赞列表: one row per comment (or liker) of the tab. A tap goes to the page, which replies to
 * the comment; holding it opens its menu; the avatar opens the user.
 */
public class CommentAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private DetailPresenter presenter;
    private int tab;

    public CommentAdapter(Context context, DetailPresenter presenter, int tab) {
        this.context = context;
        this.presenter = presenter;
        this.tab = tab;
    }

    private List<DynamicComment> rows() {
        // Any tab other than TAB_COMMENT shows likes, matching DetailPresenter.getRows.
        return tab == DetailPresenter.TAB_COMMENT ? presenter.getComments() : presenter.getLikes();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_dynamic_comment_mqjy;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        // A position outside the current list leaves the holder as it was and attaches no
        // listeners.
        if (position < 0 || position >= rows().size()) {
            return;
        }
        final DynamicComment comment = rows().get(position);
        holder.displayImageWithDefault(R.id.iv_avatar, comment.getAvatar_url(), BaseUtil.getDefaultAvatar(comment.getSex()));
        holder.setText(R.id.tv_nickname, comment.getNickname());
        holder.setText(R.id.tv_time, comment.getCreated_at_text());
        if (tab == DetailPresenter.TAB_COMMENT) {
            // Like rows carry no text, so the content view is hidden there and shown again for
            // comments because holders are reused.
            holder.setVisibility(R.id.tv_content, View.VISIBLE);
            holder.setText(R.id.tv_content, comment.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        holder.setOnClickListener(R.id.iv_avatar, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.getRouter().openUserDetailById(comment.getUser_id());
            }
        });
        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ((CommentView) presenter.getView()).onCommentClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On the like tab the long press does nothing but still returns true, so it never
                // turns into a tap.
                if (tab == DetailPresenter.TAB_COMMENT) {
                    ((CommentView) presenter.getView()).onCommentReply(position);
                }
                return true;
            }
        });
    }
}
