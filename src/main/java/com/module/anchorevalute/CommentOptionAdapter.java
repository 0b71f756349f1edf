/*
 * Shows the presenter's filtered comment options as toggleable items and flips an option's select
 * flag when it is tapped; submitEvaluate later collects those flags.
 */
package com.module.anchorevalute;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.CommentOption;
import com.module.evaluate.R;

public class CommentOptionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private AnchorEvaluatePresenter presenter;

    public CommentOptionAdapter(AnchorEvaluatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_comment_evaluate_option;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        // Items are read straight from the presenter's live filtered list, so the item count and
        // contents follow filterByLevel.
        CommentOption option = presenter.getOption(position);
        AnsenTextView optionView = (AnsenTextView) holder.findView(R.id.tv_content);
        optionView.setText(option.getContent());
        optionView.eB0(option.isSelect(), true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the shared option object, then only this row is redrawn,
                // and a later re-filter resets the flag.
                presenter.getOption(position).setSelect(!presenter.getOption(position).isSelect());
                refreshItem(position);
            }
        });
    }

    @Override
    public int getItemSize() {
        return presenter.getFilteredOptions().size();
    }
}
