/*
 * Shows the presenter's feedback types as a single-choice list: each row displays a type's
 * content, marked when it equals the presenter's selected type, and tapping a row stores that type
 * as selected and redraws every row. The presenter owns both the list and the selection, so the
 * adapter keeps no state of its own.
 */
package app.valnodex.widget;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.FeedBackType;

import m.q.j.y.feedback.R;

public class FeedbackOptionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FeedbackPresenter presenter;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the position that bindItem tagged under the view id; tapping the type
            // that is already selected returns before refresh.
            int position = (int) v.getTag(v.getId());
            FeedBackType type = presenter.getType(position);
            if (type == presenter.getSelectedType())
                return;
            presenter.setSelectedType(type);
            refresh();
        }
    };

    public FeedbackOptionAdapter(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_option_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        FeedBackType type = presenter.getType(position);
        AnsenTextView textView = (AnsenTextView) holder.getView(R.id.tv_content);
        textView.setText(type.getContent());
        textView.eB0(type == presenter.getSelectedType(), true);
        holder.setOnClickListener(clickListener, position);

    }

    @Override
    public int getDataCount() {
        return presenter.getTypes().size();
    }
}
